/*
 * Logs each broadcast it receives, adding a second line for SCREEN_ON or USER_PRESENT; any other
 * action gets only the first line.
 */
package com.soltavex.cleanmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gallalix.DebugLog;

public class ScreenOnReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("ScreenOnReceiver", "ScreenOnReceiver onReceive()");
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action))
            DebugLog.log("ScreenOnReceiver", "Screen on");
        else if ("android.intent.action.USER_PRESENT".equals(action))
            DebugLog.log("ScreenOnReceiver", "Screen user present");
    }
}
