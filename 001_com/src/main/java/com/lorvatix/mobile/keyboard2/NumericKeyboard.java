/*
 * Builds a numeric keypad with digits 1-9 in three rows above a bottom row that holds a
 * toggle/done slot, 0 and backspace, and maps touch coordinates back to those views.
 * initKeyboardSize chooses the phone or pad dimensions for KeyboardLayout. buildKeys reads
 * layout.keySize for every view it creates, so the layout must exist before buildKeys runs.
 * buildKeys fills the shared keys list in a fixed order, and findKeyAt relies on that order when
 * it turns a row and column into a list index. The symbol toggle and the done view share the
 * bottom-left slot; toggleSymbolView shows one of them, and findKeyAt returns whichever one
 * symbolShown selects.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.lorvatix.mobile.keyboard.ImageLoader;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard2.KeyboardLayout.Size;

public final class NumericKeyboard extends BaseKeyboard {
    /**
     * Phone dimensions, passed to KeyboardLayout together with screenSize; initKeyboardSize uses
     * this set when isPad is false and the large set below when it is true.
     */
    private static final Size keyboardSize = new Size(640, 432);
    private static final Size keySize = new Size(188, 86);
    private static final Size keySpacing = new Size(12, 11);

    //for pad
    private static final Size largeKeyboardSize = new Size(2048, 760);
    private static final Size largeKeySize = new Size(600, 148);
    private static final Size largeKeySpacing = new Size(41, 21);

    /**
     * Four rows by three columns. Both values go to KeyboardLayout and findKeyAt, and columnCount
     * also sets how many digits addKeyRow adds and which column each digit takes.
     */
    private static final int rowCount = 4;
    private static final int columnCount = 3;

    private ImageView symbolToggleView;
    private ImageView backspaceView;
    private ImageView doneView;
    /**
     * Picks the toggle's image and callback: true shows the symbol image and makes a toggle click
     * call onSymbol, false shows a letter image and calls onLetter. It can be written directly or
     * through setSymbolKeyboardDisplay.
     */
    public boolean symbolKeyboardDisplay = true;

    /**
     * Records the last toggleSymbolView argument so that findKeyAt returns the bottom-left view
     * that is actually visible; it is false until the first call.
     */
    private boolean symbolShown = false;

    /**
     * Swaps the two views that share the bottom-left slot: true shows the toggle and hides done,
     * false does the reverse. It needs buildKeys to have created both views first.
     */
    public final void toggleSymbolView(boolean show) {
        this.symbolShown = show;

        if (symbolShown) {
            symbolToggleView.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.GONE);
        } else {
            symbolToggleView.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the toggle at 80% of the layout key size, truncated by the int cast, so a 188x86 key
     * gives 150x68. While symbolKeyboardDisplay is true the symbol image is used and isUpper is
     * ignored; otherwise isUpper picks the upper or lower letter image.
     */
    public final void updateLetterImage(boolean isUpper) {
        StringBuilder builder = new StringBuilder();

        if (symbolKeyboardDisplay) {
            builder.append("/picture/symbolletter.png");
        } else {
            builder.append("/picture/").append(isUpper ? "changeletter.png" : "changeletter_lower.png");
        }
        String res = builder.toString();
        ImageLoader.setScaledImage(res, symbolToggleView, (int) (layout.keySize.width * 0.8),
                (int) (layout.keySize.height * 0.8));
    }

    /**
     * Each constructor builds the views after super returns. By then the initializer of
     * symbolKeyboardDisplay has run, so buildKeys sees true and loads the symbol image.
     */
    public NumericKeyboard(Context context) {
        super(context);
        buildKeys();
    }

    private NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeys();
    }

    private NumericKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildKeys();
    }

    @Override
    protected final void initKeyboardSize() {
        // isPad chooses the keyboard size, key size and spacing together, so one pass never mixes
        // phone and pad values; rowCount and columnCount are the same for both.
        layout = new KeyboardLayout(screenSize, isPad ? largeKeyboardSize : keyboardSize,
                isPad ? largeKeySize : keySize, isPad ? largeKeySpacing : keySpacing, rowCount, columnCount);
    }

    /**
     * The toggle and done views get identical LEFT|BOTTOM params, so they overlap and
     * toggleSymbolView decides which one is visible. Only KeyButtons go into keys; the image views
     * are kept in fields and compared by reference in onKeyClick.
     */
    @Override
    protected final void buildKeys() {
        symbolToggleView = createImageView(103);
        if (symbolKeyboardDisplay) {
            ImageLoader.setScaledImage("/picture/symbolletter.png",
                    symbolToggleView,
                    (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        } else {
            ImageLoader.setScaledImage("/picture/changeletter.png",
                    symbolToggleView,
                    (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        }

        RelativeLayout.LayoutParams toggleParams = createKeyParams(FLAG_LEFT | FLAG_BOTTOM);
        addView(symbolToggleView, toggleParams);

        doneView = createImageView(106);
        ImageLoader.setScaledImage("/picture/done.png",
                doneView,
                layout.keySize.width,
                layout.keySize.height);
        RelativeLayout.LayoutParams params = createKeyParams(FLAG_LEFT | FLAG_BOTTOM);
        addView(doneView, params);

        backspaceView = createImageView(105);
        ImageLoader.setScaledImage("/picture/backspace.png",
                backspaceView,
                layout.keySize.width,
                layout.keySize.height);
        RelativeLayout.LayoutParams backspaceParams = createKeyParams(FLAG_RIGHT | FLAG_BOTTOM);
        addView(backspaceView, backspaceParams);

        // The zero key takes id 991, which is also what the 991+digit formula gives for digit 0.
        // It sits just left of backspace (id 105) and is always index 0 of keys, which is where
        // findKeyAt looks for it.
        KeyButton zeroKey = createKey('0', 991);
        RelativeLayout.LayoutParams zeroParams = createKeyParams(FLAG_BOTTOM);
        zeroParams.addRule(RelativeLayout.LEFT_OF, 105);
        addView(zeroKey, zeroParams);
        keys.add(zeroKey);

        // rows are added bottom-up, so the list order after the zero key is 7-9, 4-6, 1-3
        addLowerRow();
        addMiddleRow();
        addUpperRow();
    }

    /**
     * Each of these constants is used twice: the addXRow methods treat it as the first digit of a
     * row, and findKeyAt treats it as a list offset. For example, 7 is the first digit of the
     * lower row and also the keys index where digits 1-3 begin, so findKeyAt returns 1, 2 and 3
     * for row 0. This works only with the add order in buildKeys.
     */
    private static final int row0Start = 7;
    private static final int row1Start = 4;
    private static final int row2Start = 1;

    /**
     * Digits 1-3, stacked above id 996 (digit 5), so this row sits over the middle row.
     */
    private void addUpperRow() {
        addKeyRow(row2Start, row2Start + columnCount - 1, 996);
    }

    /**
     * Digits 4-6, stacked above id 999 (digit 8) in the lower row.
     */
    private void addMiddleRow() {
        addKeyRow(row1Start, row1Start + columnCount - 1, 999);
    }

    /**
     * Digits 7-9, stacked above id 991, the zero key.
     */
    private void addLowerRow() {
        addKeyRow(row0Start, row0Start + columnCount - 1, 991);
    }

    /**
     * Adds the digits start..end inclusive, each with id 991+digit. The column comes from digit
     * mod columnCount: remainder 1 pins the key to the left edge, 2 places it RIGHT_OF the
     * previous digit's id, and 0 pins it to the right edge. For example, 8 % 3 = 2 puts 8 right of
     * id 998 (digit 7). Every key in a row sits ABOVE the same bottomId.
     */
    private void addKeyRow(int start, int end, int bottomId) {
        for (int i = start; i <= end; i++) {
            int id = 991 + i;
            KeyButton key = createKey((char) (i + '0'), id);

            RelativeLayout.LayoutParams params;
            if (i % columnCount == 1) {
                params = createKeyParams(FLAG_LEFT);
            } else if (i % columnCount == 2) {
                params = createKeyParams(NONE);
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            } else {
                params = createKeyParams(FLAG_RIGHT);
            }

            params.addRule(RelativeLayout.ABOVE, bottomId);
            addView(key, params);

            keys.add(key);
        }
    }

    /**
     * Creates the toggle, done, backspace and zero views with the same steps as the start of
     * buildKeys, but adds no digit rows.
     */
    private void initSymbolViews() {
        symbolToggleView = createImageView(103);
        if (symbolKeyboardDisplay) {
            ImageLoader.setScaledImage("/picture/symbolletter.png",
                    symbolToggleView,
                    (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        } else {
            ImageLoader.setScaledImage("/picture/changeletter.png",
                    symbolToggleView,
                    (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        }

        RelativeLayout.LayoutParams toggleParams = createKeyParams(FLAG_LEFT | FLAG_BOTTOM);
        addView(symbolToggleView, toggleParams);

        doneView = createImageView(106);
        ImageLoader.setScaledImage("/picture/done.png",
                doneView,
                layout.keySize.width,
                layout.keySize.height);
        RelativeLayout.LayoutParams params = createKeyParams(FLAG_LEFT | FLAG_BOTTOM);
        addView(doneView, params);

        backspaceView = createImageView(105);
        ImageLoader.setScaledImage("/picture/backspace.png",
                backspaceView,
                layout.keySize.width,
                layout.keySize.height);
        RelativeLayout.LayoutParams backspaceParams = createKeyParams(FLAG_RIGHT | FLAG_BOTTOM);
        addView(backspaceView, backspaceParams);

        KeyButton zeroKey = createKey('0', 991);
        RelativeLayout.LayoutParams zeroParams = createKeyParams(FLAG_BOTTOM);
        zeroParams.addRule(RelativeLayout.LEFT_OF, 105);
        addView(zeroKey, zeroParams);
        keys.add(zeroKey);
    }

    /**
     * Creates only the toggle view, with the same steps as buildKeys.
     */
    private void addSymbolToggle() {
        symbolToggleView = createImageView(103);
        if (symbolKeyboardDisplay) {
            ImageLoader.setScaledImage("/picture/symbolletter.png",
                    symbolToggleView,
                    (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        } else {
            ImageLoader.setScaledImage("/picture/changeletter.png",
                    symbolToggleView,
                    (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        }

        RelativeLayout.LayoutParams toggleParams = createKeyParams(FLAG_LEFT | FLAG_BOTTOM);
        addView(symbolToggleView, toggleParams);
    }

    /**
     * Creates only the done view, in the same bottom-left slot as the toggle.
     */
    private void addDoneButton() {
        doneView = createImageView(106);
        ImageLoader.setScaledImage("/picture/done.png",
                doneView,
                layout.keySize.width,
                layout.keySize.height);
        RelativeLayout.LayoutParams params = createKeyParams(FLAG_LEFT | FLAG_BOTTOM);
        addView(doneView, params);
    }

    /**
     * Creates only the backspace view, with id 105, which the zero key anchors on.
     */
    private void addBackspaceButton() {
        backspaceView = createImageView(105);
        ImageLoader.setScaledImage("/picture/backspace.png",
                backspaceView,
                layout.keySize.width,
                layout.keySize.height);
        RelativeLayout.LayoutParams params = createKeyParams(FLAG_RIGHT | FLAG_BOTTOM);
        addView(backspaceView, params);
    }

    /**
     * Creates only the zero key and appends it to keys; its list index depends on what was added
     * before it.
     */
    private void addZeroKey() {
        KeyButton zeroKey = createKey('0', 991);
        RelativeLayout.LayoutParams zeroParams = createKeyParams(FLAG_BOTTOM);
        zeroParams.addRule(RelativeLayout.LEFT_OF, 105);
        addView(zeroKey, zeroParams);
        keys.add(zeroKey);
    }

    /**
     * Key-sized params with zero margin; every view on this keyboard uses the same size.
     */
    private RelativeLayout.LayoutParams createKeyParams(int flags) {
        return createKeyParams(layout.keySize.width, layout.keySize.height, flags, 0);
    }

    /**
     * A negative y returns emptyView. Otherwise computeRow and computeColumn split the area past
     * extraPadding into the 4x3 grid. Rows 0-2 index keys through the row start constants, which
     * gives 1-3, 4-6 and 7-9 from top to bottom. In row 3, column 0 returns the visible toggle or
     * done view, column 1 returns the zero key at index 0, and any other column returns backspace.
     * A row outside 0-3 throws.
     */
    @Override
    final View findKeyAt(int x, int y) {
        if (y < 0) {
            return emptyView;
        }

        int row = computeRow(y, layout.extraPadding.height, rowCount);
        int column = computeColumn(x, layout.extraPadding.width, columnCount);

        switch (row) {
            case 0:
                return keys.get(row0Start + column);
            case 1:
                return keys.get(row1Start + column);
            case 2:
                return keys.get(row2Start + column);
            case 3:
                if (column == 0) {
                    if (symbolShown) {
                        return symbolToggleView;
                    } else {
                        return doneView;
                    }
                } else if (column == 1) {
                    return keys.get(0);
                } else {
                    return backspaceView;
                }
        }

        throw new RuntimeException("Invalid Row");
    }


    /**
     * Gives each digit key its idle background when it is created; restoreKeyImage puts back the
     * same image.
     */
    @Override
    protected final KeyButton createKey(char c, int id) {
        KeyButton keyButton = super.createKey(c, id);
        ImageLoader.setBackground(isPad ? "/picture/numbt.png" : "/picture/button.png", keyButton);
        return keyButton;
    }

    /**
     * KeyButton is tested first, so a KeyButton always gets the digit-key pressed image. The image
     * views get numbt.png on phone and pad alike.
     */
    @Override
    final void updatePressedImage(View key) {
        if (key instanceof KeyButton) {
            if (isPad) {
                ImageLoader.setBackground("/picture/numbt_pressed.png", key);
            } else {
                ImageLoader.setBackground("/picture/button_press.png", key);
            }
        } else if (key instanceof ImageView) {
            ImageLoader.setBackground("/picture/numbt.png", key);
        }
    }

    /**
     * Reverses updatePressedImage: digit keys go back to their creation background and image views
     * get letter.png.
     */
    @Override
    final void restoreKeyImage(View key) {
        if (key instanceof KeyButton) {
            if (isPad) {
                ImageLoader.setBackground("/picture/numbt.png", key);
            } else {
                ImageLoader.setBackground("/picture/button.png", key);
            }

        } else if (key instanceof ImageView) {
            ImageLoader.setBackground("/picture/letter.png", key);
        }
    }

    /**
     * Does nothing while no listener is set. Digit keys are reported via `onKeyClick`. The toggle
     * reports `onSymbol` or `onLetter` depending on `symbolKeyboardDisplay` at click time, not on
     * the image shown.
     */
    @Override
    final void onKeyClick(View key) {
        if (listener == null) {
            return;
        }

        if (key instanceof KeyButton) {
            listener.onKeyClick(key);
            return;
        }

        // Views other than these three produce no callback.
        if (key == backspaceView) {
            listener.onBackspace();
        } else if (key == symbolToggleView) {
            if (symbolKeyboardDisplay) {
                listener.onSymbol();
            } else {
                listener.onLetter();
            }
        } else if (key == doneView) {
            listener.onDone();
        }
    }

    /**
     * Only stores the flag. The toggle image changes on the next updateLetterImage call, while
     * onKeyClick uses the new value at once.
     */
    public final void setSymbolKeyboardDisplay(boolean symbolKeyboardDisplay) {
        this.symbolKeyboardDisplay = symbolKeyboardDisplay;
    }

    private boolean isSymbolKeyboardDisplay() {
        return symbolKeyboardDisplay;
    }
}
