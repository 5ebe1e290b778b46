/*
 * Keeps result-page state in one private preferences file: the last show time, a recommended
 * package, and an ad count for each page type. Reading any count first runs checkDailyReset, so
 * counts from before the last daily reset read as zero. addAdCount reads through that same path
 * before it writes the new sum, and getTotalAdCount sums the counts of every page type.
 */
package gallalix;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.ad.base.SharedPreferencesCompat;

import java.util.concurrent.TimeUnit;

public class ResultCardPrefs {
    private static final boolean DEBUG = DebugLog.isEnabled();
    /**
     * Cached after the first call; later calls ignore the context they are given.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("result_card_info", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void saveResultShowTime(Context context) {
        SharedPreferencesCompat.apply(getPrefs(context).edit().putLong("result_show_time", System.currentTimeMillis()));
    }

    public static long getResultShowTime(Context context) {
        return getPrefs(context).getLong("result_show_time", 0);
    }

    /**
     * Sums getAdCount over every PageType, so the daily check runs once for each type.
     */
    public static int getTotalAdCount(Context context) {
        int count = 0;
        for (PageType type : PageType.values()) {
            count += getAdCount(context, type.getKey());
        }
        return count;
    }

    public static void addAdCount(Context context, String key, int count) {
        SharedPreferences sp = getPrefs(context);
        // Adds to the value read through getAdCount, so a stale count is cleared before the
        // addition. For example, after more than a day, adding 1 to a stored 7 stores 1.
        SharedPreferencesCompat.apply(sp.edit().putInt("result_ad_total_" + key, getAdCount(context, key) + count));
    }

    public static int getAdCount(Context context, String key) {
        checkDailyReset(context);
        return getPrefs(context).getInt("result_ad_total_" + key, 0);
    }

    public static void resetAdCount(Context context, String key) {
        SharedPreferencesCompat.apply(getPrefs(context).edit().putInt("result_ad_total_" + key, 0));
    }

    private static void setLastClearTime(Context context, long time) {
        SharedPreferencesCompat.apply(getPrefs(context).edit().putLong("prefs_clear_show_count", time));
    }

    private static long getLastClearTime(Context context) {
        return getPrefs(context).getLong("prefs_clear_show_count", 0);
    }

    // Resets the per-page ad counters once more than a day has passed since the last reset
    public static void checkDailyReset(Context context) {
        long lastTime = getLastClearTime(context);
        long currentTime = System.currentTimeMillis();
        // A stored time of zero means no reset has run yet; this call only records the current
        // time and clears nothing.
        if (lastTime == 0) {
            setLastClearTime(context, currentTime);
            return;
        }
        // Strictly more than 86,400,000 ms must pass, and the next window starts from this check
        // rather than from a fixed time of day.
        if (currentTime - lastTime > TimeUnit.DAYS.toMillis(1)) {
            for (PageType type : PageType.values()) {
                resetAdCount(context, type.getKey());
            }
            if (DEBUG) {
                DebugLog.log("ResultCard", "结果页卡片展示次数清零完成");
            }
            setLastClearTime(context, currentTime);
        }
    }

    public static void setRecommendPkg(Context context, String pkg) {
        SharedPreferencesCompat.apply(getPrefs(context).edit().putString("recommend_pkg", pkg));
    }

    public static String getRecommendPkg(Context context) {
        // Returns an empty string until setRecommendPkg stores a package.
        return getPrefs(context).getString("recommend_pkg", "");
    }
}
