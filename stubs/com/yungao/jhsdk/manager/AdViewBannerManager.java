// Stand-in for the Yungao ad SDK's banner manager. No real ad is shown: a request fills the
// placement's AdViewLayout with a placeholder and gives ready, then display; a click on it gives
// onAdClick; an empty key fails. Callbacks are posted on the main looper.
package com.yungao.jhsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.yungao.jhsdk.interfaces.AdViewBannerListener;
import com.yungao.jhsdk.view.AdViewLayout;

import java.util.HashMap;
import java.util.Map;

public class AdViewBannerManager {
    private static final AdViewBannerManager INSTANCE = new AdViewBannerManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AdViewLayout> layouts = new HashMap<>();

    public static AdViewBannerManager getInstance(Context context) {
        return INSTANCE;
    }

    public AdViewLayout getAdViewLayout(Context context, String key) {
        AdViewLayout layout = new AdViewLayout(context);
        layouts.put(key, layout);
        return layout;
    }

    public void requestAd(Activity activity, final String key, final AdViewBannerListener listener) {
        final AdViewLayout layout = layouts.get(key);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key) || layout == null) {
                    listener.onAdFailed(key);
                    return;
                }
                layout.showAd(Color.rgb(21, 101, 192), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(key);
                    }
                });
                listener.onAdReady(key);
                listener.onAdDisplay(key);
            }
        });
    }
}
