/*
 * Static helpers over two ad SDKs. loadFullScreenVideo requests a full-screen video for a
 * placement key and relays every load and playback callback to a FullScreenVideoListener, tagged
 * with that key. It shows the ad as soon as it loads. getBigImgAd asks a native-ad manager for an
 * ad model.
 */
package com.game.m.util;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yungao.jhsdk.manager.AdViewNativeManager;
import com.yungao.jhsdk.model.natives.NativeAdModel;

public class AdUtils {

    /**
     * Loads the full-screen video for key and shows it once it is loaded. Every callback is
     * handed on to listener with the key.
     */
    public static void loadFullScreenVideo(final Activity activity, final String key, final FullScreenVideoListener listener) {
        // The slot carries only the placement key.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(key).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message, key);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The interaction listener is attached before showFullScreenVideoAd, so that
                // onAdShow and the later playback callbacks reach the listener.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdShow(key);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdVideoBarClick(key);
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdClose(key);
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete(key);
                    }

                    @Override
                    public void onSkippedVideo() {
                        listener.onSkippedVideo(key);
                    }
                });
                // Placed so that the listener's onFullScreenVideoAdLoad runs before the show call
                // starts playback.
                listener.onFullScreenVideoAdLoad(key);
                // The activity captured from the original call is used for display, so it must
                // still be alive when the asynchronous load finishes.
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
                listener.onFullScreenVideoCached(key);
            }
        });
    }

    /**
     * The native (big image) ad for key, or null when there is none.
     */
    public static NativeAdModel getBigImgAd(Activity activity, String key) {
        // Looks the ad up through the manager instance for this activity.
        return AdViewNativeManager.getInstance(activity).getNativeAd(activity, key);
    }
}
