package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Builds the views of one keyboard popup. Sizes are design values for a 640-wide screen: create runs
 * measureKeys and then scaleKeys, and the popup must be set before the views are built.
 */
abstract class BaseKeyBoardFactory {
    Activity activity;
    boolean isLandscape = false;
    /**
     * This is the design width that measureKeys divides. scaleKeys then overwrites it with the
     * real screen width.
     */
    int keyboardWidth = 640;
    float scale = 1.0F;

    int horizontalMargin = 0;
    int verticalMargin = 10;

    /**
     * With the values below, the unscaled height is 76 + 4 * (76 + 2 * 10) = 460.
     */
    private int rowCount = 4;
    int keyHeight = 76;
    /**
     * These copy keyHeight's value at construction, not the field itself, and each one is scaled
     * separately in scaleKeys.
     */
    int topBarHeight = keyHeight;

    int cancelButtonWidth = keyHeight;

    int keyboardHeight = 0;

    int functionKeyWidth = 0;
    int functionKeyHeight = keyHeight;

    int keySlotWidth = 0;
    int bottomKeyHeight = functionKeyHeight;
    int doneTextSize = 1;
    RelativeLayout keyLayout;
    /**
     * Null until KeyboardPopup.create sets it; createDoneButton, createImageButton and createKey
     * all read it.
     */
    KeyboardPopup popup = null;

    /**
     * Measures and lays out nothing: subclasses' field initializers run after this, and create
     * measures and scales afterwards.
     */
    BaseKeyBoardFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any type other than COMPLETE_KEYBOARD gets the number pad.
     */
    static BaseKeyBoardFactory create(Activity activity, SipKeyBoard.SIPKeyboardType keyboardType) {
        BaseKeyBoardFactory factory;
        if (keyboardType == SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD) {
            factory = new CompleteKeyBoardFactory(activity);
        } else {
            factory = new NumberKeyBoardFactory(activity);
        }
        // The order matters: scaleKeys replaces keyboardWidth with the screen width, which
        // measureKeys must not see.
        factory.measureKeys();
        factory.scaleKeys();
        return factory;
    }

    abstract void layoutKeys();

    /**
     * Works in 640-wide design pixels. For example, 10 keys 56 wide give a margin of (640 / 10 -
     * 56) / 2 = 4 by integer division, and 0 keys throw ArithmeticException.
     */
    void measureKeys() {
        // A square screen counts as portrait.
        isLandscape = getScreenHeight() < getScreenWidth();
        // Calls the subclass overrides while keyboardWidth is still 640.
        horizontalMargin = (keyboardWidth / getButtonSpacing() - getButtonWidth()) / 2;
        keyboardHeight = topBarHeight + rowCount * (keyHeight + 2 * verticalMargin);
    }

    protected void scaleKeys() {
        // Landscape scales by the screen height, so the keyboard is no wider than in portrait.
        scale = (float) (isLandscape ? getScreenHeight() : getScreenWidth()) / keyboardWidth;
        // keyboardWidth is the whole screen width in both orientations. For example, a 1080-wide
        // portrait screen gives scale 1.6875 and a key height of 128. Each value truncates on its
        // own, so keyboardHeight (776) need not equal the sum of its scaled parts.
        keyboardWidth = getScreenWidth();
        keyHeight = (int) (keyHeight * scale);
        keyboardHeight = (int) (keyboardHeight * scale);
        horizontalMargin = (int) (horizontalMargin * scale);
        verticalMargin = (int) (verticalMargin * scale);
        functionKeyHeight = (int) (functionKeyHeight * scale);
        bottomKeyHeight = (int) (bottomKeyHeight * scale);
        topBarHeight = (int) (topBarHeight * scale);
        cancelButtonWidth = (int) (cancelButtonWidth * scale);
    }

    /**
     * The delete key (id 100) and the done key (id 101).
     */
    void createDoneButton() {
        ImageButton deleteButton = createImageButton(activity, 100, "backgroud_key_del");
        // The image is bounded by one key slot and the bottom row height, then shrunk to 80%.
        setButtonImage(deleteButton, KeyboardPopup.loadImage("image_key_del"), keySlotWidth, bottomKeyHeight, 0.8F);
        popup.deleteButton = deleteButton;

        Button doneButton = new Button(activity);
        doneButton.setTextSize(doneTextSize);
        doneButton.setText("完成");
        doneButton.setId(101);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setBackgroundDrawable(popup.getDrawable("backgroud_key_done"));
        doneButton.setPadding(0, 0, 0, 0);
        popup.doneButton = doneButton;
    }

    void bindButtonListeners() {
        popup.setPressedBackground(popup.doneButton, "backgroud_key_done", "backgroud_key_done_pressed");
        popup.setPressedBackground(popup.deleteButton, "backgroud_key_del", "backgroud_key_del_pressed");
    }

    final ImageButton createImageButton(Context context, int id, String background) {
        ImageButton button = new ImageButton(context);
        button.setId(id);
        button.setBackgroundDrawable(popup.getDrawable(background));
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    /**
     * Fits the bitmap into the bounds keeping its aspect ratio, then shrinks it by the factor.
     */
    static void setButtonImage(ImageButton button, Bitmap bitmap, float maxWidth, float maxHeight, float factor) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // For example, a 100x50 bitmap in an 80x80 box with factor 0.8 gets ratio min(0.8, 1.6) *
        // 0.8 = 0.64, giving 64x32.
        float ratio = Math.min(maxWidth / bitmapWidth, maxHeight / bitmapHeight) * factor;
        button.setImageBitmap(Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * ratio),
                (int) (bitmapHeight * ratio), true));
    }

    final KeyButton createKey(char c, int id, String background) {
        KeyButton key = new KeyButton(activity);
        key.setText(String.valueOf(c));
        key.setId(id);
        key.setBackgroundDrawable(popup.getDrawable(background));
        key.setPadding(0, 0, 0, 0);
        // The popup receives every key click. KeyboardPopup.setClickListeners also sets it again
        // on all views.
        key.setOnClickListener(popup);
        return key;
    }

    private int getScreenWidth() {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    private int getScreenHeight() {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Grows the paint size from 3 until the text's height or width exceeds the box divided by the
     * factor, and gives the last size that fits, in sp.
     */
    final int fitTextSize(int width, int height, String text, float factor) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Rect bounds = new Rect();
        Paint paint = new Paint();
        int size = 3;
        // bounds starts empty, so the first pass always runs. On exit, size is two past the last
        // size that fitted.
        while (-bounds.top <= height / factor && bounds.right <= width / factor) {
            paint.setTextSize(size);
            paint.getTextBounds(text, 0, text.length(), bounds);
            size++;
        }
        // For example, 44 px at a scaledDensity of 3 gives 14 sp. If size 3 already overflows,
        // size - 2 is 1, which truncates to 0 sp at any scaledDensity above 1.
        return (int) ((size - 2) / metrics.scaledDensity);
    }

    /**
     * measureKeys reads this before scaling, so it must be in 640-wide design pixels.
     */
    abstract int getButtonWidth();

    /**
     * The number of keys in the widest row.
     */
    abstract int getButtonSpacing();
}
