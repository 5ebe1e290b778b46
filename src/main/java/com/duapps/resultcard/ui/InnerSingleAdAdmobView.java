package com.duapps.resultcard.ui;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * The single result page's full card for admob-channel ads: only its action button opens the ad.
 */
public class InnerSingleAdAdmobView extends InnerSingleAdNormalView {

    public InnerSingleAdAdmobView(Context context, NativeAd ad, String scene) {
        super(context, ad, scene, false);
        bindData();
    }
}
