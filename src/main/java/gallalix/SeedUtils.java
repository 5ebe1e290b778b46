package gallalix;

import android.content.Context;

/**
 * Rotation seeds of the scene card: the last card type and the last promoted app (-1: none).
 */
public class SeedUtils {

    /** The index of the last promoted app; PromoRotator starts after it. */
    public static int getSeed(Context context) {
        return SettingsPrefs.prefs(context).getInt("seed_promo", -1);
    }

    public static void setLastPromoIndex(Context context, int index) {
        SettingsPrefs.prefs(context).edit().putInt("seed_promo", index).apply();
    }

    public static int getLastCardType(Context context) {
        return SettingsPrefs.prefs(context).getInt("seed_card", -1);
    }

    public static void setLastCardType(Context context, int type) {
        SettingsPrefs.prefs(context).edit().putInt("seed_card", type).apply();
    }
}
