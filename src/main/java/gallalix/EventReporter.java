/*
 * Wraps the AnalyticsHelper of a context and forwards every report to it: JSON data goes through
 * record under its key, while single strings and statuses go through put under a fixed field name.
 */
package gallalix;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports of the result-card code, handed to the AnalyticsHelper sink.
 */
public class EventReporter {

    private final AnalyticsHelper sink;

    private EventReporter(AnalyticsHelper sink) {
        this.sink = sink;
    }

    /**
     * Each call builds a new wrapper around the helper that AnalyticsHelper.getInstance returns.
     */
    public static EventReporter getInstance(Context context) {
        return new EventReporter(AnalyticsHelper.getInstance(context));
    }

    public void report(String key, JSONObject data) {
        sink.record(key, data);
    }

    public void report(String key, String value) {
        sink.put(key, "value", value);
    }

    public void reportStatus(int status) {
        sink.put("status", "status", status);
    }
}
