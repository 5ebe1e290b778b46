package gallalix;

import android.content.Context;

/**
 * State of the permission guide after a clean: pending (to show) and shown.
 */
public class PermissionGuidePrefs {

    public static boolean isGuidePending(Context context) {
        return SettingsPrefs.prefs(context).getBoolean("guide_pending", false);
    }

    public static void setGuidePending(Context context, boolean pending) {
        SettingsPrefs.prefs(context).edit().putBoolean("guide_pending", pending).apply();
    }

    public static void setGuideShown(Context context, boolean shown) {
        SettingsPrefs.prefs(context).edit().putBoolean("guide_shown", shown).apply();
    }
}
