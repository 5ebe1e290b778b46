// Stand-in for the ad service SDK's click call-back of an ad and its media view.
package com.duapps.ad;

public interface DuMediaCallBack {
    void onAdClick();
}
