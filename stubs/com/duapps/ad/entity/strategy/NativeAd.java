// Stand-in for the ad service SDK's native ad: the members the app's cards call. There is no ad
// server; tests implement this and hand an ad to DuNativeAd.offer.
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuMediaCallBack;

public interface NativeAd {
    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdIconUrl();

    String getAdCoverImageUrl();

    String getBrand();

    /** Where the ad came from, as reported in "adsrc". */
    String getSourceType();

    /** Ad network code (2 and 10: the primary network, 4/8/13 admob, 7 brand, 9/22 banner). */
    int getAdChannelType();

    /** The network's own ad object, e.g. com.facebook.ads.NativeAd for channels 2 and 10. */
    Object getRealData();

    /** Makes the view open the ad on click; each click is passed to the call-back. */
    void registerViewForInteraction(View view);

    void setAdCallBack(DuMediaCallBack callBack);

    void unregisterView();

    void destroy();
}
