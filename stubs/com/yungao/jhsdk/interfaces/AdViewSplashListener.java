// Stand-in for the Yungao ad SDK: splash callbacks, each given the placement key.
package com.yungao.jhsdk.interfaces;

import android.view.ViewGroup;

public interface AdViewSplashListener {
    void onAdSplashNotifyCallback(String key, ViewGroup container, int viewVisibility, int visibility);

    void onAdRecieved(String key);

    void onAdFailed(String key);

    void onAdDisplay(String key);

    void onAdClose(String key);

    void onAdClick(String key);
}
