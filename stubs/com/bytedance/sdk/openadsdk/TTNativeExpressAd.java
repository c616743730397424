// Stand-in for the Bytedance ad SDK's express ad: the view it renders.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
