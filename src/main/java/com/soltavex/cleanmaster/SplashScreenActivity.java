/*
 * Launch screen that can hold the app behind a mandatory privacy notice and then starts
 * FirstPageActivity after a configured delay. When the notice is enabled and not yet agreed,
 * agreeing sets up the splash and schedules the launch, and declining finishes. Otherwise the
 * splash is set up at once. onResume schedules proceedRunnable, onPause cancels it and marks
 * paused, and launchFirstPage starts FirstPageActivity and finishes.
 */
package com.soltavex.cleanmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.crabsdk.CrabSDK;
import com.soltavex.cleaner.R;

import gallalix.AnalyticsHelper;
import gallalix.AppConfig;
import gallalix.PrivacyDialog;
import gallalix.SplashConfig;

public class SplashScreenActivity extends Activity {

    private Handler handler = new Handler(Looper.getMainLooper());
    private int pendingState = -1;
    /**
     * Once any pause has happened, the next resume launches at once instead of waiting out the
     * delay again.
     */
    private boolean paused = false;
    /**
     * While true, onResume schedules nothing; the privacy callback schedules the launch instead.
     */
    private boolean waitingPrivacy = false;

    Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            launchFirstPage();
        }
    };

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        boolean privacyNoticeEnabled = AppConfig.isPrivacyNoticeEnabled(this);
        // Show the privacy notice until the user has agreed to it
        if (privacyNoticeEnabled && !PrivacyDialog.isAgreed(this)) {
            waitingPrivacy = true;
            PrivacyDialog.with(this).setMandatory(true).loadUrl("file:///android_asset/oc_privacy_content.html").show(new PrivacyDialog.Callback() {
                @Override
                public void onResult(boolean agreed) {
                    if (agreed) {
                        waitingPrivacy = false;
                        setupSplash();
                        // setupSplash already finishes when the splash is disabled, so this
                        // prevents a second scheduled launch.
                        if (!isFinishing()) {
                            handler.postDelayed(proceedRunnable, SplashConfig.getSplashDelay());
                        }
                    } else {
                        finish();
                    }
                }
            });
        } else {
            setupSplash();
        }
    }

    private void setupSplash() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AnalyticsHelper.getInstance(getApplicationContext()).init();
        AnalyticsHelper.getInstance(getApplicationContext()).sync();
        // With the splash disabled, no layout is set and the next page opens at once.
        if (!SplashConfig.isSplashEnabled()) {
            launchFirstPage();
            return;
        }
        setContentView(R.layout.activity_splash_screen);
        AnalyticsHelper.getInstance(DCApp.getInstance()).reportEvent("splash_main_key", "splash_screen_show", 1);
    }

    protected void onResume() {
        super.onResume();
        CrabSDK.onResume(this);
        // Nothing opens while the privacy notice waits for an answer.
        if (waitingPrivacy) {
            return;
        }
        if (paused) {
            launchFirstPage();
            return;
        }
        // Clearing before posting keeps repeated resumes from queuing two launches.
        handler.removeCallbacks(proceedRunnable);
        handler.postDelayed(proceedRunnable, SplashConfig.getSplashDelay());
        AnalyticsHelper.getInstance(getApplicationContext()).reportCount("sp_mk", "sp_ps");
    }

    protected void onPause() {
        super.onPause();
        CrabSDK.onPause(this);
        paused = true;
        handler.removeCallbacks(proceedRunnable);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending launch so FirstPageActivity is not started after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void launchFirstPage() {
        startActivity(new Intent(this, FirstPageActivity.class));
        finish();
    }

    /**
     * Empty on purpose so Back cannot close the splash or skip the notice.
     */
    public void onBackPressed() {

    }
}
