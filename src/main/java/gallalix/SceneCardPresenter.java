/*
 * Chooses and shows one scene card on a result page: a keyboard guide, an ad-unlock card or an app
 * recommendation. bindCard asks pickCardType for the next showable type in rotation after the last
 * stored one, fills and animates that card's views found under rootView, and stores the type's
 * index so the following call moves on. The recommend card uses a recommended ad from config whose
 * app isn't installed, or else a rotating promoted app, and reports shows and clicks with a source
 * tag joined to the scene. The ad-unlock card needs initAdUnlockViews before showAdUnlock or
 * updateUnlockState, which read the views it finds.
 */
package gallalix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.ui.ResultPage;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 场景推荐卡片
 */
public class SceneCardPresenter {

    /**
     * Read once when the class loads, so turning on debug logging later doesn't enable the reports
     * guarded by this flag.
     */
    public static final boolean DEBUG = DebugLog.isEnabled();

    private Context context;
    private View rootView;

    public View contentView;
    public ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView actionButton;
    private TextView notificationButton;

    private AdInfo recommendAd = null;
    private ImageView recommendAdView;

    private PageType page;
    /**
     * Position in the recommend ad list chosen by pickRecommendAd; showRecommendAnimation stores
     * the position after it as the next starting point.
     */
    private int recommendIndex = 0;
    /**
     * Set when the ad-unlock button animation finishes.
     */
    public boolean unlockCompleted = false;
    private ResultPage.Style style;

    /**
     * Set by the keyboard-guide and recommend card clicks; read through isClicked and cleared by
     * resetClicked.
     */
    private boolean clicked = false;
    /**
     * Stays -1 until showRecommendCard picks a promoted app index.
     */
    private int promoIndex = -1;
    /**
     * Source tag put in front of the scene in reports: one value for a recommended ad, another for
     * a promoted app.
     */
    private String reportSource;
    private String scene;

    /**
     * The stored index differs from the ordinal: RECOMMEND is 1 and ADUNLOCK is 2, matching the
     * index order pickCardType tests, so saved seeds must come from getCardTypeIndex rather than
     * ordinal().
     */
    public enum CardType {KEYBOARDGUIDE, ADUNLOCK, RECOMMEND;
        public int getCardTypeIndex() {
            if (this == KEYBOARDGUIDE) {
                return 0;
            } else if (this == RECOMMEND) {
                return 1;
            } else {
                return 2;
            }
        }

    }

    public SceneCardPresenter(View rootView, Context context, PageType page, String scene, ResultPage.Style style) {
        this.context = context;
        this.page = page;
        this.scene = scene;
        this.rootView = rootView;
        this.style = style;
    }

    public void bindCard() {
        // Null means no type passed its checks, so nothing is shown and the stored last type stays
        // as it was.
        CardType type = pickCardType();
        if (type == null) {
            return;
        }
        if (type == CardType.KEYBOARDGUIDE) {
            showKeyboardGuide();
        } else if (type == CardType.ADUNLOCK) {
            // The views must be looked up before showAdUnlock, which animates them.
            initAdUnlockViews();
            showAdUnlock(true, UnlockFeature.AUTO_KILL_APP);
        } else if (type == CardType.RECOMMEND) {
            showRecommendCard();
            showRecommendAnimation();
        }
        // Saved after showing, so the next pickCardType starts from the type after this one.
        SeedUtils.setLastCardType(context, type.getCardTypeIndex());
    }

    public View adUnlockContent;
    private TextView unlockTitleView;
    private TextView unlockDescView;
    private TextView unlockEnableButton;
    private ImageView unlockSwitch;
    private ImageView unlockIconView;
    private Dialog unlockDialog;
    private NativeAd nativeAd;

    private PromoRotator.PromoItem promoItem;
    /**
     * Created once and reused by later keyboard guides; stopGif stops and recycles it.
     */
    AnimatedGifDrawable keyboardGif;

