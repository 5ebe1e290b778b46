/*
 * Handles the app's broadcasts by first forwarding every one to the library's install-referrer
 * receiver. For a Play Store INSTALL_REFERRER broadcast it then saves and reports a non-empty
 * referrer, records whether the install counts as organic and asks the application to refresh its
 * ads.
 */
package com.soltavex.cleanmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ipl.iplclient.receiver.InstallReferrerReceiver;

import gallalix.AnalyticsHelper;
import gallalix.PromoConfig;

/**
 * Intercept referrer broadcast and report the referrer.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallReferrerReceiver().onReceive(context, intent);

        final String action = intent.getAction();
        if (action != null && action.equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                PromoConfig.saveReferrer(context, referrer);
                AnalyticsHelper.reportReferrer(context, referrer);
            }
            // An empty referrer, or one containing "organic", counts as organic. Any other text,
            // such as "abc", marks the install as not organic.
            if (!TextUtils.isEmpty(referrer) && !referrer.contains("organic")) {
                PromoConfig.setOrganicInstall(context, false);
            } else {
                PromoConfig.setOrganicInstall(context, true);
            }
            DCApp.getInstance().refreshAdsIfReady();
        }
    }
}
