package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

/**
 * Key view that draws its label text itself over the image; the same view as 001's
 * keyboard.KeyButton, in the package of 003's keyboard.
 */
public final class KeyButton extends ImageView {
  /**
   * Height is capped at 1.5 times the measured width.
   */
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

  public final void setUpperCase(boolean b) {
    upperCase = b;
    // text must not be null here; it is set by the constructor before any call.
    String s = text;
    String s1;
    if (upperCase) {
      s1 = s.toUpperCase();
    } else {
      s1 = s.toLowerCase();
    }
    setLabel(s1);
  }

  /**
   * Whether the label shows upper case.
   */
  public final boolean getCaseMode() {
    return upperCase;
  }

  public KeyButton(Context context) {
    super(context);
    paint = new Paint(1);
    paint.setColor(-16777216);
    paint.setTextAlign(Paint.Align.CENTER);
    // Starts with a measuring letter as the label so text is never null before the first layout.
    String s = upperCase ? MEASURE_UPPER : MEASURE_LOWER;
    setLabel(s);
  }

  @Override
  protected final void onMeasure(int i, int j) {
    super.onMeasure(i, j);
    int k = View.MeasureSpec.getSize(i);
    int l = View.MeasureSpec.getSize(j);

    // For a width of 40, height is limited to 60.
    int i1 = (int) (k * TEXT_SCALE);
    if (i1 < l)
      l = i1;
    setMeasuredDimension(k, l);
  }

  protected final void onSizeChanged(int i, int j, int k, int l) {
    keyWidth = i;
    keyHeight = j;

    // Text size is two thirds of the key height, e.g. 30 for a 45-pixel key.
    paint.setTextSize(keyHeight * 2 / 3);
    textX = keyWidth / 2;
    updateTextPosition();
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // textY is a baseline, so the label sits vertically centred.
    canvas.drawText(text, textX, textY, paint);
  }

  public final void setText(String s) {
    setLabel(s);
  }

  public void setLabel(String text) {
    this.text = text;
    updateTextPosition();
    invalidate();
  }

  private void updateTextPosition() {
    float f = calcTextY(text);
    textY = f;
  }

  public final String getText() {
    return text;
  }

  /**
   * Centres the baseline using the smaller of the label's height and a reference glyph's height,
   * so tall glyphs don't push the text off centre.
   */
  private float calcTextY(String text) {
    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    int i;
    int j = Math.abs(rect.height());

    String s;
    if (upperCase) {
      s = MEASURE_UPPER;
    } else {
      s = MEASURE_LOWER;
    }
    String s2 = s;
    // A label starting with a digit is measured against "8"; an empty label would throw here.
    if (Character.isDigit(this.text.charAt(0)))
      s2 = MEASURE_DIGIT;
    paint.getTextBounds(s2, 0, s2.length(), rect);
    int k = Math.abs(rect.height());
    if (j > k)
      i = k;
    else
      i = j;
    // For a key height of 60 and a glyph height of 20, the baseline is 60 - 20 = 40.
    return keyHeight - (keyHeight - i) / 2;
  }
}
