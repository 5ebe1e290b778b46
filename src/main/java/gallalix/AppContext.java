package gallalix;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.soltavex.cleaner.R;

/**
 * The application context and the ids the app hands the result-card code. DCApp sets it up.
 */
public class AppContext {

    /** Ad slot of the scene card's recommend ads. */
    public static final int SID = 160001;
    /** Source id of the result page's promoted-app card. */
    public static final int SOURCE_ID = 160002;

    private static Context context;
    private static KeyboardGuide keyboardGuide;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        keyboardGuide = new KeyboardGuide();
    }

    public static Context get() {
        return context;
    }

    public static int getSid() {
        return SID;
    }

    public static int getSourceId() {
        return SOURCE_ID;
    }

    public static KeyboardGuide getKeyboardGuide() {
        return keyboardGuide;
    }

    /** Guide to enable the input method named in the card settings. */
    public static class KeyboardGuide {

        public String getTitle() {
            return context.getString(R.string.core_keyboard_guide_title);
        }

        /** True while the input method is not among the enabled ones. */
        public boolean needsGuide() {
            String ime = CardSettings.getKeyboardGuideSwitch(context).inputMethod;
            String enabled = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_INPUT_METHODS);
            if (enabled != null) {
                for (String id : enabled.split(":")) {
                    if (id.startsWith(ime + "/")) {
                        return false;
                    }
                }
            }
            return true;
        }

        /** Opens the system input-method settings. */
        public void launchGuide() {
            context.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
