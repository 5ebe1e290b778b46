// Stand-in for the ad service SDK's logger.
package com.duapps.ad.base;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
