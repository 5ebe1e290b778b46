/*
 * Reads the device memory figures and derives used memory as total minus available; formatMemory
 * truncates a float byte count to long before formatting.
 */
package gallalix;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory, from ActivityManager.MemoryInfo, in bytes.
 */
public class MemoryUtils {

    /** [0] available, [1] total. */
    public static long[] getMemoryInfo() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new long[]{info.availMem, info.totalMem};
    }

    public static long getUsedMemory() {
        long[] info = getMemoryInfo();
        // E.g. 4,000 MB total and 1,500 MB available gives 2,500 MB used.
        return info[1] - info[0];
    }

    public static String formatMemory(float bytes) {
        return SizeFormatter.format((long) bytes);
    }
}
