/*
 * Scans running apps on a pool thread and hands the list to a callback on the main thread.
 * startLoad queues a LoaderTask that holds the loader only weakly. The task reads the context
 * through the loader's callback, runs the scan, and then reads the weak reference again before it
 * delivers. onListLoaded posts the delivery to the main looper of the callback's context, so
 * Callback.onListLoaded always runs on the UI thread.
 */
package gallalix;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppListLoader {
    private Callback callback;

    public interface Callback {
        void onListLoaded(List<ProcessItem> apps);
        Context getContext();
    }

    public AppListLoader(Callback callback) {
        this.callback = callback;
    }

    public void startLoad() {
        ThreadPool.execute(new LoaderTask(this));
    }

    private void onListLoaded(final List<ProcessItem> apps) {
        final Handler handler = new Handler(callback.getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onListLoaded(apps);
            }
        });
    }

    public void reportOpened() {
        EventRecorder.recordOpen(callback.getContext(), "sharp");
    }

    /**
     * Holds the loader weakly, so a queued or running scan does not keep the loader or its
     * callback in memory.
     */
    static class LoaderTask implements Runnable {
        private WeakReference<AppListLoader> loaderRef;

        public LoaderTask(AppListLoader loader) {
            loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void run() {
            AppListLoader loader = loaderRef.get();
            if (loader == null) {
                return;
            }
            Context context = loader.callback.getContext();

            // This passes true, while MemoryCleaner passes false to the same scanner.
            final ArrayList<ProcessItem> list = RunningAppScanner.scan(context, true);
            // The reference is read again after the scan, which may take a while; if the loader
            // was collected in the meantime, the result is dropped without a call.
            loader = loaderRef.get();
            if (loader != null) {
                loader.onListLoaded(list);
            }
        }
    }
}
