// Stand-in for the Yungao ad SDK: reward video callbacks, each given the placement key.
package com.yungao.jhsdk.interfaces;

public interface AdViewRewardVideoListener {
    void onAdRecieved(String key);

    void onAdRewardVideoCached(String key);

    void onAdDisplay(String key);

    void onAdRewardVideoComplete(String key);

    void onAdRewardVideoReward(String key);

    void onAdClose(String key);

    void onAdClick(String key);

    void onAdFailed(String key);
}
