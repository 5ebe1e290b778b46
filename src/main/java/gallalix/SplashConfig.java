package gallalix;

/**
 * The splash screen: on by default, shown for 1.5 seconds.
 */
public class SplashConfig {

    public static boolean isSplashEnabled() {
        return SettingsPrefs.prefs(AppContext.get()).getBoolean("splash_enabled", true);
    }

    public static long getSplashDelay() {
        return SettingsPrefs.prefs(AppContext.get()).getLong("splash_delay", 1500);
    }
}
