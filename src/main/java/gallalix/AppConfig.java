package gallalix;

import android.content.Context;

/**
 * App-wide switches.
 */
public class AppConfig {

    /** Whether the privacy notice is shown until agreed; on by default. */
    public static boolean isPrivacyNoticeEnabled(Context context) {
        return SettingsPrefs.prefs(context).getBoolean("privacy_notice", true);
    }
}
