/*
 * Shows a SeekBar that runs vertically. The superclass measures, lays out and draws a horizontal
 * bar with width and height swapped, and the canvas is rotated to stand it upright.
 */
package com.welsadex.news.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // For a view 40 wide and 300 tall, rotating by -90 and shifting by -300 puts the track's
        // start at the bottom and its end at the top, so progress grows upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the height as the width makes the superclass size its track for the horizontal
        // bar.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped here and the result is swapped back on the next line, which gives
        // the view its real width and height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The superclass places the thumb for the unswapped size; lay it out again for the swapped one.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
