package gallalix;

import android.util.Log;

/**
 * The app's log lines. isEnabled() is true when the "cleaner" tag is loggable at DEBUG
 * (adb shell setprop log.tag.cleaner DEBUG).
 */
public class DebugLog {

    private static final String TAG = "cleaner";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
