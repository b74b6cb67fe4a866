/*
 * Image view that keeps the width from normal measuring and replaces the height with a value
 * computed from that width, whatever height constraint the parent passed in.
 */
package com.app.applocker.applock.photovault;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a measured width of 300 px gives a height of 300 * 2 - 90 = 510 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // height is twice the measured width minus 90
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 2-90);
    }
}
