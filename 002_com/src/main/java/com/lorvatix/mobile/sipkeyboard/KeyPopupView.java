/*
 * Shows a key label in a popup with text half the key height, centered in the top two thirds of
 * the key rather than the whole key; onSizeChanged stores the size, then recomputes the baseline
 * through the overridden computeBaseline.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Rect;

final class KeyPopupView extends KeyView {

	private final static String upperMeasureChar = "W";
	private final static String lowerMeasureChar = "w";

	KeyPopupView(Context context) {
		super(context);
	}
	
	final int getKeyWidth() {
		return keyWidth;
	}

	final void setKeyWidth(int width) {
		keyWidth = width;
	}

	final int getKeyHeight() {
		return keyHeight;
	}

	final void setKeyHeight(int height) {
		keyHeight = height;
	}

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		keyWidth = width;
		keyHeight = height;

		// Uses half the key height for text, smaller than the two thirds in KeyView.
		textPaint.setTextSize(keyHeight / 2);
		textX = keyWidth / 2;
		updateTextY();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final float computeBaseline() {
    	Rect fontBounds = new Rect();
    	String reference = uppercase ? upperMeasureChar : lowerMeasureChar;
    	textPaint.getTextBounds(reference, 0, 1, fontBounds);
    	
        int textHeight = Math.abs(fontBounds.height());
		// With keyHeight 90 and a glyph 30 high, this gives 60 - (60 - 30) / 2 = 45, all in
		// integer steps.
		float baseLine = keyHeight * 2 / 3 - (keyHeight * 2 / 3 - textHeight) / 2;
        
        return baseLine;
    }
}
