/*
 * Progress bar that paints a single line of text centred over itself after the normal bar drawing,
 * defaulting to black text with a preset message. setText and setTextColor change what is painted
 * and request a redraw.
 */
package com.app.applocker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    private Paint textPaint;
    private String text = "we are saving your preferences. Please wait";

    public TextProgressBar(Context context) {
        super(context);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        // Bounds are relative to the baseline origin, so subtracting their centre centres the
        // glyphs: width 400 and bounds 0..200 give x 100; height 100 and bounds -30..0 give y 65.
        int x = (getWidth() / 2) - textRect.centerX();
        int y = (getHeight() / 2) - textRect.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    public synchronized void setText(String text) {
        // A null text makes onDraw fail on text.length().
        this.text = text;
        drawableStateChanged();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        drawableStateChanged();
        invalidate();
    }
}
