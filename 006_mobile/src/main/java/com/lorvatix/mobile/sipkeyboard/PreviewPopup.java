package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lorvatix.mobile.hke.sipkeyboard.Key;
import com.lorvatix.mobile.hke.sipkeyboard.RepeatKeyboardView;

import java.util.Locale;

/**
 * The bubble over a pressed key: the key's caption, in the shift case, on a plain panel half as
 * wide again as the key and twice as tall, so that its lower half covers the key.
 */
public class PreviewPopup extends View {
    private final int width;
    private final int height;
    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public PreviewPopup(Context context, Key key, int screenWidth, RepeatKeyboardView keyboardView) {
        super(context);
        // Half as wide again, capped at the screen: a 100-wide key gives 150, or 120 on a 120-wide
        // screen.
        width = Math.min(Math.round(key.getWidth() * 1.5f), screenWidth);
        height = Math.round(key.getHeight() * 2);
        panelPaint.setColor(Color.WHITE);
        textPaint.setColor(0xFF38415D);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // keyboardView is used only for its context.
        textPaint.setTextSize(key.getTextSize(keyboardView.getContext()) * 1.5f);
    }

    /**
     * Shows the key's caption, upper case when shifted.
     */
    public void bindKey(Key key, boolean shifted) {
        // A key without text shows an empty bubble.
        String caption = key.getText() == null ? "" : key.getText();
        // Locale.ROOT keeps the case mapping off the device locale, where Turkish would map i to a
        // dotted capital.
        text = shifted ? caption.toUpperCase(Locale.ROOT) : caption.toLowerCase(Locale.ROOT);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs; the size is fixed at construction.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(0, 0, width, height, width / 6f, width / 6f, panelPaint);
        // Centres the text in the top half; ascent is negative: height 120, ascent -30, descent 8
        // give (60 + 30 - 8) / 2 = 41.
        float baseline = (height / 2f - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(text, width / 2f, baseline, textPaint);
    }
}