    /**
     * Fills the keyboard guide from the app's guide object, slides it in and reports a show event.
     */
    private void showKeyboardGuide() {
        contentView = rootView.findViewById(R.id.keyboard_guide_content);
        iconView = (GifImageView) rootView.findViewById(R.id.new_res_keyboard_guide_icon);
        titleView = (TextView) rootView.findViewById(R.id.new_res_keyboard_guide_title);
        descView = (TextView) rootView.findViewById(R.id.new_res_keyboard_guide_desc);
        actionButton = (TextView) rootView.findViewById(R.id.new_res_keyboard_guide_btn);

        titleView.setText(AppContext.getKeyboardGuide().getTitle());
        // If the GIF resource can't be read, the static icon is used instead and the card still
        // shows.
        try {
            if (keyboardGif == null) {
                keyboardGif = new AnimatedGifDrawable(context.getResources(), R.drawable.ds_keyboard_guide_default_gif);
            }
            keyboardGif.setLoopCount(0xFFFF);
            iconView.setImageDrawable(keyboardGif);
        } catch (IOException e) {
            e.printStackTrace();
            iconView.setImageResource(R.drawable.ds_keyboard_guide_default_icon);
        }

        contentView.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  // The card is hidden after a 200 ms delay through a Handler on the current
                  // thread's looper, while the click report and the guide launch run at once.
                  clicked = true;
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          contentView.setVisibility(View.GONE);
                      }
                  }, 200);
                  // A JSON failure only logs when DEBUG is set; the guide still launches.
                  try {
                      JSONObject json = new JSONObject();
                      json.put("action", "cl");
                      json.put("scene", scene);
                      json.put("page", page.getKey());
                      EventReporter.getInstance(context).report(
                              "keyboard_guide_key", json);
                  } catch (JSONException e) {
                      if (DEBUG) {
                          DebugLog.info("duscene",
                                  "report click error");
                      }
                  }
                  AppContext.getKeyboardGuide().launchGuide();
              }
        });

        // show
        Animation animIcons = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animTitle = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animDesc = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animButton = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);

        // The container becomes visible before the views start their slide-in animations.
        contentView.setVisibility(View.VISIBLE);
        iconView.startAnimation(animIcons);
        titleView.startAnimation(animTitle);
        descView.startAnimation(animDesc);

        animButton.setDuration(500);
        // keep the card visible once the button animation ends
        animButton.setAnimationListener(new BoostFragment.EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                contentView.setVisibility(View.VISIBLE);
            }
        });
        actionButton.startAnimation(animButton);
        // The show event uses the same key and fields as the click event, with action sh instead
        // of cl.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "sh");
            json.put("scene", scene);
            json.put("page", page.getKey());
            EventReporter.getInstance(context).report(
                    "keyboard_guide_key", json);
        } catch (JSONException e) {
            if (DEBUG) {
                DebugLog.info("duscene",
                        "report show error");
            }
        }
    }

    /**
     * Finds the recommend card views, fills them from an ad or a promo item and sets the click
     * handler; showRecommendAnimation must follow to display the card and record the rotation.
     */
    private void showRecommendCard() {
        contentView = rootView.findViewById(R.id.ducaller_content);
        iconView = (ImageView) rootView.findViewById(R.id.new_res_ducaller_icon);
        titleView = (TextView) rootView.findViewById(R.id.new_res_ducaller_title);
        descView = (TextView) rootView.findViewById(R.id.new_res_ducaller_desc);
        notificationButton = (TextView) rootView.findViewById(R.id.ducaller_install_btn_notification);
        actionButton = (TextView) rootView.findViewById(R.id.ducaller_install_btn);
        recommendAdView = (ImageView) rootView.findViewById(R.id.ds_recommend_ad);

        // INVISIBLE rather than GONE keeps the tag's space in the layout when the tag is off.
        recommendAdView.setVisibility(CardSettings.isAdTagEnabled(context) ? View.VISIBLE : View.INVISIBLE);
        // A recommended ad wins over the promoted app; the promo index is picked anyway but is
        // saved only when no ad was shown.
        recommendAd = pickRecommendAd();
        promoIndex = PromoRotator.pickNextIndex(context);
        promoItem = PromoRotator.getPromoItem(promoIndex);

        if (recommendAd != null) {
            ImageLoader.getInstance(context).displayImage(recommendAd.iconUrl, iconView, ImageLoader.getDefaultOptions());
            titleView.setText(Html.fromHtml(recommendAd.title));
            descView.setText(Html.fromHtml(recommendAd.description));
            actionButton.setText(Html.fromHtml(recommendAd.buttonText));
            notificationButton.setVisibility(View.GONE);
        } else if (promoItem != null) {
            iconView.setImageResource(promoItem.iconRes);
            titleView.setText(promoItem.titleRes);
            descView.setText(promoItem.descRes);
            actionButton.setText(R.string.new_res_page_collage_download_btn);
            notificationButton.setVisibility(View.GONE);
        }

        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clicked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setVisibility(View.GONE);
                    }
                }, 200);
                // Fixed fallback package, used when neither an ad nor a promo item exists.
                String packageName = "com.whosthat.callerid";
                if (recommendAd != null) {
                    packageName = recommendAd.packageName;
                }

                if (recommendAd != null) {
                    reportSource = "recomAd";
                }
                else if (promoItem != null){
                    packageName = promoItem.packageName;
                    reportSource = "in";
                }

                // Click details are saved under the package name only when online; offline,
                // nothing is saved or reported and a toast is shown.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    AdCache.saveInstallSource(context, packageName, "duscene", "a");
                    AdCache.saveClickTime(context, packageName, System.currentTimeMillis());
                    AdCache.saveClickAction(context, packageName, reportSource + scene);
                    AdCache.saveClickSource(context, packageName, AppContext.getSid());
                    AdCache.saveClickPage(context, packageName, page.getKey());

                    CardReporter.reportClick(context, packageName,
                            AppContext.getSid(), reportSource + scene);

                    SceneReport.reportGuideClick(packageName,
                            AppContext.getSid(),
                            page.getKey(),
                            reportSource, scene);
                } else {
                    AdCache.onNoNetwork(context);
                    Toast.makeText(context, R.string.ds_ad_nonetwork_message,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Rotates from the last shown card type and returns the first type that can be shown.
     */
    private CardType pickCardType() {
        // Example: if the last stored index was 1 (recommend), the loop tests 2 (ad unlock), then
        // 0 (keyboard guide), then 1 again, so a type repeats only when the other two can't show.
        int seed = SeedUtils.getLastCardType(context);
        int typeCount = 3;
        for (int i = 1; i <= typeCount; i ++) {
            int typeIndex = (seed + i) % typeCount;
            if (typeIndex == 0) {
                if (canShowKeyboardGuide(context)) {
                    return CardType.KEYBOARDGUIDE;
                }
            } else if (typeIndex == 1) {
                if (canShowRecommend(context)) {
                    return CardType.RECOMMEND;
                }
            } else if (typeIndex == 2) {
                // Ad unlock is the only type whose check also depends on the page.
                if (UnlockPrefs.canShowAdUnlock(context, page, true)) {
                    return CardType.ADUNLOCK;
                }
            }
        }
        return null;
    }

    /**
     * Must run after showRecommendCard, which sets the views, recommendAd and promoItem used here.
     */
    private void showRecommendAnimation() {
        Animation animIcons = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animTitle = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animDesc = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animButton = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);

        contentView.setVisibility(View.VISIBLE);
        iconView.startAnimation(animIcons);
        titleView.startAnimation(animTitle);
        if (CardSettings.isAdTagEnabled(context)) {
            recommendAdView.startAnimation(animTitle);
        }
        descView.startAnimation(animDesc);

        animButton.setDuration(500);
        actionButton.startAnimation(animButton);
        // Without an ad, the notification button's alpha goes from 0 to 1 over 200 ms after a 300
        // ms delay.
        if (recommendAd == null) {
            notificationButton.setAlpha(0);
            notificationButton.animate().setStartDelay(300).setDuration(200).alpha(1).start();
        }

        // keep the card visible once the button animation ends
        animButton.setAnimationListener(new BoostFragment.EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                contentView.setVisibility(View.VISIBLE);
            }
        });

        // report
        if (recommendAd != null) {
            reportSource = "recomAd";
        } else {
            reportSource = "in";
        }

        // Stays empty when neither an ad nor a promo item was found, and the show reports then go
        // out with an empty package.
        String packageName = "";
        if (recommendAd != null) {
            packageName = recommendAd.packageName;
            // Stores the position after the shown ad, so the next pickRecommendAd starts there.
            // Example: with three ads and the ad at position 2 shown, 3 is stored and the next
            // search starts at (3 + 0) % 3 = 0.
            CardRotation.setLastIndex(context, AppContext.getSid(), ++recommendIndex);
        } else if (promoItem != null) {
            packageName = promoItem.packageName;
            SeedUtils.setLastPromoIndex(context, promoIndex);
        }

        CardReporter.reportShow(context, packageName, AppContext.getSid(),
                reportSource + scene);
        SceneReport.reportGuideShow(packageName,
                AppContext.getSid(), page.getKey(), reportSource,
                scene);
    }

    private void showAdUnlock(boolean success, UnlockFeature featureType) {
        // bindCard always passes true.
        if (!success) {
            return;
        }
        // Takes the cached native ad for the page's ad-unlock sid; if it is null, the enable
        // button only logs.
        nativeAd = new DuNativeAd(context, page.getAdUnlockSid()).getCacheAd();

        // show
        Animation animIcons = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animTitle = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animDesc = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation animButton = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);

        adUnlockContent.setVisibility(View.VISIBLE);
        unlockIconView.startAnimation(animIcons);
        unlockTitleView.startAnimation(animTitle);
        unlockDescView.startAnimation(animDesc);

        animButton.setDuration(500);
        unlockEnableButton.startAnimation(animButton);
        // once the button animation ends, keep the card visible and refresh the unlock state
        animButton.setAnimationListener(new BoostFragment.EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                adUnlockContent.setVisibility(View.VISIBLE);
                unlockCompleted = true;
                updateUnlockState(UnlockFeature.AUTO_KILL_APP);
            }
        });

        // report
        UnlockPrefs.recordShown(context, featureType);
        // The show report is always for AUTO_KILL_APP with the scard source, while the shown
        // record above uses the passed feature.
        UnlockPrefs.reportShow(context, UnlockFeature.AUTO_KILL_APP, "scard");
    }

    /**
     * Looks up the ad-unlock views and wires the switch and the enable button; the listeners read
     * nativeAd at click time, not when they are set.
     */
    private void initAdUnlockViews() {
        adUnlockContent = rootView.findViewById(R.id.adunlock_content);
        unlockIconView = (ImageView) rootView.findViewById(R.id.new_res_adunlock_icon);
        unlockTitleView = (TextView) rootView.findViewById(R.id.new_res_adunlock_title);
        unlockDescView = (TextView) rootView.findViewById(R.id.new_res_adunlock_desc);
        unlockEnableButton = (TextView) rootView.findViewById(R.id.adunlock_enable_btn);
        unlockSwitch = (ImageView) rootView.findViewById(R.id.adunlock_switch);

        // A tap flips the feature's enabled flag and shows the pair's first drawable for on and
        // its second for off, using the style's pair when it has one.
        unlockSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isEnable = !UnlockFeature.AUTO_KILL_APP.isEnable();
                UnlockPrefs.setFeatureEnabled(context, UnlockFeature.AUTO_KILL_APP, isEnable);
                Pair<Drawable, Drawable> imageDrawables = style.images != null ? style.images
                        : new Pair<>(context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_on),
                        context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_off));
                if (isEnable) {
                    unlockSwitch.setImageDrawable(imageDrawables.first);
                } else {
                    unlockSwitch.setImageDrawable(imageDrawables.second);
                }
            }
        });

        unlockEnableButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only one dialog at a time: clicks while a dialog is showing are ignored.
                if (unlockDialog == null || !unlockDialog.isShowing()) {
                    if (nativeAd != null) {
                        UnlockPrefs.reportClick(context, UnlockFeature.AUTO_KILL_APP, "scard");
                        unlockDialog = new AdUnlockDialog(context,
                                nativeAd, UnlockFeature.AUTO_KILL_APP, "scard");
                        unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // release the ad once the dialog is dismissed
                                nativeAd.unregisterView();
                                nativeAd.destroy();
                            }
                        });
                        unlockDialog.show();
                    } else {
                        if (DebugLog.isEnabled()) {
                            DebugLog.info("AdUnlock", "没有有效广告，跳转来自");
                        }
                    }
                }

            }
        });
    }

    /**
     * Needs initAdUnlockViews to have run. Once the feature is unlocked, an open unlock dialog is
     * dismissed, the enable button is hidden and the switch is shown; while it is locked, the
     * reverse.
     */
    public void updateUnlockState(UnlockFeature key) {
        adUnlockContent.setVisibility(View.VISIBLE);
        boolean isUnlocked = key.isUnlocked();
        if (isUnlocked && (unlockDialog != null && unlockDialog.isShowing())) {
            unlockDialog.dismiss();
        }
        unlockEnableButton.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);
        unlockSwitch.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        Pair<Drawable, Drawable> imageDrawables = style.images != null ? style.images
                : new Pair<>(context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_on),
                context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_off));
        if (key.isEnable()) {
            unlockSwitch.setImageDrawable(imageDrawables.first);
        } else {
            unlockSwitch.setImageDrawable(imageDrawables.second);
        }
        // Each style value is applied only when set, so zero or null leaves the layout's own
        // colors and background.
        if (style.titleResId != 0) {
            unlockTitleView.setTextColor(style.titleResId);
        }
        if (style.descriptionResId != 0) {
            unlockDescView.setTextColor(style.descriptionResId);
        }
        if (style.icon != null) {
            unlockEnableButton.setBackgroundDrawable(style.icon);
        }
        if (style.buttonResId != 0) {
        unlockEnableButton.setTextColor(style.buttonResId);
        }
    }

    private AdInfo pickRecommendAd() {
        // Returns null when the list is null or empty, or when every entry has a null package or
        // is already installed.
        List<AdInfo> recommendAds = RecommendConfig.getInstance().getRecommendAds();
        if (recommendAds != null) {
            // rotate ads, starting from the last shown index
            int cycleCount = recommendAds.size();
            for (int i = 0; i < cycleCount; i++) {
                // Example: with last index 4 and three ads, the search visits 1, 2, then 0.
                int index = (CardRotation.getLastIndex(context, AppContext.getSid()) + i) % cycleCount;
                String pkgName = recommendAds.get(index).packageName;
                if (pkgName != null && !AppInstallChecker.isInstalled(context, pkgName)) {
                    recommendIndex = index;
                    return recommendAds.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Requires a network and the switch to be on, plus either a ready recommend config or a
     * promoted app left to pick (pickNextIndex not -1).
     */
    private boolean canShowRecommend(Context context) {
        CardSettings.RecommendSwitch recommend = CardSettings.getRecommendSwitch(context);
        return NetworkUtil.isNetworkAvailable(context)
                && recommend.enabled
                && (RecommendConfig.getInstance().isReady() || PromoRotator.pickNextIndex(context) != -1);
    }

    private boolean canShowKeyboardGuide(Context context) {
        // The guide shows only when it is still needed and its switch is on; each refusal is
        // logged.
        CardSettings.KeyboardGuideSwitch keyboardGuideSettings = CardSettings.getKeyboardGuideSwitch(context);
        if (!AppContext.getKeyboardGuide().needsGuide()) {
            DebugLog.info("DuScene", "输入法已经启用，不展示");
            return false;
        }
        if (!keyboardGuideSettings.enabled) {
            DebugLog.info("DuScene", "输入法卡片开关为关，不展示");
            return false;
        }
        return true;
    }

    public void resetClicked() {
        clicked = false;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean hasCardToShow() {
        // Runs the same availability checks as bindCard, but shows nothing and stores no type.
        return pickCardType() != null;
    }

    public void stopGif() {
        // Does nothing when the keyboard guide was never shown.
        if (keyboardGif != null) {
            keyboardGif.stop();
            keyboardGif.recycle();
        }
    }
}
