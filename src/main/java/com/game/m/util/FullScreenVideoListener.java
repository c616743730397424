package com.game.m.util;

/**
 * Full-screen video callbacks, as AdUtils.loadFullScreenVideo hands them on; the last string of
 * each is the placement key.
 */
public interface FullScreenVideoListener {
    void onError(int code, String message, String key);

    void onFullScreenVideoAdLoad(String key);

    void onFullScreenVideoCached(String key);

    void onAdShow(String key);

    void onAdVideoBarClick(String key);

    void onAdClose(String key);

    void onVideoComplete(String key);

    void onSkippedVideo(String key);
}
