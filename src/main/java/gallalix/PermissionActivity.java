package gallalix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.util.Collections;

/**
 * Base of screens that need storage access: asks for runtime permissions and opens the app's
 * settings page where the user can grant them by hand.
 */
public class PermissionActivity extends BaseActivity {

    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Request code of openPermissionSettings; subclasses handle its result. */
    public static final int REQUEST_SETTINGS = 1001;
    private static final int REQUEST_PERMISSIONS = 1002;

    protected TitleBar titleBar;
    protected View settingsView;

    private PermissionHelper.Callback pendingCallback;

    /** A callback that hears onAllGranted when nothing is denied; an unanswered request counts as denied. */
    public interface PermissionCallback extends PermissionHelper.Callback {
        void onAllGranted();

        @Override
        default void onUnknown() {
            onDenied(Collections.<String>emptyList());
        }
    }

    /**
     * Answers at once when every permission is already granted, otherwise asks the user and
     * answers from onRequestPermissionsResult.
     */
    public void checkPermissions(String[] permissions, PermissionHelper.Callback callback) {
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = PermissionHelper.checkSelfPermission(this, permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            PermissionHelper.deliver(callback, permissions, results);
        } else {
            pendingCallback = callback;
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && pendingCallback != null) {
            PermissionHelper.Callback callback = pendingCallback;
            pendingCallback = null;
            PermissionHelper.deliver(callback, permissions, grantResults);
        }
    }

    /** Opens this app's page in the system settings. */
    public void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, REQUEST_SETTINGS);
    }
}
