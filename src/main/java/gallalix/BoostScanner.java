/*
 * Runs the booster's scan and boost. startScan builds fresh loaders and starts both, and their
 * callbacks pass results to the ProcessListener and the BoostCallbacks. startBoost kills the
 * checked packages and stores the boost time that isProtectedTime measures against. release drops
 * the listener, callbacks and loaders, and the null checks in the callbacks then drop any results
 * that arrive late.
 */
package gallalix;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Joins the two loaders of the booster: AppListLoader gives the running apps (showScanResult),
 * MemoryCleaner the memory they hold (onMemoryBoosted). startBoost kills the checked apps.
 */
public class BoostScanner implements BoostStateStore, AppListLoader.Callback, MemoryCleaner.Callback {
    /** How long after a boost the memory counts as freshly boosted. */
    static final long PROTECT_WINDOW = 3 * 60 * 1000L;

    private final Context context;
    private ProcessListener<ProcessItem> listener;
    private BoostCallbacks callbacks;
    private AppListLoader appLoader;
    private MemoryCleaner memoryCleaner;

    public BoostScanner(Context context, ProcessListener<ProcessItem> listener, BoostCallbacks callbacks) {
        // Keeps the application context, so the scanner does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.callbacks = callbacks;
    }

    @Override
    public boolean isProtectedTime() {
        // The window is 180000 ms: a boost 100000 ms ago still counts as protected, one 200000 ms
        // ago does not.
        return System.currentTimeMillis() - TimeUtils.getLastBoostTime() < PROTECT_WINDOW;
    }

    @Override
    public void startScan() {
        appLoader = new AppListLoader(this);
        memoryCleaner = new MemoryCleaner(this);
        appLoader.reportOpened();
        appLoader.startLoad();
        memoryCleaner.startScan();
    }

    @Override
    public void startBoost(List<ProcessItem> items) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ProcessItem item : items) {
            if (item.checked) {
                // Unchecked items are skipped and left running.
                am.killBackgroundProcesses(item.packageName);
            }
        }
        // The time is stored even when no item was checked.
        TimeUtils.setLastBoostTime(System.currentTimeMillis());
    }

    @Override
    public void release() {
        listener = null;
        callbacks = null;
        appLoader = null;
        memoryCleaner = null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onListLoaded(List<ProcessItem> apps) {
        if (listener != null) {
            listener.showScanResult(apps, MemoryUtils.getUsedMemory(), MemoryUtils.getMemoryInfo()[1]);
        }
    }

    @Override
    public void onMemoryResult(List<String> killList, int memoryMb) {
        // The long shift keeps large values from overflowing int; the clamp then caps every result
        // of 2048 MB or more (2048 << 20 = 2147483648) at 2147483647.
        if (callbacks != null) {
            // In bytes, as the booster formats memory sizes
            callbacks.onMemoryBoosted((int) Math.min((long) memoryMb << 20, Integer.MAX_VALUE));
        }
    }
}
