// Stand-in for the Yungao ad SDK's splash manager. No real ad is shown: a request gives
// received, puts a placeholder in the container and gives display, then close after a short
// countdown; a click on it gives onAdClick; an empty key fails. Callbacks are posted on the main
// looper.
package com.yungao.jhsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yungao.jhsdk.interfaces.AdViewSplashListener;
import com.yungao.jhsdk.view.AdViewLayout;

public class AdViewSplashManager {
    public static final long COUNTDOWN_MS = 3000;
    private static final AdViewSplashManager INSTANCE = new AdViewSplashManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AdViewSplashManager getInstance(Context context) {
        return INSTANCE;
    }

    public void requestAd(final Activity activity, final String key, View bottomView,
                          final ViewGroup container, final AdViewSplashListener listener) {
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(key);
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    listener.onAdFailed(key);
                    return;
                }
                listener.onAdRecieved(key);
                AdViewLayout ad = new AdViewLayout(activity);
                ad.showAd(Color.rgb(239, 108, 0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(close);
                        listener.onAdClick(key);
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdDisplay(key);
                handler.postDelayed(close, COUNTDOWN_MS);
            }
        });
    }
}
