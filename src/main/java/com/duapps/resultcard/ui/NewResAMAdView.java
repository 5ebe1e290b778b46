package com.duapps.resultcard.ui;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

import gallalix.PageType;
import gallalix.R;

/**
 * The new result page's ad card for admob-channel ads: marked with the admob corner, and only
 * its action button opens the ad.
 */
public class NewResAMAdView extends NewResAdView {

    public NewResAMAdView(Context context, PageType entranceType, NativeAd ad, String sceneName) {
        super(context, entranceType, ad, sceneName);
    }

    @Override
    public void bindData() {
        super.bindData();
        if (adData != null) {
            findViewById(R.id.new_res_page_ad_corner).setBackgroundResource(R.drawable.ds_admob_new_ad);
        }
    }

    @Override
    public void registerAdView() {
        if (adData != null) {
            registerAdView(actionButton);
        }
    }
}
