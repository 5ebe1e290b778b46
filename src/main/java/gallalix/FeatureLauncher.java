package gallalix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltavex.boost.memorybooster.main.BoosterMainActivity;

/**
 * Starts the features that recommendation cards point to.
 */
public class FeatureLauncher {
    /** The battery app that the result cards promote. */
    public static final String BATTERY_PACKAGE = "com.dianxinos.dxbs";

    /** Opens the memory booster; from names the entry (passed as extra "from"). */
    public static void launchBooster(Context context, String from) {
        Intent intent = new Intent(context, BoosterMainActivity.class);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the battery app when installed, else its store page; referrer (may be null) is added
     * to the store link.
     */
    public static void launchBattery(Context context, String referrer) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BATTERY_PACKAGE);
        if (intent == null) {
            String url = "market://details?id=" + BATTERY_PACKAGE;
            if (referrer != null) {
                url += "&referrer=" + Uri.encode(referrer);
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
