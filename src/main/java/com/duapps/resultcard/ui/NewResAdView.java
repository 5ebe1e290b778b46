/*
 * Shows one native ad on a result page, or, when there is no ad or the user closes a
 * Facebook-channel ad, a fallback card that promotes one of two apps (booster or battery). The
 * constructor calls bindData, which first calls initView to inflate and look up the views once. It
 * then either fills the views from the ad or hands off to bindFallbackContent, and registerAdView
 * then hooks ad interaction. Ad clicks are reported through trackAdAction, while fallback taps go
 * to onCardClick. bindFallbackContent sets boosterMode, which onCardClick later reads to pick the
 * package to launch or install.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.DuMediaCallBack;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.adbase.BaseCardView;
import com.facebook.ads.AdChoicesView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import gallalix.UnlockPrefs;
import gallalix.CardReporter;
import gallalix.SceneReport;
import gallalix.PageType;
import gallalix.ResultCardPrefs;
import gallalix.AdCardViewFactory;
import gallalix.DxClickListener;
import gallalix.AdCache;
import gallalix.AppContext;
import gallalix.R;
import gallalix.CardSettings;
import gallalix.NetworkUtil;
import gallalix.AppInstallChecker;
import gallalix.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新结果页的广告卡片
 */

public class NewResAdView extends BaseCardView {

    /**
     * Root of the inflated layout, attached to this card; bindData and the close handler look up
     * the inner layout through it.
     */
    private View rootView;
    /**
     * Holds the Facebook AdChoicesView added in bindData; the close handler removes it again.
     */
    private LinearLayout adChoicesContainer;
    /**
     * Corner badge; its background is chosen per case, and bindFallbackContent hides it when the
     * promoted app is already installed.
     */
    private View cornerView;
    /**
     * Made visible only for Facebook-channel ads; tapping it turns the card into the fallback
     * card.
     */
    private View closeButton;
    // booster or battery
    private boolean boosterMode;
    /**
     * Passed to setDXClickListener in bindData and reports a "cl" action; trackAdAction drops it
     * once adData is null.
     */
    private DxClickListener clickAction = new DxClickListener() {
        @Override
        public void onClick() {
            trackAdAction("cl");
        }
    };
    /**
     * Its key is sent as the page in every report and saved as the click page, and it is
     * dereferenced without a null check, so it must be non-null.
     */
    private PageType entranceType;
    /**
     * Appended to the action value in reports, e.g. "in" plus scene "s" gives "ins".
     */
    private String sceneName;

    /**
     * Both fields are assigned before bindData because the fallback path reports with them
     * straight away; ad registration is skipped when there is no ad, since the fallback card
     * handles its own taps.
     */
    public NewResAdView(Context context, PageType entranceType, NativeAd adObject, String sceneName) {
        super(context, adObject, false, true);
        this.entranceType = entranceType;
        this.sceneName = sceneName;

        bindData();
        if (adData != null) {
            registerAdView();
        }
    }

