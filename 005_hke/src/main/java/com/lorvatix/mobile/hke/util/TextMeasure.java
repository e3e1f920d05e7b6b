/*
 * Measures text with a Paint: font height from the bounds of the glyph M, and the width of whole
 * strings. Heights are cached by character, integer text size and typeface. The static Rect
 * buffers are shared, so heightBounds is used only under the heightCache lock and textBounds only
 * under its own lock.
 */
package com.lorvatix.mobile.hke.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;

public final class TextMeasure {
    private static final char[] charM = new char[]{'M'};
    private static final char[] char8 = new char[]{'8'};
    private static final SparseArray<Float> heightCache = new SparseArray<>();
    private static final Rect heightBounds = new Rect();
    private static final SparseArray<Float> widthCache = new SparseArray<>();
    private static final Rect widthBounds = new Rect();
    private static final Rect textBounds = new Rect();

    private static float textHeight(char[] text, Paint paint) {
        // The lookup, the measurement and the cache fill all run under one lock, so concurrent
        // callers do not interleave writes to heightBounds.
        final int key = glyphKey(text[0], paint);
        synchronized (heightCache) {
            Float height = heightCache.get(key);
            if (height != null) {
                return height;
            }
            paint.getTextBounds(text, 0, 1, heightBounds);
            float fontHeight = heightBounds.height();
            heightCache.put(key, fontHeight);
            return fontHeight;
        }
    }

    private static int glyphKey(char ch, Paint paint) {
        // Text size is truncated, so 14 and 14.5 share a key. The character is shifted left by 15
        // bits, and the size and a typeface offset of 0 or 0x1000 or 0x2000 are added below it;
        // 'M' at size 36 in bold gives 77 shifted left by 15, plus 36, plus 0x1000.
        final int textSize = (int) paint.getTextSize();
        final Typeface typeface = paint.getTypeface();
        if (typeface == Typeface.DEFAULT) {
            return (ch << 15) + textSize;
        } else if (typeface == Typeface.DEFAULT_BOLD) {
            return (ch << 15) + textSize + 0x1000;
        } else if (typeface == Typeface.MONOSPACE) {
            return (ch << 15) + textSize + 0x2000;
        } else {
            return (ch << 15) + textSize;
        }
    }

    public static float fontHeight(Paint paint) {
        return textHeight(charM, paint);
    }

    public static float measureTextWidth(String text, Paint paint) {
        synchronized (textBounds) {
            paint.getTextBounds(text, 0, text.length(), textBounds);
            return textBounds.width();
        }
    }
}
