package gallalix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches of the result cards.
 */
public class CardSettings {

    public static class RecommendSwitch {
        public boolean enabled;
    }

    public static class KeyboardGuideSwitch {
        public boolean enabled;
        /** Package of the input method the guide asks to enable. */
        public String inputMethod;
    }

    public static boolean isAdTagEnabled(Context context) {
        return SettingsPrefs.prefs(context).getBoolean("card_ad_tag", true);
    }

    /** Channels 2 and 10: the whole card takes the ad click (off by default). */
    public static boolean isFullCardClickable(Context context) {
        return SettingsPrefs.prefs(context).getBoolean("card_full_click", false);
    }

    public static RecommendSwitch getRecommendSwitch(Context context) {
        RecommendSwitch s = new RecommendSwitch();
        s.enabled = SettingsPrefs.prefs(context).getBoolean("card_recommend", true);
        return s;
    }

    public static KeyboardGuideSwitch getKeyboardGuideSwitch(Context context) {
        SharedPreferences sp = SettingsPrefs.prefs(context);
        KeyboardGuideSwitch s = new KeyboardGuideSwitch();
        s.enabled = sp.getBoolean("card_keyboard", true);
        s.inputMethod = sp.getString("card_keyboard_ime", "com.soltavex.keyboard");
        return s;
    }

    /** Whether the scene has its own landing page; false for none. */
    public static boolean isLandingPageEnabled(Context context, LandingPage page) {
        return page != null && SettingsPrefs.prefs(context).getBoolean("landing_" + page.key, true);
    }

    /** Whether the scene's INNER_SINGLE result is the single full card; false for none. */
    public static boolean shouldShowSinglePage(Context context, LandingPage page) {
        return page != null && SettingsPrefs.prefs(context).getBoolean("single_" + page.key, true);
    }
}