    @Override
    public void initView() {
        // bindData calls initView on every bind, so this flag keeps views from being inflated
        // twice.
        if (viewInitialized) {
            return;
        }

        // adViewType is 1 when the ad has a non-empty cover URL and 0 when it has none; with no ad
        // it keeps its previous value, and it is reported as "adview".
        if (adData != null && !TextUtils.isEmpty(adData.getAdCoverImageUrl())) {
            adViewType = 1;
        } else if (adData != null && TextUtils.isEmpty(adData.getAdCoverImageUrl())) {
            adViewType = 0;
        }

        rootView = inflate(context, R.layout.ds_ad_new_result_page, this);
        shimmerLayout = (ShimmerLJYFrameLayout) rootView.findViewById(R.id.shimmer_container);
        shimmerLayout.setAutoStart(true);
        coverImageView = (ImageView) rootView.findViewById(R.id.toolbox_normal_list_item_image);
        iconView = (ImageView) rootView.findViewById(R.id.toolbox_normal_listitem_icon);
        titleView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_name);
        descView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_des);
        actionButton = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_free_btn);
        mediaView = (DuMediaView) findViewById(R.id.ds_fb_media_view);
        adChoicesContainer = (LinearLayout) findViewById(R.id.fb_adchoices_view);
        cornerView = rootView.findViewById(R.id.new_res_page_ad_corner);
        closeButton = rootView.findViewById(R.id.new_fb_close_btn);
        // Raises the close button and corner badge above the media and cover views drawn in the
        // same layout.
        closeButton.bringToFront();
        cornerView.bringToFront();

        viewInitialized = true;
    }

    /**
     * With no ad, only the fallback content is shown. Otherwise the title, call-to-action, body
     * and icon are filled from the ad, and the cover image is loaded unless the media view is
     * showing.
     */
    @Override
    public void bindData() {
        initView();
        if(adData == null) {
            bindFallbackContent();
            return;
        }

        // Reports a media-view click only while the media view has not recorded a click; the
        // icon's click handler is triggered first through Utils.setViewOnClick.
        mediaCallBack = new DuMediaCallBack() {
            @Override
            public void onAdClick() {
                if (mediaView != null && iconView != null && !mediaView.isClicked()) {
                    Utils.setViewOnClick(iconView);
                    trackAdAction("cl");
                }
            }
        };

        // Facebook-channel ads get an AdChoices view, their own corner and card background, and a
        // close button.
        if (AdCardViewFactory.isFacebookChannel(adData.getAdChannelType())) {
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) adData.getRealData();
            final AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
            cornerView.setBackgroundResource(R.drawable.ds_admob_new_ad);
            rootView.findViewById(R.id.ad_inner_layout).setBackgroundResource(R.drawable.ds_single_card_bg);

            closeButton.setVisibility(VISIBLE);
            // Swaps the media view for the cover image, restores the plain background, removes
            // AdChoices, then unregisters and destroys the ad. Setting adData to null makes
            // trackAdAction ignore events and lets onCardClick act, and bindFallbackContent then
            // refills the same views.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeButton.setVisibility(GONE);
                    coverImageView.setVisibility(VISIBLE);
                    mediaView.setVisibility(GONE);
                    rootView.findViewById(R.id.ad_inner_layout).setBackgroundResource(R.color.list_item_background_normal);
                    if (adChoicesView != null) {
                        adChoicesContainer.removeView(adChoicesView);
                    }
                    if (adData != null) {
                        adData.unregisterView();
                        adData.destroy();
                        adData = null;
                    }
                    bindFallbackContent();
                }
            });
        } else if (adData.getAdChannelType() == 7) {
            // For channel 7 the brand label is shown, and its text is replaced only when the brand
            // is non-empty.
            TextView brandView = (TextView) findViewById(R.id.taboola_right_brand);
            brandView.setVisibility(VISIBLE);
            if (adData.getBrand() != null && !adData.getBrand().isEmpty()) {
                brandView.setText(adData.getBrand());
            }
        }

        titleView.setText(adData.getAdTitle());
        // Only an exactly empty call-to-action gets the default label; any other value, null
        // included, goes to setText as it is.
        if ("".equals(adData.getAdCallToAction())) {
            actionButton.setText(R.string.new_res_page_ad_btn_default);
        } else {
            actionButton.setText(adData.getAdCallToAction());
        }
        descView.setText(adData.getAdBody());

        setDXClickListener(clickAction);
        // Channel 7 puts its cover URL in the icon slot; every other channel uses the icon URL.
        imageLoader.displayImage(adData.getAdChannelType() == 7 ? adData.getAdCoverImageUrl() : adData.getAdIconUrl(), iconView, iconOptions);
        if (isMediaViewShown()) {
            // do nothing
        } else {
            // The cover loads only for a non-null URL. Both a failed load and a null bitmap fall
            // back to the default big image, always stretched with FIT_XY.
            if (adData.getAdCoverImageUrl() != null && coverImageView != null) {
                coverImageView.setVisibility(VISIBLE);
                imageLoader.loadImage(adData.getAdCoverImageUrl(), coverOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        coverImageView.setImageResource(R.drawable.new_res_page_big_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (loadedImage != null) {
                            coverImageView.setImageBitmap(loadedImage);
                        } else {
                            coverImageView.setImageResource(R.drawable.new_res_page_big_default);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                coverImageView.setImageResource(R.drawable.new_res_page_big_default);
            }
        }
    }

    /**
     * Acts only in fallback mode; a real ad's clicks go through its registered view. An installed
     * app is launched; otherwise, if online, the market page opens and the click time, action,
     * source and page are saved for that package; offline, AdCache is told and a toast is shown.
     * In all three cases the click is reported, e.g. an uninstalled app in scene "s" reports
     * "ins".
     */
    @Override
    public void onCardClick(View v) {
        if(adData == null) {
            String pkg = boosterMode ? "com.dianxinos.optimizer.duplay" : "com.dianxinos.dxbs";
            boolean installed = AppInstallChecker.isInstalled(context, pkg);
            String actionValue;
            if (boosterMode) {
                actionValue = installed ? "op" : "in";
            } else {
                actionValue = installed ? "op" : "in";
            }
            boolean isConnected = NetworkUtil.isConnected(context);
            if (installed) {
                AdCache.launchApp(context, pkg);
            } else if (isConnected) {
                AdCache.openMarket(getContext(), pkg, "duscene", "a");
                AdCache.saveClickTime(context, pkg, System.currentTimeMillis());
                AdCache.saveClickAction(context, pkg, actionValue + sceneName);
                AdCache.saveClickSource(context, pkg, AppContext.getSourceId());
                AdCache.saveClickPage(context, pkg, entranceType.getKey());
            } else {
                AdCache.onNoNetwork(context);
                Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
            }

            CardReporter.reportClick(context, pkg, AppContext.getSourceId(), actionValue + sceneName);
            SceneReport.reportGuideClick(pkg, AppContext.getSourceId(), entranceType.getKey(), actionValue, sceneName);
        }
    }

    /**
     * The package saved in prefs decides which app to promote. With none saved, the booster is
     * promoted only when the battery app is installed and the booster is not. After filling the
     * views and reporting the show, the other package is saved, so consecutive fallback cards
     * alternate between the two apps.
     */
    private void bindFallbackContent() {
        String pkg;
        String actionValue;
        String otherApkPkg;
        // 优先使用已记录的推荐应用；没有记录时，电池卫士已安装而加速器未安装则推荐加速器

        String storedPkg = ResultCardPrefs.getRecommendPkg(context);
        if (TextUtils.isEmpty(storedPkg)) {
            if (AppInstallChecker.isInstalled(context, "com.dianxinos.dxbs")
                    && !AppInstallChecker.isInstalled(context, "com.dianxinos.optimizer.duplay")) {
                boosterMode = true;
            } else {
                boosterMode = false;
            }
        } else {
            // Any saved value other than the booster package selects battery mode.
            boosterMode = storedPkg.equals("com.dianxinos.optimizer.duplay");
        }
        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (boosterMode) {
            pkg = "com.dianxinos.optimizer.duplay";
            coverImageView.setImageResource(R.drawable.new_res_page_booster);
            iconView.setImageResource(R.drawable.new_res_page_icon_booster);
            titleView.setText(R.string.new_res_page_booster_title);
            descView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_booster_content,
                    AdCache.getPercentValue(context))));
            // Booster 的情况
            if (AppInstallChecker.isInstalled(context, "com.dianxinos.optimizer.duplay")) {
                // booster已安装
                actionValue = "op";
                actionButton.setText(R.string.new_res_page_booster_button);
                cornerView.setVisibility(GONE);
            } else {
                // booster未安装
                actionValue = "in";
                actionButton.setText(R.string.new_res_page_booster_download_btn);
                cornerView.setBackgroundResource(R.drawable.new_res_page_ad_left_corner);
            }
        } else {
            pkg = "com.dianxinos.dxbs";
            coverImageView.setImageResource(R.drawable.new_res_page_battery);
            iconView.setImageResource(R.drawable.new_res_page_icon_battery);
            titleView.setText(R.string.new_res_page_battery_title);
            // Whole hours are the remaining seconds divided by 3600 and truncated; minutes are the
            // leftover divided by 60. For example, 5000 s gives 1 hour and (5000 - 3600) / 60 = 23
            // minutes.
            int hours = (int) (AdCache.getBatteryRemainSeconds(context.getContentResolver()) / 3600.0); // 有多少小时
            descView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_battery_content,
                    AdCache.getPercentValue(context), hours, (int) (((double) AdCache.getBatteryRemainSeconds(context.getContentResolver()) - (hours * 3600f)) / 60))));
            // 电池卫士 的情况
            if (AppInstallChecker.isInstalled(context, "com.dianxinos.dxbs")) {
                // 电池卫士已安装
                actionValue = "op";
                actionButton.setText(R.string.new_res_page_battery_button);
                cornerView.setVisibility(GONE);
            } else {
                // 电池卫士未安装
                actionValue = "in";
                actionButton.setText(R.string.new_res_page_battery_download_btn);
                cornerView.setBackgroundResource(R.drawable.new_res_page_ad_left_corner);
            }
        }
        actionButton.setText(R.string.new_res_page_collage_download_btn);
        // Registers this card as the click listener on the root, cover, icon, shimmer layout and
        // action button, so a tap anywhere on the fallback card reaches its click handling.
        rootView.setOnClickListener(this);
        coverImageView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        shimmerLayout.setOnClickListener(this);
        findViewById(R.id.ad_action_btn).setOnClickListener(this);
        CardReporter.reportShow(context, pkg, AppContext.getSourceId(), actionValue + sceneName);
        SceneReport.reportGuideShow(pkg, AppContext.getSourceId(), entranceType.getKey(), actionValue, sceneName);

        // Saving the package not shown now makes the next fallback card promote the other app.
        otherApkPkg = boosterMode ? "com.dianxinos.dxbs" : "com.dianxinos.optimizer.duplay";
        ResultCardPrefs.setRecommendPkg(context, otherApkPkg);
    }

    /**
     * Does nothing once the ad is gone. It sends page, action, ad source, view type, unlock state
     * and scene as one "ds_srp_ad" event, and a JSON failure only prints a stack trace.
     */
    public void trackAdAction(String action) {
        if (adData == null) {
            return;
        }
        EventReporter reporter = EventReporter.getInstance(AppContext.get());
        JSONObject json = new JSONObject();
        try {
            json.put("page", entranceType.getKey());
            json.put("action", action);
            json.put("adsrc", adData.getSourceType());
            json.put("adview", adViewType);
            json.put("hasAdUnlock", UnlockPrefs.isAdUnlocked(context, entranceType, false));
            json.put("scene", sceneName);
            reporter.report("ds_srp_ad", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * When the full-card setting is on and the shimmer layout exists, channels 2 and 10 register
     * the whole shimmer layout, mark the ad as registered, start the shimmer and skip the base
     * registration; every other case uses the base registration.
     */
    @Override
    public void registerAdView() {
        if (adData == null) {
            return;
        }

        // channels 2 and 10 register the whole card for interaction when enabled
        if (adData.getAdChannelType() == 2 || adData.getAdChannelType() == 10) {
            if (CardSettings.isFullCardClickable(context) && shimmerLayout != null) {
                adData.registerViewForInteraction(shimmerLayout);
                onAdViewRegistered();
                shimmerLayout.startShimmer();
                return;
            }
        }

        super.registerAdView();
    }
}
