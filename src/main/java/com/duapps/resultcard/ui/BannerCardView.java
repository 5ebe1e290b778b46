package com.duapps.resultcard.ui;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

import gallalix.PageType;
import gallalix.R;

/**
 * The new result page's ad card for banner-channel ads: the banner is the cover image, so the
 * icon, title and body row is hidden.
 */
public class BannerCardView extends NewResAdView {

    public BannerCardView(Context context, PageType entranceType, NativeAd ad, String sceneName) {
        super(context, entranceType, ad, sceneName);
    }

    @Override
    public void bindData() {
        super.bindData();
        if (adData != null) {
            findViewById(R.id.ad_text_row).setVisibility(GONE);
        }
    }
}
