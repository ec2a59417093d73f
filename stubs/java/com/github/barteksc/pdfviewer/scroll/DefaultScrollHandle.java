// Stand-in for android-pdf-viewer's DefaultScrollHandle: written from this app's callers; draws the page number bubble.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class DefaultScrollHandle {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DefaultScrollHandle(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
    }

    /** Draws the 1-based page number at the right edge, as far down the view as fraction says. */
    public void draw(Canvas canvas, int right, int viewTop, int viewHeight, float fraction, int page) {
        String text = String.valueOf(page + 1);
        float width = paint.measureText(text) + 24 * density, height = 40 * density;
        float top = viewTop + (viewHeight - height) * fraction;
        RectF bubble = new RectF(right - width, top, right, top + height);
        paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(bubble, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, bubble.left + 12 * density, bubble.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
