package gallalix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and the delivery of a request's outcome to its callback.
 */
public class PermissionHelper {

    /** Outcome of a permission request; exactly one method is called per request. */
    public interface Callback {
        /** Every asked permission is granted. */
        void onGranted(List<String> grantedPermissions);

        /** At least one asked permission is denied. */
        void onDenied(List<String> deniedPermissions);

        /** The request was interrupted and gave no answer. */
        void onUnknown();
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Sorts results into granted and denied and calls the callback once. Empty results mean the
     * request was cancelled. A PermissionActivity.PermissionCallback hears onAllGranted instead
     * of onGranted.
     */
    static void deliver(Callback callback, String[] permissions, int[] results) {
        if (results.length == 0) {
            callback.onUnknown();
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied);
        } else if (callback instanceof PermissionActivity.PermissionCallback) {
            ((PermissionActivity.PermissionCallback) callback).onAllGranted();
        } else {
            callback.onGranted(granted);
        }
    }
}
