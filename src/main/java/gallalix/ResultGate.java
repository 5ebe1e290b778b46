package gallalix;

import android.content.SharedPreferences;

/**
 * Gates after a function's result: whether result ads are at hand, and the promotion dialog's
 * record (shows, last time, blocks).
 */
public class ResultGate {

    private static SharedPreferences prefs() {
        return SettingsPrefs.prefs(AppContext.get());
    }

    /** True when ads for the function result page are cached. */
    public static boolean isReady() {
        return ResultCardManager.getCardCount(AppContext.get(), PageType.OUTER_FUNC.getResultSid()) > 0;
    }

    /** Asks for result ads, so the page has them when it shows. */
    public static void requestShow() {
        ResultCardManager.refreshAd(AppContext.get(), PageType.OUTER_FUNC);
    }

    /** Set once the user followed the promotion. */
    public static boolean isPromoBlockedByFlag() {
        return prefs().getBoolean("promo_done", false);
    }

    /** Set once the user refused it. */
    public static boolean isPromoBlockedByUser() {
        return prefs().getBoolean("promo_refused", false);
    }

    /** Ends the promotion for good: byUser when refused, otherwise followed. */
    public static void blockPromo(boolean byUser) {
        prefs().edit().putBoolean(byUser ? "promo_refused" : "promo_done", true).apply();
    }

    public static long getLastPromoTime() {
        return prefs().getLong("promo_time", 0);
    }

    public static int getPromoShowCount() {
        return prefs().getInt("promo_count", 0);
    }

    /** Called by the dialog when it shows: counts the show and stores its time. */
    public static void recordPromoShow() {
        prefs().edit().putInt("promo_count", getPromoShowCount() + 1)
                .putLong("promo_time", System.currentTimeMillis()).apply();
    }
}
