package gallalix;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.ad.DuNativeAd;

/**
 * State and reports of the features unlocked by an unlock ad: unlocked, switched on, shown.
 */
public class UnlockPrefs {

    public static boolean isUnlocked(Context context, UnlockFeature feature) {
        return SettingsPrefs.prefs(context).getBoolean("unlocked_" + feature.getKey(), false);
    }

    public static void unlock(Context context, UnlockFeature feature, boolean unlocked) {
        SettingsPrefs.prefs(context).edit().putBoolean("unlocked_" + feature.getKey(), unlocked).apply();
    }

    /** Whether the user has the feature on; on until switched off. */
    public static boolean isFeatureEnabled(Context context, UnlockFeature feature) {
        return SettingsPrefs.prefs(context).getBoolean("enabled_" + feature.getKey(), true);
    }

    public static void setFeatureEnabled(Context context, UnlockFeature feature, boolean enabled) {
        SettingsPrefs.prefs(context).edit().putBoolean("enabled_" + feature.getKey(), enabled).apply();
    }

    /** The first feature still locked, or null. */
    public static UnlockFeature getLockedFeature() {
        for (UnlockFeature f : UnlockFeature.values()) {
            if (!f.isUnlocked()) {
                return f;
            }
        }
        return null;
    }

    /** Whether the page offers ad unlock (its switch in settings, def when unset). */
    public static boolean isAdUnlocked(Context context, PageType page, boolean def) {
        return SettingsPrefs.prefs(context).getBoolean("adunlock_" + page.getKey(), def);
    }

    /**
     * The page's unlock card can show: the page offers it, and the feature is unlocked (its
     * switch) or an unlock ad is cached while online.
     */
    public static boolean canShowAdUnlock(Context context, PageType page, boolean def) {
        if (!isAdUnlocked(context, page, def)) {
            return false;
        }
        return UnlockFeature.AUTO_KILL_APP.isUnlocked() || (NetworkUtil.isNetworkAvailable(context)
                && new DuNativeAd(context, page.getAdUnlockSid()).getTotal() > 0);
    }

    /** Loads the page's unlock ad while a feature is locked and a network is up. */
    public static void prepareUnlockAd(Context context, PageType page) {
        if (getLockedFeature() != null && NetworkUtil.isNetworkAvailable(context)) {
            new DuNativeAd(context, page.getAdUnlockSid()).fill();
        }
    }

    /** Counts the feature's unlock card shows and stores the last time. */
    public static void recordShown(Context context, UnlockFeature feature) {
        SharedPreferences sp = SettingsPrefs.prefs(context);
        String key = feature.getKey();
        sp.edit().putInt("shown_" + key, sp.getInt("shown_" + key, 0) + 1)
                .putLong("shown_time_" + key, System.currentTimeMillis()).apply();
    }

    public static void reportShow(Context context, UnlockFeature feature, String source) {
        report(context, "sh", feature, source);
    }

    public static void reportClick(Context context, UnlockFeature feature, String source) {
        report(context, "cl", feature, source);
    }

    private static void report(Context context, String action, UnlockFeature feature, String source) {
        AnalyticsHelper.getInstance(context).put("ds_adunlock", "action", action,
                "feature", feature.getKey(), "source", source);
    }

    /** reason: 1 no network, 2 no ad. */
    public static void reportShowFailed(Context context, String source, int reason) {
        AnalyticsHelper.getInstance(context).put("ds_adunlock", "action", "fail",
                "source", source, "reason", reason);
    }
}
