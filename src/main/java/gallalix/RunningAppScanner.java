package gallalix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the running apps (one item per package, this app left out). Runs on the caller's thread.
 */
public class RunningAppScanner {

    /**
     * @param withMemory also read each app's memory (total PSS of its processes) into
     *                   ProcessItem.memory
     */
    public static ArrayList<ProcessItem> scan(Context context, boolean withMemory) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, List<Integer>> pidsByPkg = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // pkgList names the packages in the process; else the process name starts with one
                String[] pkgs = p.pkgList != null ? p.pkgList : new String[]{p.processName.split(":")[0]};
                for (String pkg : pkgs) {
                    if (pkg.equals(context.getPackageName())) {
                        continue;
                    }
                    List<Integer> pids = pidsByPkg.get(pkg);
                    if (pids == null) {
                        pids = new ArrayList<>();
                        pidsByPkg.put(pkg, pids);
                    }
                    pids.add(p.pid);
                }
            }
        }
        ArrayList<ProcessItem> list = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> e : pidsByPkg.entrySet()) {
            int[] pids = new int[e.getValue().size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = e.getValue().get(i);
            }
            ProcessItem item = new ProcessItem(e.getKey(), appLabel(pm, e.getKey()), pids);
            if (withMemory) {
                for (int kb : MemoryHelper.getProcessMemory(am, pids)) {
                    item.memory += kb * 1024L;
                }
            }
            list.add(item);
        }
        return list;
    }

    /** The app's label, or the package name when the package manager does not know it. */
    static String appLabel(PackageManager pm, String pkg) {
        String label = TrashScanner.labelOf(pm, pkg);
        return label != null ? label : pkg;
    }
}
