package gallalix;

import android.content.Context;

/**
 * Events of the booster's loaders, handed to the AnalyticsHelper sink.
 */
public class EventRecorder {

    public static void recordEvent(Context context, String name) {
        AnalyticsHelper.getInstance(context).put("event", "name", name);
    }

    public static void recordOpen(Context context, String name) {
        AnalyticsHelper.getInstance(context).put("open", "name", name);
    }
}
