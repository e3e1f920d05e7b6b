/*
 * Draws the keys of a layout model, each as an optional icon, an optional text sub label and a
 * main label loaded as an image, plus a top separator line. On a hardware-accelerated canvas every
 * key is drawn straight to the screen on each frame; in software, keys are drawn into a cached
 * bitmap that is then copied to the screen. refresh() sets needsRedraw, which makes drawKeys
 * repaint every key, while invalidateKey() collects single keys that drawKeys repaints alone when
 * no full redraw is pending. drawKeys clears both after each pass. The held and shift flags choose
 * which label, icon and colour each key returns.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.ImageUtils;
import com.lorvatix.mobile.hke.util.TextMeasure;
import com.lorvatix.mobile.hke.util.ViewUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 键盘视图。负责界面绘制工作。内部会自动根据用户提供的keyboardModel绘制界面。
 */
public class KeyboardView extends View {
    /**
     * Shared by all label drawing; drawLabel sets the typeface, size and colour again for each sub
     * label it draws.
     */
    private final Paint paint = new Paint();
    /**
     * Paints only the separator: a 0.5dp line in a fixed colour.
     */
    private final Paint separatorPaint = new Paint();
    //软件绘制时使用的缓存bitmap
    private Bitmap cacheBitmap;
    /**
     * Reused across frames; onDraw binds it to cacheBitmap.
     */
    private Canvas cacheCanvas = new Canvas();
    /**
     * While true, the next drawKeys pass repaints every key, and invalidateKey ignores single keys
     * because that pass covers them.
     */
    private boolean needsRedraw = false;

    /**
     * May be null: onMeasure then falls back to View defaults, and drawKeys draws nothing.
     */
    protected SipKeyboardLayout keyboardModel;

