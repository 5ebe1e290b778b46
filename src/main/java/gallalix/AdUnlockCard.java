/*
 * A result-list card that offers to unlock the auto-kill-app feature through a native ad, and once
 * the feature is unlocked acts as an on/off switch for it. shouldShow decides whether the card
 * appears. While the feature is locked, the card needs a network connection and at least one
 * cached ad from the page's unlock ad slot, and that ad is kept in cachedAd. onBind wires the
 * views. A click on a locked card opens AdUnlockDialog with the cached ad, and a click on an
 * unlocked card toggles the stored enabled flag and the switch drawable. unlocked and
 * featureEnabled are re-read from UnlockFeature on each bind.
 */
package gallalix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Unlock卡片
 */
public class AdUnlockCard extends BaseCard {

    /**
     * Feature passed with click and show events; it is assigned only in shouldShow, so it stays
     * null if shouldShow was never called.
     */
    private UnlockFeature unlockType;

    /**
     * Last dialog opened by showAdDialog; the reference is kept after dismissal and checked so
     * that a second dialog is not opened while one is showing.
     */
    private Dialog dialog;

    /**
     * Ad taken in shouldShow and handed to the dialog. It is cleared on dismissal, so a later
     * unlock click with no new shouldShow finds no ad and does nothing.
     */
    private NativeAd cachedAd;

    /**
     * Snapshot of whether AUTO_KILL_APP is unlocked, read in the constructor and again in onBind;
     * it selects what a content click does.
     */
    private boolean unlocked;

    /**
     * Local copy of the feature's enabled flag, flipped after each toggle so that the next click
     * writes the opposite value.
     */
    private boolean featureEnabled;

    /**
     * Holder and activity from the latest onBind; updateSwitch and showAdDialog dereference them,
     * so those need a prior bind.
     */
    private AdUnlockCardHolder holder;

    private Activity activity;

    public AdUnlockCard(PageType page, String scene) {
        super(page, scene);
        unlocked = UnlockFeature.AUTO_KILL_APP.isUnlocked();
        featureEnabled = UnlockFeature.AUTO_KILL_APP.isEnable();
    }

    @Override
    public CardType getType() {
        return CardType.ADUNLOCK;
    }

    /**
     * Returns true at once when the feature is already unlocked, with no network or ad check and
     * no ad cached. Otherwise the locked feature comes from UnlockPrefs, and the card is hidden
     * with reason 1 when offline or reason 2 when the page's unlock slot has no ads; a failure is
     * reported under source "card". For example, when online with getTotal() of 3, one cached ad
     * is stored and true is returned.
     */
    @Override
    public boolean shouldShow(PageType page) {
        Context context = AppContext.get();
        if (UnlockFeature.AUTO_KILL_APP.isUnlocked()) {
            unlockType = UnlockFeature.AUTO_KILL_APP;
            return true;
        } else {
            unlockType = UnlockPrefs.getLockedFeature();
        }
        boolean shouldShow = true;
        // 原因： 1=无网 2=无广告
        int reason = 0;
        String msg = null;
        // 1. 网络连接
        if (!NetworkUtil.isNetworkAvailable(context)) {
            reason = 1;
            shouldShow = false;
            msg = "无网";
        } else {
            // 2. 广告
            DuNativeAd ads = new DuNativeAd(context, page.getAdUnlockSid());
            if (ads.getTotal() <= 0) {
                reason = 2;
                shouldShow = false;
                msg = "无广告";
            } else {
                this.cachedAd = ads.getCacheAd();
            }
        }
        if (!shouldShow) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("AdUnlock", "Unlock卡片展示失败, reason:" + msg);
            }
            UnlockPrefs.reportShowFailed(context, "card", reason);
        }
        return shouldShow;
    }

    @Override
    public String getKey() {
        return CardType.ADUNLOCK.key;
    }

    @Override
    public void onBind(Activity act, CardViewHolder vh, ResultCardAdapter adapter, final int position) {
        super.onBind(act, vh, adapter, position);
        unlocked = UnlockFeature.AUTO_KILL_APP.isUnlocked();
        featureEnabled = UnlockFeature.AUTO_KILL_APP.isEnable();
        holder = (AdUnlockCardHolder) vh;
        activity = act;
        // The locked card shows the action button and the unlocked card shows the switch, so only
        // one of them is visible.
        if (unlocked) {
            holder.actionButton.setVisibility(View.GONE);
            holder.switchButton.setVisibility(View.VISIBLE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.switchButton.setVisibility(View.GONE);
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!unlocked) {
                    onUnlockClick(position);
                } else {
                    boolean enabled = !featureEnabled;
                    Context context = AppContext.get();
                    // The new state is saved first, then the drawable is updated, and only then is
                    // featureEnabled flipped to match what was saved.
                    UnlockPrefs.setFeatureEnabled(context, UnlockFeature.AUTO_KILL_APP, enabled);
                    updateSwitch(enabled);
                    featureEnabled = !featureEnabled;
                    // Only the toggle from the content view reports a click; the switch button's
                    // listener toggles without reporting.
                    reportEvent("cl", position, unlockType);
                }
            }
        });
        holder.switchButton.setOnClickListener(switchClickListener);
        updateSwitch(featureEnabled);
        // showPending belongs to BaseCard; the show event is reported on the first bind after it
        // is set, and clearing it keeps later rebinds from reporting again.
        if (showPending) {
            showPending = false;
            reportEvent("sh", position, unlockType);
        }
    }

    /**
     * The click is reported before the dialog is opened, so it is counted even when no ad is
     * cached and no dialog appears.
     */
    private void onUnlockClick(int position) {
        reportEvent("cl", position, unlockType);
        showAdDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggle for the switch button itself, with the same save, redraw and flip order as the
     * content click but with no event reported.
     */
    View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean enabled = !featureEnabled;
            Context context = AppContext.get();
            UnlockPrefs.setFeatureEnabled(context, UnlockFeature.AUTO_KILL_APP, enabled);
            updateSwitch(enabled);
            featureEnabled = !featureEnabled;
        }
    };

    /**
     * Changes only the switch background; callers pass the new value because featureEnabled is not
     * flipped until afterwards.
     */
    private void updateSwitch(boolean enabled) {
        if (enabled) {
            holder.switchButton.setBackgroundResource(R.drawable.ds_adunlock_card_switch_on);
        } else {
            holder.switchButton.setBackgroundResource(R.drawable.ds_adunlock_card_switch_off);
        }
    }

    /**
     * Returns without action while a dialog is showing or when no ad is cached; otherwise it opens
     * AdUnlockDialog for AUTO_KILL_APP with source "card".
     */
    private void showAdDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The dismiss listener captures this local reference, so it cleans up this ad even if
        // cachedAd is reassigned later.
        NativeAd ad = cachedAd;
        if (ad == null) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("AdUnlock", "没有有效广告，跳转来自");
            }
            return;
        }
        dialog = new AdUnlockDialog(activity, ad, UnlockFeature.AUTO_KILL_APP, "card");
        // The ad is unregistered, destroyed and dropped when the dialog closes, whether or not the
        // unlock succeeded.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ad.unregisterView();
                ad.destroy();
                cachedAd = null;
            }
        });
        dialog.show();
    }

    /**
     * Once the feature is unlocked and a dialog has ever been opened, the dialog is dismissed,
     * which runs its ad cleanup, and the title is reset; holder is set here because a dialog
     * exists only after onBind.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (UnlockFeature.AUTO_KILL_APP.isUnlocked()) {
            if (dialog != null) {
                dialog.dismiss();
                holder.title.setText(R.string.adunlock_card_title);
            }
        }
    }

}
