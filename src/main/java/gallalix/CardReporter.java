package gallalix;

import android.content.Context;

/**
 * Show and click reports of the promoted app on the result cards.
 */
public class CardReporter {

    public static void reportShow(Context context, String pkg, int sid, String source) {
        report(context, "ds_card_sh", pkg, sid, source);
    }

    public static void reportClick(Context context, String pkg, int sid, String source) {
        report(context, "ds_card_cl", pkg, sid, source);
    }

    private static void report(Context context, String key, String pkg, int sid, String source) {
        AnalyticsHelper.getInstance(context).put(key, "pkg", pkg, "sid", sid, "source", source);
    }
}
