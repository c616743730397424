/*
 * A FrameLayout whose XML children are the content. Each show method swaps in one generated status
 * panel and hides those children. showContent removes the panel and makes every child visible
 * again.
 */
package com.game.m.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.m.R;

/**
 * Holds the content and shows one of its states over it: loading, empty or no network. The empty
 * and no-network states carry a retry control that calls the retry listener.
 */
public class MultipleStatusView extends FrameLayout {
    private View statusView;
    /**
     * Read when the retry control is clicked, so it may be set or changed after a status is shown.
     */
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showLoading() {
        showStatus(R.string.status_loading, false);
    }

    public void showEmpty() {
        showStatus(R.string.status_empty, true);
    }

    public void showNoNetwork() {
        showStatus(R.string.status_no_network, true);
    }

    public void showContent() {
        if (statusView != null) {
            // Only one panel exists at a time. It is removed before the children are made visible,
            // so it is not counted among them.
            removeView(statusView);
            statusView = null;
        }
        // Every remaining child is made visible, including any that was hidden before a status was
        // shown.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    private void showStatus(int text, boolean retry) {
        // Clearing the previous panel first keeps panels from stacking, and keeps the loop below
        // from hiding anything but content.
        showContent();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        LinearLayout status = new LinearLayout(getContext());
        status.setOrientation(LinearLayout.VERTICAL);
        status.setGravity(Gravity.CENTER);
        TextView message = new TextView(getContext());
        message.setText(text);
        status.addView(message);
        if (retry) {
            TextView retryView = new TextView(getContext());
            retryView.setText(R.string.status_retry);
            // Padding is in pixels, not dp.
            retryView.setPadding(0, 24, 0, 24);
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetryClickListener != null) {
                        onRetryClickListener.onClick(v);
                    }
                }
            });
            status.addView(retryView);
        }
        statusView = status;
        // Added last at full size, so it fills the frame over the hidden content.
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
