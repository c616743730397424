// Stand-in for the Yungao ad SDK's native ad manager. No real ad is fetched: a non-empty key
// gives an ad marked "tt" whose origin is an express ad with a placeholder view; an empty or
// null key gives null.
package com.yungao.jhsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yungao.jhsdk.model.natives.NativeAdModel;
import com.yungao.jhsdk.view.AdViewLayout;

public class AdViewNativeManager {
    private static final AdViewNativeManager INSTANCE = new AdViewNativeManager();

    public static AdViewNativeManager getInstance(Context context) {
        return INSTANCE;
    }

    public NativeAdModel getNativeAd(Activity activity, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final AdViewLayout view = new AdViewLayout(activity);
        view.showAd(Color.rgb(46, 125, 50), null);
        return new NativeAdModel("tt", new TTNativeExpressAd() {
            @Override
            public View getExpressAdView() {
                return view;
            }
        });
    }
}
