/*
 * Sends guide show, click and entry events for scene pages. Each event carries the ad package,
 * slot id, source, entry, type and current network kind in one JSON object.
 */
package gallalix;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scene相关统计上报
 */
public class SceneReport {

    public static void reportGuideShow(String adpkg, int sid, String source, String adsource, String type) {
        sendReport("ds_srp_guidesh", adpkg, sid, source, adsource, type);
    }

    public static void reportGuideClick(String adpkg, int sid, String source, String adsource, String type) {
        sendReport("ds_srp_guidecl", adpkg, sid, source, adsource, type);
    }

    public static void reportGuideIn(String adpkg, int sid, String source, String adsource, String type) {
        sendReport("ds_srp_guidein", adpkg, sid, source, adsource, type);
    }

    private static void sendReport(String key, String adpkg, int sid, String source, String adsource, String type) {
        // net is 2 on Wi-Fi, 1 on any other available network and 0 offline; Wi-Fi is checked
        // first so that it takes precedence over the general check.
        int net = 0;
        try {
            Context context = AppContext.get();
            if (NetworkUtil.isWifiConnected(context)) {
                net = 2;
            } else if (NetworkUtil.isNetworkAvailable(context)) {
                net = 1;
            }
            JSONObject content = new JSONObject();
            content.put("adpkg", adpkg);
            content.put("sid", sid);
            // adsource is stored under the JSON key "entry".
            content.put("entry", adsource);
            content.put("source", source);
            content.put("type", type);
            content.put("net", net);
            EventReporter.getInstance(context).report(key, content);
        } catch (JSONException e) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("SceneReport", "create report content failed.", e);
            }
        }
    }

}
