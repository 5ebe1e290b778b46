// Stand-in for the ad network's native ad (channels 2 and 10 hand it out as getRealData()).
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
    final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }
}
