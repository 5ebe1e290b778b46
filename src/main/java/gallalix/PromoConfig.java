package gallalix;

import android.content.Context;

/**
 * Rules of the home page's promotion dialog, and the install attribution.
 */
public class PromoConfig {

    public static boolean isPromoEnabled() {
        return SettingsPrefs.prefs(AppContext.get()).getBoolean("promo_enabled", true);
    }

    /** Minimum hours between two shows. */
    public static int getPromoIntervalHours() {
        return SettingsPrefs.prefs(AppContext.get()).getInt("promo_interval", 24);
    }

    /** Shows allowed in all. */
    public static int getPromoMaxCount() {
        return SettingsPrefs.prefs(AppContext.get()).getInt("promo_max", 3);
    }

    public static void saveReferrer(Context context, String referrer) {
        SettingsPrefs.prefs(context).edit().putString("referrer", referrer).apply();
    }

    public static void setOrganicInstall(Context context, boolean organic) {
        SettingsPrefs.prefs(context).edit().putBoolean("organic", organic).apply();
    }
}
