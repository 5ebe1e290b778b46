package gallalix;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;

/**
 * Install attribution and click records of promoted apps (kept in prefs per package), opening
 * them or their store page, and the battery figures the promotion shows.
 */
public class AdCache {

    /** Typical use time of a full battery, scaled by the level left. */
    private static final long FULL_BATTERY_SECONDS = 20 * 3600;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_cache", Context.MODE_PRIVATE);
    }

    private static String referrer(String source, String medium) {
        return "utm_source=" + source + "&utm_medium=" + medium;
    }

    /** Remembers where an install of the package would come from. */
    public static void saveInstallSource(Context context, String pkg, String source, String medium) {
        prefs(context).edit().putString("install_src_" + pkg, referrer(source, medium)).apply();
    }

    public static void saveClickTime(Context context, String pkg, long time) {
        prefs(context).edit().putLong("click_time_" + pkg, time).apply();
    }

    /** The click's action and scene, e.g. "in" + scene. */
    public static void saveClickAction(Context context, String pkg, String action) {
        prefs(context).edit().putString("click_action_" + pkg, action).apply();
    }

    public static void saveClickSource(Context context, String pkg, int sid) {
        prefs(context).edit().putInt("click_sid_" + pkg, sid).apply();
    }

    public static void saveClickPage(Context context, String pkg, String page) {
        prefs(context).edit().putString("click_page_" + pkg, page).apply();
    }

    /** Counts a click that found no network. */
    public static void onNoNetwork(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt("no_network_clicks", sp.getInt("no_network_clicks", 0) + 1).apply();
    }

    public static void launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the package's store page with the source as referrer, and saves that source. */
    public static void openMarket(Context context, String pkg, String source, String medium) {
        saveInstallSource(context, pkg, source, medium);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg
                + "&referrer=" + Uri.encode(referrer(source, medium))));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Battery level in percent, 0 while the system has not reported it. */
    public static int getPercentValue(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * Estimated seconds of use left at the current level. The battery intent is read through the
     * app context; the resolver is the caller's.
     */
    public static long getBatteryRemainSeconds(ContentResolver resolver) {
        return FULL_BATTERY_SECONDS * getPercentValue(AppContext.get()) / 100;
    }
}
