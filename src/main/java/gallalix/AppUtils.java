package gallalix;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The package's version name, or "" when it is not installed. */
    public static String getAppVersion(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
