// Stand-in for the Yungao ad SDK's reward video manager. No real ad is shown: a request for a
// placement key gives received and cached, a show gives display, complete, reward and close, all
// posted on the main looper; an empty key fails.
package com.yungao.jhsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.yungao.jhsdk.SDKConfiguration;
import com.yungao.jhsdk.interfaces.AdViewRewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class AdViewRewardVideoManager {
    private static final String TAG = "AdViewRewardVideo";
    private static final AdViewRewardVideoManager INSTANCE = new AdViewRewardVideoManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AdViewRewardVideoListener> listeners = new HashMap<>();

    public static AdViewRewardVideoManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(SDKConfiguration configuration, String key) {
        Log.i(TAG, "init(" + key + ")");
    }

    public void requestAd(Activity activity, final String key, final AdViewRewardVideoListener listener) {
        Log.i(TAG, "requestAd(" + key + ")");
        if (TextUtils.isEmpty(key)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(key);
                }
            });
            return;
        }
        listeners.put(key, listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdRecieved(key);
                listener.onAdRewardVideoCached(key);
            }
        });
    }

    /** Shows the ad requested for key; a key that was never requested shows nothing. */
    public void showRewardVideo(Activity activity, final String key) {
        final AdViewRewardVideoListener listener = listeners.remove(key);
        Log.i(TAG, "showRewardVideo(" + key + ")" + (listener == null ? ": not requested" : ""));
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplay(key);
                listener.onAdRewardVideoComplete(key);
                listener.onAdRewardVideoReward(key);
                listener.onAdClose(key);
            }
        });
    }
}
