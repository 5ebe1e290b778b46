/*
 * Inflates one layout into the card, keeps its child views in BaseCardView's fields, then fills
 * them from the NativeAd. bindData calls initView first, so a constructor can bind at once, and
 * viewInitialized keeps the layout from being inflated twice. Every card built here passes
 * registerOnShow as true, so the ad is registered in onShow and not while the card is built.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.ui.ShimmerLJYFrameLayout;

import gallalix.R;

/**
 * The ad card of the result list: cover, icon, title, body and call to action. The ad is
 * registered on the card's first show.
 */
public class RNCardView extends BaseCardView {

    public RNCardView(Context context, NativeAd ad, String cacheKey) {
        this(context, ad, true);
        bindData();
    }

    /** For the variants: binding is left to their constructors. */
    protected RNCardView(Context context, NativeAd ad, boolean fullCardClick) {
        // Only fullCardClick differs between the variants: true for this class's public
        // constructor, false for the admob cards.
        super(context, ad, true, fullCardClick);
    }

    @Override
    public void initView() {
        // Without this guard a second bindData would inflate another copy of the layout into the
        // frame.
        if (viewInitialized) {
            return;
        }
        // Passing this as the root adds the inflated layout as a child of the card itself.
        inflate(context, R.layout.ds_ad_new_result_page, this);
        shimmerLayout = (ShimmerLJYFrameLayout) findViewById(R.id.shimmer_container);
        coverImageView = (ImageView) findViewById(R.id.toolbox_normal_list_item_image);
        iconView = (ImageView) findViewById(R.id.toolbox_normal_listitem_icon);
        titleView = (TextView) findViewById(R.id.toolbox_normal_listitem_name);
        descView = (TextView) findViewById(R.id.toolbox_normal_listitem_des);
        actionButton = (TextView) findViewById(R.id.toolbox_normal_listitem_free_btn);
        viewInitialized = true;
    }

    @Override
    public void bindData() {
        initView();
        // Needs a non-null adData; InnerSingleAdNormalView checks for null before delegating here.
        titleView.setText(adData.getAdTitle());
        descView.setText(adData.getAdBody());
        String action = adData.getAdCallToAction();
        // TextUtils.isEmpty is true for both null and "", so either falls back to the default
        // button text.
        actionButton.setText(TextUtils.isEmpty(action) ? context.getString(R.string.new_res_page_ad_btn_default) : action);
        imageLoader.displayImage(adData.getAdIconUrl(), iconView, iconOptions);
        String cover = adData.getAdCoverImageUrl();
        // An empty or missing cover URL gives 0, which getCardType reports; any URL gives 1.
        adViewType = TextUtils.isEmpty(cover) ? 0 : 1;
        if (adViewType == 1) {
            imageLoader.displayImage(cover, coverImageView, coverOptions);
        } else {
            // GONE, not INVISIBLE, so the layout keeps no space for the missing cover.
            coverImageView.setVisibility(GONE);
        }
    }
}
