package com.duapps.resultcard.adbase;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * The result-list ad card for admob-channel ads: only its action button opens the ad.
 */
public class RAMCardView extends RNCardView {

    public RAMCardView(Context context, NativeAd ad, String cacheKey) {
        super(context, ad, false);
        bindData();
    }
}
