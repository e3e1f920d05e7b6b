/*
 * Image view that draws a one-line text label centered over its image. onMeasure makes the view
 * 1.5 times as tall as it is wide, capped by the offered height. onSizeChanged then sets the text
 * size to two thirds of the height, centers the text horizontally and recomputes the baseline,
 * which subclasses can change by overriding computeBaseline.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

public class KeyView extends ImageView {
	private String label;
	
	protected float textX;
	private float textY;
	
	protected int keyWidth;
	protected int keyHeight;

	protected Paint textPaint;
	
	/**
	 * Picks W or w as the measuring glyph; setting it does not move the baseline until setText or
	 * a size change calls updateTextY.
	 */
	protected boolean uppercase;

	private static final String upperMeasureChar = "W";
	private static final String lowerMeasureChar = "w";
	
	private static float aspectRatio = 1.5f;

	private void setBold(boolean useBold) {
		if (textPaint != null) {
			textPaint.setFakeBoldText(useBold);
		}
	}

	public final void setUpperCase(boolean upper) {
		uppercase = upper;
	}
	
	public final boolean isUpperCase() {
		return uppercase;
	}

	public final boolean getKeyState() {
		return uppercase;
	}
	
	KeyView(Context context) {
		super(context);

		initPaint();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int height;
	    int width = MeasureSpec.getSize(widthMeasureSpec);
	    final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	    // Width 100 wants height 150; if the spec offers only 120, then 120 is used. The spec mode
	    // is not consulted.
	    if (measuredHeight < (height = (int) (width * aspectRatio))) {
	    	height = measuredHeight;
	    }
	    	
	    setMeasuredDimension(width, height);
	}
	
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		keyWidth = width;
		keyHeight = height;

		textPaint.setTextSize(keyHeight * 2 / 3);
		textX = keyWidth / 2;
		updateTextY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        canvas.drawText(label, textX, textY, textPaint);
    }
	
    final void setText(String string) {
		setLabelText(string);
	}
    
    final String getLabel() {
    	return label;
    }

	private void initPaint() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Starts with W as the label, so onDraw has a string even before setText is called.
		setLabelText(upperMeasureChar);
	}

	private void setLabelText(String text) {
		label = text;
		updateTextY();
		invalidate();
	}
	
	protected final void updateTextY() {
		textY = computeBaseline();
	}

    /**
     * 计算文字基线的 y 坐标
     */
    protected float computeBaseline() {
    	Rect fontBounds = new Rect();
    	String reference = uppercase ? upperMeasureChar : lowerMeasureChar;
    	textPaint.getTextBounds(reference, 0, 1, fontBounds);
    	
        int textHeight = Math.abs(fontBounds.height());
		// Centers the glyph height within the key: keyHeight 90 and a glyph height of 40 give 90 -
		// 25 = 65.
		float baseLine = keyHeight - (keyHeight - textHeight) / 2;
        
        return baseLine;
    }
}
