/*
 * Keeps one registered instance per concrete activity class. Each new instance finishes the
 * previous one of the same class and registers itself in a static map of weak references keyed by
 * class name. onDestroy removes the entry only while it still points to this instance, so an old
 * instance destroyed after its replacement leaves the new entry in place.
 */
package gallalix;

import android.os.Bundle;

import com.baidu.crabsdk.CrabSDK;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class SingleInstanceActivity extends BaseActivity {
    /**
     * Values are weak references, so the map does not keep an activity alive.
     */
    private static WeakHashMap<String, WeakReference<SingleInstanceActivity>>  instances =
            new WeakHashMap<String, WeakReference<SingleInstanceActivity>>();
    private final String className = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SingleInstanceActivity activity = findInstance(className);
        if (activity != null) {
            // The older instance is finished before this one registers, so the map then points to
            // this instance.
            activity.finish();
        }

        synchronized (instances) {
            instances.put(className, new WeakReference<SingleInstanceActivity>(this));
        }
    }

    private SingleInstanceActivity findInstance(String className) {
        WeakReference<SingleInstanceActivity> ref = instances.get(className);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The identity check stops a replaced instance from removing its successor's entry.
        if (findInstance(className) == this) {
            synchronized (instances) {
                instances.remove(className);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrabSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrabSDK.onPause(this);
    }
}
