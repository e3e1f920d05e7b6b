/*
 * Draws a filled rectangle with a stroke along only its top and right edges, fitted to whatever
 * bounds the host view assigns. The constructor sets both paints once. Each draw call recomputes
 * the line points and the fill rectangle from the current bounds, reusing preallocated arrays.
 */
package com.lorvatix.mobile.hke.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BorderDrawable extends Drawable {

    private final Paint strokePaint;
    private final Paint fillPaint;
    private final RectF bounds = new RectF();
    /**
     * Holds two line segments of four floats each, top edge then right edge, in the layout
     * drawLines expects.
     */
    private final float[] linePoints = new float[8];

    public BorderDrawable(int color, int width, int fill) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fill);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();

        // Zero-size bounds draw nothing.
        if (rect.width() == 0 || rect.height() == 0) {
            return;
        }

        // The top line sits half a stroke below the top so the whole stroke stays inside the
        // bounds; with bounds 0,0,100,50 and width 4 it runs at y=2 from x=0 to 100.
        linePoints[0] = rect.left;
        linePoints[1] = rect.top + strokePaint.getStrokeWidth() / 2;

        linePoints[2] = rect.right;
        linePoints[3] = rect.top + strokePaint.getStrokeWidth() / 2;

        // The right line starts one full stroke down so it meets the top line without overlapping
        // it: x=98 from y=4 to 50 in the same example.
        linePoints[4] = rect.right - strokePaint.getStrokeWidth() / 2;
        linePoints[5] = rect.top + strokePaint.getStrokeWidth();

        linePoints[6] = rect.right - strokePaint.getStrokeWidth() / 2;
        linePoints[7] = rect.bottom;
        // The fill is inset by the stroke width at top and right so it does not paint under the
        // strokes: 0,4,96,50 in the example.
        bounds.set(rect.left, rect.top + strokePaint.getStrokeWidth(), rect.right - strokePaint.getStrokeWidth(), rect.bottom);

        canvas.drawRect(bounds, fillPaint);
        canvas.drawLines(linePoints, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
