/*
 * Reads and stores the time of the first clean under the "first_clean" key.
 */
package gallalix;

import android.content.Context;

/**
 * The time of the first clean (0 until then).
 */
public class CleanTimePrefs {

    public static long getFirstCleanTime(Context context) {
        return SettingsPrefs.prefs(context).getLong("first_clean", 0);
    }

    /**
     * Every call overwrites the stored time, so keeping the first one depends on callers checking
     * for 0.
     */
    public static void recordFirstCleanTime(Context context) {
        SettingsPrefs.prefs(context).edit().putLong("first_clean", System.currentTimeMillis()).apply();
    }
}
