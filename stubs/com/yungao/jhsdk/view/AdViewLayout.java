// Stand-in for the Yungao ad SDK's ad view: no real ad is shown, an ad shows as a solid
// placeholder with the word AD.
package com.yungao.jhsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdViewLayout extends FrameLayout {

    public AdViewLayout(Context context) {
        super(context);
    }

    /** Puts the placeholder in this layout; clicks on it go to onClick when one is given. */
    public View showAd(int color, View.OnClickListener onClick) {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(24);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(color);
        ad.setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        if (onClick != null) {
            ad.setOnClickListener(onClick);
        }
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return ad;
    }
}
