package gallalix;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language: a short list to pick from; the choice is kept in SharedPreferences and
 * applied to the resources' Configuration locale.
 */
public class LanguageHelper {

    private static final String PREFS = "language_prefs";
    private static final String KEY_LANGUAGE = "language";
    private static final String[] CODES = {"en", "zh", "es", "fr", "de", "ru"};
    private static final String[] NAMES = {"English", "中文", "Español", "Français", "Deutsch", "Русский"};

    /** The names of the languages on offer, each in its own language. */
    public static String[] getLanguageNames() {
        return NAMES.clone();
    }

    /** Index of the current language in the list, or -1 when it is not one of them. */
    public static int getCurrentIndex() {
        String code = getCurrentCode(AppContext.get());
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    public static String getCurrentLanguageName() {
        int index = getCurrentIndex();
        if (index >= 0) {
            return NAMES[index];
        }
        Locale locale = new Locale(getCurrentCode(AppContext.get()));
        return locale.getDisplayLanguage(locale);
    }

    /** Stores the language at this index of the list and applies it. */
    public static void setLanguage(Context context, int index) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, CODES[index]).apply();
        apply(context, CODES[index]);
    }

    /** Applies the stored language, if one was picked (at app start). */
    public static void applySaved(Context context) {
        String code = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (code != null) {
            apply(context, code);
        }
    }

    private static String getCurrentCode(Context context) {
        String code = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        return code != null ? code : context.getResources().getConfiguration().locale.getLanguage();
    }

    private static void apply(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
        updateLocale(context.getResources(), locale);
    }

    private static void updateLocale(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
