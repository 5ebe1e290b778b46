package gallalix;

/**
 * A running app found by RunningAppScanner: its package, label, process ids and the memory they
 * use (bytes; 0 when the scan skipped memory). checked marks it for killing (on by default).
 */
public class ProcessItem {
    public String packageName;
    public String appName;
    public long memory;
    public boolean checked = true;
    int[] pids;

    public ProcessItem(String packageName, String appName, int[] pids) {
        this.packageName = packageName;
        this.appName = appName;
        this.pids = pids;
    }

    public int[] getPids() {
        return pids;
    }
}
