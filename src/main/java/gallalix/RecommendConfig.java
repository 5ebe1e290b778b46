package gallalix;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the recommend card promotes, kept in settings as a JSON array of objects with
 * pkg, title, desc, btn and icon (none by default).
 */
public class RecommendConfig {

    private static final RecommendConfig INSTANCE = new RecommendConfig();

    public static RecommendConfig getInstance() {
        return INSTANCE;
    }

    public List<AdInfo> getRecommendAds() {
        List<AdInfo> ads = new ArrayList<AdInfo>();
        Context context = AppContext.get();
        try {
            JSONArray array = new JSONArray(SettingsPrefs.prefs(context).getString("recommend_ads", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AdInfo ad = new AdInfo();
                ad.packageName = o.optString("pkg", null);
                ad.title = o.optString("title");
                ad.description = o.optString("desc");
                ad.buttonText = o.optString("btn");
                ad.iconUrl = o.optString("icon");
                ads.add(ad);
            }
        } catch (JSONException e) {
            DebugLog.error("RecommendConfig", "bad recommend_ads", e);
        }
        return ads;
    }

    /** True when at least one app is configured. */
    public boolean isReady() {
        return !getRecommendAds().isEmpty();
    }
}
