package gallalix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The cleaner's stored values. prefs() is the one preferences file the app's settings use.
 */
public class SettingsPrefs {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dc_settings", Context.MODE_PRIVATE);
    }

    /** -1 until markFirstLaunch, then 1. */
    public static int getFirstLaunchState(Context context) {
        return prefs(context).getInt("first_launch", -1);
    }

    public static void markFirstLaunch(Context context) {
        prefs(context).edit().putInt("first_launch", 1).apply();
    }

    /** Storage permissions are asked at run time from Android 6.0 on. */
    public static boolean needRequestPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static long getLastScanTime(Context context) {
        return prefs(context).getLong("last_scan", 0);
    }

    public static void setLastScanTime(Context context, long time) {
        prefs(context).edit().putLong("last_scan", time).apply();
    }

    /** Stores the start time of the scan now starting: the last scan time. */
    public static void markScanStart(Context context) {
        setLastScanTime(context, System.currentTimeMillis());
    }

    public static void setResidualTrashTime(Context context, long time) {
        prefs(context).edit().putLong("residual_time", time).apply();
    }

    public static long getTotalCleanedSize(Context context) {
        return prefs(context).getLong("total_cleaned", 0);
    }

    public static void setTotalCleanedSize(Context context, long size) {
        prefs(context).edit().putLong("total_cleaned", size).apply();
    }

    public static void setRemainingTrashSize(Context context, long size) {
        prefs(context).edit().putLong("remaining_trash", size).apply();
    }
}
