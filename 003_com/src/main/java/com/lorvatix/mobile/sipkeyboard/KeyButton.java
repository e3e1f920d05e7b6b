/*
 * Draws a key's label with its own Paint over whatever image the ImageView shows, centred across
 * the key and placed vertically by the height of a reference glyph. setLabel stores the text and
 * recomputes the baseline, and onSizeChanged sets the text size and horizontal centre from the new
 * size, so a label set before layout gets its final position only once the view is sized.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

/**
 * Key view that draws its label text itself over the image; the same view as 001's
 * keyboard.KeyButton, in the package of 003's keyboard.
 */
public final class KeyButton extends ImageView {
  private static float TEXT_SCALE = 1.5f;
  private static final String MEASURE_UPPER = "W";
  private static final String MEASURE_LOWER = "w";
  private static final String MEASURE_DIGIT = "8";
  // 控件宽度
  public int keyWidth;
  private float textX;
  private float textY;
  // 控件高度
  public int keyHeight;
  // 控件标签
  public String text;
  public boolean upperCase;
  public Paint paint;

  public final void setUpperCase(boolean upperCase) {
    this.upperCase = upperCase;
    String label;
    if (upperCase) {
      // Replaces the stored label itself, so a later call re-cases whatever the key shows at that
      // moment.
      label = text.toUpperCase();
    } else {
      label = text.toLowerCase();
    }
    setLabel(label);
  }

  /**
   * Whether the label shows upper case.
   */
  public final boolean getCaseMode() {
    return upperCase;
  }

  public KeyButton(Context context) {
    super(context);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.BLACK);
    paint.setTextAlign(Paint.Align.CENTER);
    // upperCase is still false here, so every key starts with the label "w" and text is set before
    // any other method runs.
    setLabel(upperCase ? MEASURE_UPPER : MEASURE_LOWER);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);

    // Caps the height at 1.5 times the width: a 60-pixel-wide key offered 120 pixels is measured
    // 60 by 90.
    int maxHeight = (int) (width * TEXT_SCALE);
    if (maxHeight < height)
      height = maxHeight;
    setMeasuredDimension(width, height);
  }

  @Override
  protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    keyWidth = width;
    keyHeight = height;

    // Text size is two thirds of the height by integer division, so a 90-pixel key gets size 60.
    paint.setTextSize(keyHeight * 2 / 3);
    textX = keyWidth / 2;
    updateTextPosition();
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawText(text, textX, textY, paint);
  }

  public final void setText(String text) {
    setLabel(text);
  }

  public void setLabel(String text) {
    this.text = text;
    updateTextPosition();
    invalidate();
  }

  private void updateTextPosition() {
    textY = calcTextY(text);
  }

  public final String getText() {
    return text;
  }

  private float calcTextY(String text) {
    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    int glyphHeight;
    int labelHeight = Math.abs(rect.height());

    String reference;
    if (upperCase) {
      reference = MEASURE_UPPER;
    } else {
      reference = MEASURE_LOWER;
    }
    // Needs a non-empty label, because charAt(0) throws on an empty one.
    if (Character.isDigit(this.text.charAt(0)))
      reference = MEASURE_DIGIT;
    paint.getTextBounds(reference, 0, reference.length(), rect);
    int referenceHeight = Math.abs(rect.height());
    // Labels taller than the reference, such as brackets, are placed as if they had its height, so
    // they share its baseline.
    if (labelHeight > referenceHeight)
      glyphHeight = referenceHeight;
    else
      glyphHeight = labelHeight;
    // Baseline that centres the glyph height in the key: a 90-pixel key with a 40-pixel glyph
    // draws at 90 - 25 = 65.
    return keyHeight - (keyHeight - glyphHeight) / 2;
  }
}
