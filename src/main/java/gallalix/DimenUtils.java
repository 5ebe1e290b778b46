package gallalix;

import android.content.Context;

public class DimenUtils {

    private static float density;

    /** Reads the screen density of the app context again (e.g. after a configuration change). */
    public static void init() {
        density = AppContext.get().getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return Math.round(dp * density);
    }
}
