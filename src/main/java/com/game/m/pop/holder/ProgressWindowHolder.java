package com.game.m.pop.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.game.m.R;

import java.util.Map;

/**
 * The view of a progress window: a progress indicator and a cancel control, hidden when the data
 * holds "hidecancel" -> true. A click on cancel goes to the listener.
 */
public class ProgressWindowHolder {
    private final View view;

    public ProgressWindowHolder(Context context, Map<String, Object> datas, View.OnClickListener listener) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_progress_window, null);
        View cancel = view.findViewById(R.id.cancel);
        cancel.setVisibility(Boolean.TRUE.equals(datas.get("hidecancel")) ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(listener);
    }

    public View getView() {
        return view;
    }

    public void startAction() {
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }
}
