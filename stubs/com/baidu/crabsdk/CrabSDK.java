// Stand-in for the crash reporting service's SDK (no crash server here): it only tracks which
// activity is in front, the page a crash report would name.
package com.baidu.crabsdk;

import android.app.Activity;

public class CrabSDK {
    private static String currentPage;

    public static void onResume(Activity activity) {
        currentPage = activity.getClass().getName();
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }
}
