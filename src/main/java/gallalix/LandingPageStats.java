/*
 * Sends landing-page analytics through EventReporter. Show, bottom-button click and back click are
 * sent with the page key as the value, and time spent on the page is sent as a JSON object. Each
 * call also logs a debug line when logging was on at class load.
 */
package gallalix;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingPageStats {

    /**
     * Read once when the class is initialized, so later changes to DebugLog's state do not affect
     * these methods.
     */
    public final static boolean LOG_ENABLED = DebugLog.isEnabled();

    public static void reportShow(Context context, LandingPage page) {
        EventReporter.getInstance(context).report("ds_show", page.key);
        if (LOG_ENABLED) {
            DebugLog.info("LandingPage_Stats", "landingpage show=" + page.key);
        }
    }

    public static void reportBottomClick(Context context, LandingPage page) {
        EventReporter.getInstance(context).report("ds_bottom_click", page.key);
        if (LOG_ENABLED) {
            DebugLog.info("LandingPage_Stats", "landingpage btn click=" + page.key);
        }
    }

    public static void reportBackClick(Context context, LandingPage page) {
        EventReporter.getInstance(context).report("ds_back_click", page.key);
        if (LOG_ENABLED) {
            DebugLog.info("LandingPage_Stats", "landingpage back click=" + page.key);
        }
    }

    /**
     * 页面停留时间统计
     * @param context 上下文
     * @param page 页面
     * @param liveTime 停留时间
     */
    public static void reportSceneLiveTime(Context context, LandingPage page, long liveTime) {
        // liveTime is sent as given, with the page key under "type"; on a JSONException nothing is
        // reported and the trace is printed.
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", page.key);
            obj.put("live_time", liveTime);
            EventReporter.getInstance(context).report("ds_s_l_mainkey", obj);
            if (LOG_ENABLED) {
                DebugLog.info("LandingPage_Stats", "landingpage sceneType=" + page.key + "  页面停留时间=" + liveTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
