/*
 * Draws the default horizontal bar first, then paints the progress text over it with its own
 * Paint.
 */
package com.game.m.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that shows its number at the end of the bar.
 */
public class NumberProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.rgb(21, 101, 192));
        // 10 dp, converted to pixels by the screen density.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "%";
        float width = textPaint.measureText(text);
        // x follows the filled fraction but is capped so the text ends at the right edge. With
        // width 300 and text 20, progress 50/100 gives 150 and progress 100 gives 280.
        // max(getMax(), 1) avoids division by zero.
        float x = Math.min(getWidth() * getProgress() / (float) Math.max(getMax(), 1), getWidth() - width);
        // Since ascent is negative, this baseline centres the text vertically.
        canvas.drawText(text, x, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
