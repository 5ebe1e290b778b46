/*
 * Finds running processes on a new thread, estimates their memory in megabytes, and can then kill
 * them. startScan launches MemoryScanTask, which holds the cleaner weakly, scans, collects one
 * package name per item and sums the memory of their pids. publishResult stores the names as the
 * kill list and posts them, with the total, to the callback on the main thread. killProcesses does
 * nothing until a scan has published a non-empty list.
 */
package gallalix;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemoryCleaner {
    private List<String> killList;
    private Callback callback;

    public interface Callback {
        void onMemoryResult(List<String> killList, int memoryMb);
        Context getContext();
    }

    public MemoryCleaner(Callback callback) {
        this.callback = callback;
    }

    public void killProcesses() {
        if (killList == null || killList.isEmpty()) {
            return;
        }
        final ActivityManager am = (ActivityManager) callback.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (String process : killList) {
            // Calls the system once for each package in the list published by the latest scan.
            am.killBackgroundProcesses(process);
        }
    }

    public void startScan() {
        new Thread(new MemoryScanTask(this)).start();
    }

    public void reportMemoryHigh() {
        EventRecorder.recordEvent(callback.getContext(), "memory_high");
    }

    void publishResult(final List<String> list, final int memory) {
        // Kept so killProcesses can act on the last published list; a later scan replaces it.
        killList = list;
        final Handler handler = new Handler(callback.getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMemoryResult(list, memory);
            }
        });
    }

    static class MemoryScanTask implements Runnable {
        private WeakReference<MemoryCleaner> cleanerRef;

        public MemoryScanTask(MemoryCleaner cleaner) {
            cleanerRef = new WeakReference<>(cleaner);
        }

        private void loadProcesses() {
            MemoryCleaner cleaner = cleanerRef.get();
            if (cleaner == null) {
                return;
            }
            Context context = cleaner.callback.getContext();
            final List<ProcessItem> processList = RunningAppScanner.scan(context, false);
            final List<String> killList = new ArrayList<>();
            for (ProcessItem process : processList) {
                // One entry per scanned item, in scan order, so a package shared by several items
                // appears more than once.
                killList.add(process.packageName);
            }
            final int memory = calculateMemoryMb(context, processList);
            // Read again after the scan and the memory sum; a cleaner collected in the meantime
            // gets no result.
            cleaner = cleanerRef.get();
            if (cleaner != null) {
                cleaner.publishResult(killList, memory);
            }
        }

        private int calculateMemoryMb(Context context, List<ProcessItem> list) {
            int size = list.size();
            int count = 0;
            int memSizes[];
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (int i = 0; i < size; i++) {
                // Returns one kilobyte figure per pid. These are summed per item, then across all
                // items.
                memSizes = MemoryHelper.getProcessMemory(am, list.get(i).getPids());

                int memSize = 0;
                for (int memKb: memSizes) {
                    memSize += memKb; // KB
                }

                count += memSize;
            }

            // Converts the KB total to MB, dropping the fraction. For example, 3500 KB gives 3 MB,
            // and an empty list gives 0.
            return (int) (((1.f) * count) / 1024);
        }

        @Override
        public void run() {
            loadProcesses();
        }
    }
}
