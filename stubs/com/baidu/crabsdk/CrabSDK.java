// Stand-in for the crash reporting service's SDK (no crash server here): it logs the page
// events that the service would attach to a crash report.
package com.baidu.crabsdk;

import android.app.Activity;
import android.util.Log;

public class CrabSDK {
    public static void onResume(Activity activity) {
        Log.d("CrabSDK", "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d("CrabSDK", "pause " + activity.getClass().getSimpleName());
    }
}
