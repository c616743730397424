// Stand-in for the Yungao ad SDK: banner callbacks, each given the placement key.
package com.yungao.jhsdk.interfaces;

public interface AdViewBannerListener {
    void onAdReady(String key);

    void onAdDisplay(String key);

    void onAdClick(String key);

    void onAdClose(String key);

    void onAdFailed(String key);
}