    /**
     * A set, so a key that is invalidated twice before a draw is repainted once.
     */
    private Set<Key> dirtyKeys = new HashSet<Key>();

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        separatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        separatorPaint.setStrokeWidth(DisplayUtils.dpToPx(context,0.5f));
        separatorPaint.setStyle(Paint.Style.FILL);
        separatorPaint.setColor(0xffd7d9e3);
    }

    /**
     * 更改用于时绘制键盘的模型。
     *
     * @param keyboard 模型
     */
    public void setKeyboard(SipKeyboardLayout keyboard) {
        // The measured size comes from the model, so a relayout is requested as well as a full
        // repaint.
        keyboardModel = keyboard;
        refresh();
        requestLayout();
    }

    /**
     * 刷新并重绘整个视图。如果你修改了键盘的样式，你需要调用此方法重新绘制。
     */
    public void refresh() {
        // Single dirty keys are dropped because the full redraw covers them; invalidate() is used
        // on the UI thread and postInvalidate() from any other thread.
        dirtyKeys.clear();
        needsRedraw = true;
        if (ViewUtils.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void invalidateKey(Key key) {
        // Skipped while a full redraw is already pending, since it will repaint this key anyway.
        if (needsRedraw || key == null) {
            return;
        }
        dirtyKeys.add(key);
        // Key coordinates exclude padding; a key at (10,20) with left padding 4 and top padding 6
        // invalidates a rectangle starting at (14,26).
        int x = (int) (key.getX() + getPaddingLeft());
        int y = (int) (key.getY() + getPaddingTop());
        if (ViewUtils.isMainThread()) {
            invalidate(x, y, (int) (x + key.getWidth()), (int) (y + key.getHeight()));
        } else {
            postInvalidate(x, y, (int) (x + key.getWidth()), (int) (y + key.getHeight()));
        }
    }

    /**
     * Reused for each dirty key's clip, so drawing allocates no Rect.
     */
    private Rect clipBounds = new Rect();

    /**
     * Passed to getLabel and getSubLabel; each change triggers a full refresh.
     */
    private boolean held = false;

    /**
     * 进入按下状态并刷新。
     */
    public void press() {
        // Returns early when already held, so repeated presses queue no extra redraws.
        if (held) {
            return;
        }
        held = true;
        refresh();
    }

    /**
     * 退出按下状态并刷新。
     */
    public void release() {
        if (!held) {
            return;
        }
        held = false;
        refresh();
    }

    /**
     * 重设按下状态为不按下。
     */
    public void resetHeld() {
        // Does nothing when the view is not held.
        release();
    }

    /**
     * 是否处于按下状态。若是则返回true，否则返回false。
     */
    public boolean isHeld() {
        return held;
    }

    /**
     * Read by getIcon, getLabel and getTextColor; setting it does not redraw, so a refresh() is
     * needed before the change shows.
     */
    private boolean shiftState = false;

    /**
     * Whether a pressed key is drawn pressed.
     */
    protected boolean previewEnabled = true;

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    /**
     * 设置绘制时使用的shift状态。
     */
    public void setShiftState(boolean state) {
        shiftState = state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a model, its size is used exactly, whatever the measure specs and padding are.
        if (keyboardModel == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(keyboardModel.getKeyboardWidth(), keyboardModel.getKeyboardHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the cached bitmap; the next software draw creates a new one.
        releaseBuffer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The hardware path keeps no cache and draws every key on each call.
        if (isHardwareAccelerated(canvas)) {
            drawKeys(canvas);
            return;
        }

        // In software the bitmap is repainted only when something is marked or no bitmap exists
        // yet; otherwise the cached pixels are copied unchanged.
        boolean dirty = needsRedraw || !dirtyKeys.isEmpty();
        if (dirty || cacheBitmap == null) {
            // A new or resized bitmap starts empty, so a full redraw is forced before painting
            // into it. With zero width or height no bitmap is made, and nothing is copied.
            if (prepareBuffer()) {
                needsRedraw = true;
                cacheCanvas.setBitmap(cacheBitmap);
            }
            drawKeys(cacheCanvas);
        }
        if (cacheBitmap != null) {
            // The bitmap has the view's full size, so it is placed at the origin.
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
    }

    private static boolean isHardwareAccelerated(Canvas canvas) {
        return canvas.isHardwareAccelerated();
    }

    /**
     * Scales the paint's current alpha by alpha/255 and keeps its RGB; a paint alpha of 200 with a
     * key alpha of 128 gives 200*128/255 = 100.
     */
    private static void applyAlpha(Paint paint, int alpha) {
        int color = paint.getColor();
        paint.setARGB(paint.getAlpha() * alpha / 255, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Returns false only for a zero width or height; a bitmap of the same size is kept, and any
     * other bitmap is replaced by a new ARGB_8888 one of the view's size.
     */
    private boolean prepareBuffer() {
        int height = getHeight();
        int width = getWidth();
        if (height == 0 || width == 0) {
            return false;
        }

        if (cacheBitmap == null || cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {
            releaseBuffer();
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return true;
        }
        // A reused bitmap also returns true, so onDraw still forces a full redraw into it.
        return true;
    }

    private void releaseBuffer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Detaches the canvas from the bitmap before the bitmap is recycled; this call is made
            // only on API 14 and later.
            cacheCanvas.setBitmap(null);
        }
        // Clears any transform left on the reused canvas.
        cacheCanvas.setMatrix(null);
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    private void drawKeys(Canvas canvas) {
        if (keyboardModel == null) {
            return;
        }
        boolean hardware = isHardwareAccelerated(canvas);
        Drawable background = getBackground();
        // A full pass runs when it is forced, when no single keys are queued, or on a hardware
        // canvas.
        boolean doFullDraw = needsRedraw || dirtyKeys.isEmpty();
        if (doFullDraw || hardware) {
            // The cached bitmap keeps its old pixels, so in software it is cleared to transparent
            // and the background is painted first.
            if (!hardware && background != null) {
                canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                background.draw(canvas);
            }
            for (Key key : keyboardModel.getKeys()) {
                drawKey(canvas, key, paint);
            }
        } else {
            for (Key key : dirtyKeys) {
                // Skips queued keys that the current model does not contain.
                if (!keyboardModel.containsKey(key)) {
                    continue;
                }
                if (background != null) {
                    int x = (int) (key.getX() + getPaddingLeft());
                    int y = (int) (key.getY() + getPaddingTop());
                    // The clip limits the clearing and the background repaint to this key's
                    // rectangle, so neighbouring keys are not touched.
                    clipBounds.set(x, y, (int) (x + key.getWidth()), (int) (y + key.getHeight()));
                    canvas.save();
                    canvas.clipRect(clipBounds);
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    background.draw(canvas);
                    canvas.restore();
                }
                drawKey(canvas, key, paint);
            }
        }

        drawSeparator(canvas);

        // Both markers are reset after any pass, full or partial.
        dirtyKeys.clear();
        needsRedraw = false;
    }

    private void drawSeparator(Canvas canvas) {
        // The line is drawn only when isNotNumberKeyboard() returns true.
        if(!keyboardModel.isNotNumberKeyboard()){
            return ;
        }
        // Placing the line half a stroke width down keeps its whole width inside the top edge; it
        // spans the model's full width.
        canvas.drawLine(0,separatorPaint.getStrokeWidth()/2f,
                keyboardModel.getKeyboardWidth(),separatorPaint.getStrokeWidth()/2f,
                separatorPaint);
    }

    private void drawKey(Canvas canvas, Key key, Paint paint) {
        float x = key.getX() + getPaddingLeft();
        float y = key.getY() + getPaddingTop();
        // The canvas is moved into the key's own coordinates so the icon and labels draw from
        // (0,0); the last step moves it back without save/restore.
        canvas.translate(x, y);
        Drawable icon = key.getIcon(shiftState);
        if (icon != null) {
            drawIcon(canvas, key, icon);
        }
        drawLabel(canvas, key, paint);
        canvas.translate(-x, -y);
    }

    private void drawIcon(Canvas canvas, Key key, Drawable icon) {
        int kw = (int) key.getWidth();
        int kh = (int) key.getHeight();
        int dw = icon.getIntrinsicWidth();
        int dh = icon.getIntrinsicHeight();

        int w;
        int h;
        int x;
        int y;
        // A Drawable reports -1 when it has no intrinsic size; if both sizes are -1, the icon
        // fills the key at offset 0.
        if (dw == -1 && dh == -1) {
            w = kw;
            h = kh;
            x = (kw - w) / 2;
            y = (kh - h) / 2;
        } else {
            // Fits the icon inside the key and keeps its aspect ratio: a 100x60 key with a 50x50
            // icon gives a scale of min(2, 1.2) = 1.2, so the icon is 60x60 at x=20, y=0.
            float scaleFactor = Math.min(kw / (float) dw, kh / (float) dh);
            w = (int) (scaleFactor * dw);
            h = (int) (scaleFactor * dh);
            x = (kw - w) / 2;
            y = (kh - h) / 2;
        }
        Rect bounds = icon.getBounds();
        if (bounds.right != w || bounds.bottom != h) {
            // The bounds start at the origin and are one pixel larger than w by h; the translate
            // below sets the position.
            bounds.set(0, 0, w + 1, h + 1);
        }
        canvas.translate(x, y);
        icon.draw(canvas);
        canvas.translate(-x, -y);
    }

    private void drawLabel(Canvas canvas, Key key, Paint paint) {
        float w = key.getWidth();
        float h = key.getHeight();
        float cx = w * 0.5f;
        float cy = h * 0.5f;
        // Both labels depend on the held state, and the main label also depends on shift.
        String mainLabel = key.getLabel(shiftState, held);
        String subLabel = key.getSubLabel(held);
        if (subLabel != null) {
            paint.setTypeface(key.getTypeface());
            paint.setTextSize(key.getTextSize(getContext()));
            float fontHeight = TextMeasure.fontHeight(paint);
            // The baseline is half a font height below the key's centre.
            float y = cy + fontHeight / 2;

            paint.setTextAlign(Paint.Align.CENTER);
            // Shrinks the text to fit 90% of the key width but never enlarges it: a 100-wide key
            // with 120-wide text gives 90/120 = 0.75.
            float scale = Math.min(1f, w * 0.9f / TextMeasure.measureTextWidth(subLabel, paint));
            paint.setTextSize(paint.getTextSize() * scale);
            paint.setColor(key.getTextColor(shiftState));
            paint.clearShadowLayer();
            applyAlpha(paint, key.getAlpha());
            canvas.drawText(subLabel, 0, subLabel.length(), cx, y, paint);
            paint.clearShadowLayer();
            paint.setTextScaleX(1.0f);
        }
        //绘制主标签。
        if (mainLabel != null) {
            // The main label is passed to decodeSampledDrawable and drawn as an image, with a size
            // chosen by key code.
            int scaledWidth = -1;
            int scaledHeight = -1;
            // Measures "8" with the paint as it stands, which is whatever size a sub label draw
            // last set, if any.
            float scale = Math.min(1f, w * 0.9f / TextMeasure.measureTextWidth("8", paint));
            // 按键码：32 空格，-3 删除，-1 shift
            if (key.getCode() == 32) {
                // For space, a 50-high key gives an image 30 high and 180 wide.
                scaledHeight = (int) (h * 0.6f);
                scaledWidth = scaledHeight * 6;
            } else if (key.getCode() == -3&&keyboardModel.getKeyboardType()!=SIPKeyboardType.NUMBER_KEYBOARD) {
                // Both the non-number delete key and shift get a 26dp square, multiplied by scale.
                scaledWidth = scaledHeight = (int) (scale*DisplayUtils.dpToPx(getContext(), 26));
            } else if (key.getCode() == -1) {
                scaledWidth = scaledHeight = (int) (scale*DisplayUtils.dpToPx(getContext(), 26));
            } else if(key.getCode() == -3&&keyboardModel.getKeyboardType()==SIPKeyboardType.NUMBER_KEYBOARD){
                // On the number keyboard, the delete image is 32dp by 22dp, multiplied by scale.
                scaledWidth = (int) (scale*DisplayUtils.dpToPx(getContext(), 32));
                scaledHeight = (int) (scale*DisplayUtils.dpToPx(getContext(), 22));
            } else {
                // Other keys get a square half the key's height.
                scaledWidth = scaledHeight = (int) (h * 0.5f);
            }
            Drawable icon = ImageUtils.decodeSampledDrawable(mainLabel, scaledWidth, scaledHeight);
            // Centred on the key; the integer halving can move it by up to one pixel.
            drawDrawable(canvas, icon, (int) (cx - scaledWidth / 2), (int) (cy - scaledHeight / 2), scaledWidth, scaledHeight);
        }
    }

    private void drawDrawable(Canvas canvas, Drawable drawable, int drawX, int drawY, int targetW, int targetH) {
        canvas.translate(drawX, drawY);
        // The bounds are set on every call, since the same drawable may be drawn at other sizes.
        drawable.setBounds(0, 0, targetW, targetH);
        drawable.draw(canvas);
        canvas.translate(-drawX, -drawY);
    }

}
