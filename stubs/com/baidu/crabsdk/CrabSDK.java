// Stand-in for the crash reporting service's SDK (no crash server here): the activity calls are
// no-ops.
package com.baidu.crabsdk;

import android.app.Activity;

public class CrabSDK {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
