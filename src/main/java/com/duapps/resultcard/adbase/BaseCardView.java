package com.duapps.resultcard.adbase;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.DuMediaCallBack;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.ui.ShimmerLJYFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import gallalix.DxClickListener;
import gallalix.ImageLoader;

/**
 * Base of the result-page ad cards: holds the ad and the views it fills, registers the ad for
 * clicks and passes each ad click on to the card's click listener. Subclasses inflate and bind.
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {

    protected Context context;
    protected NativeAd adData;
    protected boolean viewInitialized;
    /** Reported as "adview": 1 for an ad with a cover image, 0 without. */
    protected int adViewType;
    protected ShimmerLJYFrameLayout shimmerLayout;
    protected ImageView coverImageView;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;
    protected TextView actionButton;
    protected DuMediaView mediaView;
    /** When set, it takes the ad's clicks instead of the click listener. */
    protected DuMediaCallBack mediaCallBack;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions iconOptions;
    protected DisplayImageOptions coverOptions;
    /** Register the ad on the card's first show (d()) rather than when it is built. */
    protected final boolean registerOnShow;
    /** The whole card opens the ad; otherwise only the action button does. */
    protected final boolean fullCardClick;
    private DxClickListener clickListener;
    private boolean registered;
    private boolean shown;

    public BaseCardView(Context context, NativeAd ad, boolean registerOnShow, boolean fullCardClick) {
        super(context);
        this.context = context;
        this.adData = ad;
        this.registerOnShow = registerOnShow;
        this.fullCardClick = fullCardClick;
        imageLoader = ImageLoader.getInstance(context);
        iconOptions = ImageLoader.getDefaultOptions();
        coverOptions = ImageLoader.getDefaultOptions();
    }

    /** Inflates the layout and looks up the views; runs once. */
    public abstract void initView();

    /** Fills the views from the ad, or with the card's own content when there is none. */
    public abstract void bindData();

    /** A tap on the card where it handles taps itself; by default it counts as a card click. */
    public void onCardClick(View v) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public void onClick(View v) {
        onCardClick(v);
    }

    public void setDXClickListener(DxClickListener listener) {
        this.clickListener = listener;
    }

    public boolean isMediaViewShown() {
        return mediaView != null && mediaView.getVisibility() == VISIBLE;
    }

    /** Lets the ad take clicks on the card, or on its action button only. */
    public void registerAdView() {
        if (adData != null) {
            registerAdView(fullCardClick ? this : actionButton);
        }
    }

    protected void registerAdView(View target) {
        routeAdClicks();
        adData.registerViewForInteraction(target);
        registered = true;
    }

    /** For subclasses that register a view of their own choice. */
    protected void onAdViewRegistered() {
        routeAdClicks();
        registered = true;
    }

    /** The ad's clicks go to mediaCallBack when set, else to the click listener. */
    private void routeAdClicks() {
        adData.setAdCallBack(mediaCallBack != null ? mediaCallBack : new DuMediaCallBack() {
            @Override
            public void onAdClick() {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public String getSourceType() {
        return adData.getSourceType();
    }

    public int getCardType() {
        return adViewType;
    }

    /** The card's first show: registers a lazily registered ad and starts the shimmer. */
    public void onShow() {
        if (shown) {
            return;
        }
        shown = true;
        if (registerOnShow && !registered) {
            registerAdView();
        }
        onResume();
    }

    /** The page resumed: a shown ad card takes up its shimmer again. */
    public void onResume() {
        if (shown && registered && shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }
}
