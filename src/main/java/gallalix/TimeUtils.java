package gallalix;

import android.text.format.DateUtils;

import java.util.TimeZone;

/**
 * Time values: the last boost, and calendar days.
 */
public class TimeUtils {

    public static long getLastBoostTime() {
        return SettingsPrefs.prefs(AppContext.get()).getLong("last_boost", 0);
    }

    public static void setLastBoostTime(long time) {
        SettingsPrefs.prefs(AppContext.get()).edit().putLong("last_boost", time).apply();
    }

    /** The local calendar day of a time, counted from the epoch. */
    public static long dayOf(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / DateUtils.DAY_IN_MILLIS;
    }
}
