// Stand-in for the ad network's AdChoices mark shown beside its ads.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText(expandable ? "AdChoices" : "i");
        setContentDescription("AdChoices " + nativeAd.placementId);
    }
}
