/*
 * Draws one label centred in large black type on a white rounded panel. setKeyValue swaps the
 * label and invalidates so onDraw repaints it. The width and height passed in fix the text size
 * and the corner radius, while the panel and text are laid out on the view's measured size.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Preview of the pressed key that PopupTouchListener shows in its own window above the key: the
 * key's label, large, on a plain panel.
 */
public final class KeyPreview extends View {

    public int width;

    public int height;

    private String keyValue = "";

    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyPreview(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        panelPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFF000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text is half the given height; a height of 120 gives 60-pixel text.
        textPaint.setTextSize(height / 2f);
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is an eighth of the given width; a width of 96 rounds corners by 12.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), width / 8f, width / 8f, panelPaint);
        // ascent is negative, so this baseline puts the glyphs' vertical middle at the view's
        // middle.
        float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(keyValue, getWidth() / 2f, baseline, textPaint);
    }
}
