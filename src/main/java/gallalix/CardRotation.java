package gallalix;

import android.content.Context;

/**
 * The next recommend ad to try, per ad slot id.
 */
public class CardRotation {

    public static int getLastIndex(Context context, int sid) {
        return SettingsPrefs.prefs(context).getInt("rotation_" + sid, 0);
    }

    public static void setLastIndex(Context context, int sid, int index) {
        SettingsPrefs.prefs(context).edit().putInt("rotation_" + sid, index).apply();
    }
}
