// Stand-in for the install attribution service's receiver (no attribution server): it logs the
// install referrer it would send.
package com.ipl.iplclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("InstallReferrer", "referrer: " + intent.getStringExtra("referrer"));
    }
}
