package gallalix;

import android.app.ActivityManager;
import android.os.Debug;

public class MemoryHelper {

    /** The total PSS of each process, in KB; none when the system gives no figures. */
    public static int[] getProcessMemory(ActivityManager am, int[] pids) {
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        if (infos == null) {
            return new int[0];
        }
        int[] sizes = new int[infos.length];
        for (int i = 0; i < infos.length; i++) {
            sizes[i] = infos[i].getTotalPss();
        }
        return sizes;
    }
}
