/*
 * Checks that treat a null collection as empty, and a null, finishing or destroyed activity as
 * gone.
 */
package gallalix;

import android.app.Activity;

import java.util.Collection;

public class CheckUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** Null, finishing or destroyed. */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
