package gallalix;

import android.os.Build;

public class DeviceUtils {

    /** Before Android 4.2, whose WebView exposes every public method of a JavaScript interface. */
    public static boolean isOldDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
