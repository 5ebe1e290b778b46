package com.duapps.resultcard.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.adbase.RNCardView;

import gallalix.AdCache;
import gallalix.AppContext;
import gallalix.CardReporter;
import gallalix.NetworkUtil;
import gallalix.PromoRotator;
import gallalix.R;
import gallalix.SeedUtils;

/**
 * The full card of the single result page. Without an ad it promotes the next app of
 * PromoRotator that is not installed (its store page opens on a tap), or hides itself when
 * every one is installed.
 */
public class InnerSingleAdNormalView extends RNCardView {

    private String scene;
    private String promoPkg;

    public InnerSingleAdNormalView(Context context, NativeAd ad, String scene) {
        this(context, ad, scene, true);
        bindData();
    }

    protected InnerSingleAdNormalView(Context context, NativeAd ad, String scene, boolean fullCardClick) {
        super(context, ad, fullCardClick);
        this.scene = scene;
    }

    @Override
    public void bindData() {
        if (adData != null) {
            super.bindData();
            return;
        }
        initView();
        int index = PromoRotator.pickNextIndex(context);
        PromoRotator.PromoItem item = PromoRotator.getPromoItem(index);
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        promoPkg = item.packageName;
        coverImageView.setVisibility(GONE);
        iconView.setImageResource(item.iconRes);
        titleView.setText(item.titleRes);
        descView.setText(item.descRes);
        actionButton.setText(R.string.new_res_page_collage_download_btn);
        setOnClickListener(this);
        SeedUtils.setLastPromoIndex(context, index);
        CardReporter.reportShow(context, promoPkg, AppContext.getSourceId(), "in" + scene);
    }

    /** Only the promo card listens: online the store page opens, offline a toast says why not. */
    @Override
    public void onCardClick(View v) {
        if (NetworkUtil.isConnected(context)) {
            AdCache.openMarket(context, promoPkg, "duscene", "a");
            AdCache.saveClickTime(context, promoPkg, System.currentTimeMillis());
        } else {
            AdCache.onNoNetwork(context);
            Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
        }
        CardReporter.reportClick(context, promoPkg, AppContext.getSourceId(), "in" + scene);
    }
}
