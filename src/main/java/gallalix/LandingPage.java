/*
 * Enumerates the landing scenes, each with a key string and three string resources: title, message
 * and button label. getTypeByKey maps a key carried in an intent back to its constant.
 * launchFunction dispatches on the constant to the battery app, the memory booster or the CPU
 * cooler screen.
 */
package gallalix;

import android.content.Context;
import android.content.Intent;

import com.soltavex.cleaner.R;
import com.soltavex.cooler.ui.CpuGuardActivity;

/**
 * The scenes that open a landing page: each has its key (reports, result page), its texts and
 * the function that answers it.
 */
public enum LandingPage {

    LOW_BATTERY("lowbattery", R.string.landing_low_battery_title, R.string.landing_low_battery_message,
            R.string.landing_button_battery),
    FAST_DRAIN("fastdrain", R.string.landing_fast_drain_title, R.string.landing_fast_drain_message,
            R.string.landing_button_battery),
    BACKGROUND_TRAFFIC("bgtraffic", R.string.landing_bg_traffic_title, R.string.landing_bg_traffic_message,
            R.string.landing_button_boost),
    HIGH_CPU("highcpu", R.string.landing_high_cpu_title, R.string.landing_high_cpu_message,
            R.string.landing_button_cool),
    HIGH_MEMORY("highmemory", R.string.landing_high_memory_title, R.string.landing_high_memory_message,
            R.string.landing_button_boost),
    CPU_COOLER("cpucooler", R.string.landing_cpu_cooler_title, R.string.landing_cpu_cooler_message,
            R.string.landing_button_cool);

    /**
     * Used as the intent extra and the result page key; keys must differ, because getTypeByKey
     * returns the first match.
     */
    public final String key;
    public final int titleRes;
    public final int messageRes;
    public final int buttonRes;

    LandingPage(String key, int titleRes, int messageRes, int buttonRes) {
        this.key = key;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.buttonRes = buttonRes;
    }

    /** The page with this key, or null. */
    public static LandingPage getTypeByKey(String key) {
        // Linear search over the six constants; a null key matches none, since equals is called on
        // each constant's own key.
        for (LandingPage page : values()) {
            if (page.key.equals(key)) {
                return page;
            }
        }
        return null;
    }

    /** Starts the function that answers the scene: battery app, booster or CPU cooler. */
    public void launchFunction(Context context) {
        switch (this) {
            case LOW_BATTERY:
            case FAST_DRAIN:
                // The key also serves as the referrer or the "from" value, e.g. "fastdrain".
                FeatureLauncher.launchBattery(context, key);
                break;
            case BACKGROUND_TRAFFIC:
            case HIGH_MEMORY:
                FeatureLauncher.launchBooster(context, key);
                break;
            // Reached by HIGH_CPU and CPU_COOLER; any constant added later lands here too unless
            // it gets its own case.
            default:
                context.startActivity(new Intent(context, CpuGuardActivity.class));
                break;
        }
    }
}
