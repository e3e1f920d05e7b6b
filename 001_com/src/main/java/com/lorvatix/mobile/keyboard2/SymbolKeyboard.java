/*
 * Builds a four-row symbol keyboard from KeyChars.SYMBOLS_1 to SYMBOLS_4 plus shift, backspace,
 * letter-toggle and done image views, and maps touches back to them. initKeyboardSize builds the
 * KeyboardLayout and derives columnBounds, the x position where each row's symbol keys begin.
 * findKeyAt uses these bounds to find the column and to send touches at either end of the lower
 * two rows to the side views. buildKeys fills symbolKeys starting with the bottom row, and the row
 * start constants that findKeyAt reads depend on that order. onKeyClick forwards symbol presses as
 * onKeyClick and the side views as the backspace, letter and done callbacks.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.lorvatix.mobile.keyboard.ImageLoader;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.KeyChars;
import com.lorvatix.mobile.keyboard2.KeyboardLayout.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Four-row symbol keyboard with rows of 10, 10, 7 and 5 keys. Shift and backspace flank the 7-key
 * row, and the letter toggle and done flank the 5-key row. Symbol keys live in `symbolKeys`.
 */
public final class SymbolKeyboard extends BaseKeyboard {

    /**
     * Phone dimensions for KeyboardLayout; initKeyboardSize uses them when isPad is false and the
     * large set below when it is true.
     */
    private static final Size keyboardSize = new Size(640, 432);
    private static final Size keySize = new Size(54, 78);
    private static final Size keySpacing = new Size(5, 15);

    //for pad
    private static final Size largeKeyboardSize = new Size(2048, 760);
    private static final Size largeKeySize = new Size(176, 148);
    private static final Size largeKeySpacing = new Size(15, 21);

    /**
     * columnCount describes the widest rows. findKeyAt passes its own per-row counts for the two
     * shorter rows.
     */
    private static final int rowCount = 4;
    private static final int columnCount = 10;

    // start indices of each row in symbolKeys; the bottom row starts at 0
    private static final int thirdRowStart = 5;
    private static final int secondRowStart = 12;
    private static final int topRowStart = 22;

    /**
     * None of the four image views is in symbolKeys. findKeyAt returns them based on the x
     * position, and onKeyClick recognizes them by reference.
     */
    private ImageView letterToggleView;

    private ImageView shiftView;

    private ImageView backspaceView;

    private ImageView doneView;

    /**
     * The initializer runs before each constructor calls buildKeys, so the list exists when keys
     * are added. Index order is bottom row, third, second, then top.
     */
    private List<KeyButton> symbolKeys = new ArrayList<KeyButton>();

    /**
     * Builds all views right after super returns; layout must already be set, because buildKeys
     * reads its sizes.
     */
    public SymbolKeyboard(Context context) {
        super(context);
        buildKeys();
    }

    private SymbolKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeys();
    }

    private SymbolKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildKeys();
    }

    /**
     * isUpper picks the upper or lower letter image. This scales to the full doneKeySize, whereas
     * buildKeys draws the toggle at 80% of that width.
     */
    public final void updateLetterImage(boolean isUpper) {
        String res = "/picture/" + (isUpper ? "changeletter.png" : "changeletter_lower.png");
        ImageLoader.setScaledImage(res, letterToggleView,
                layout.doneKeySize.width, layout.doneKeySize.height);
    }

    /**
     * columnBounds holds, for each row, the x where the symbol keys start. Row 0 starts at the
     * padding, row 1 is indented by one margin plus half a key, row 2 starts past two margins and
     * the shift-width key, and row 3 past two margins and the toggle-width key. For example, with
     * extraPadding.width 10, margin.width 5 and keySize.width 54, row 1 starts at 10 + 5 + 27 =
     * 42.
     */
    @Override
    protected final void initKeyboardSize() {
        layout = new KeyboardLayout(screenSize, isPad ? largeKeyboardSize : keyboardSize,
                isPad ? largeKeySize : keySize, isPad ? largeKeySpacing : keySpacing, rowCount, columnCount);

        columnBounds = new int[]{
                layout.extraPadding.width,
                layout.extraPadding.width + layout.margin.width + layout.keySize.width / 2,
                layout.extraPadding.width + layout.margin.width * 2 + layout.specialKeySize.width,
                layout.extraPadding.width + layout.margin.width * 2 + layout.doneKeySize.width
        };
    }

    /**
     * The side views carry the ids the rows anchor on. The bottom row starts RIGHT_OF the toggle
     * (103), the third row starts RIGHT_OF shift (1027), and shift and backspace sit ABOVE the
     * toggle. Each symbol row then sits ABOVE the first key of the row below it (2054, 2047,
     * 2037).
     */
    @Override
    protected final void buildKeys() {
        letterToggleView = createImageView(103);
        ImageLoader.setScaledImage("/picture/changeletter.png", letterToggleView,
                (int) (layout.doneKeySize.width * 0.8),
                layout.doneKeySize.height);
        // The toggle and done views use doneKeySize with a margin of a fifth of its width, for
        // example 20 for a width of 100, and are pinned to opposite bottom corners.
        RelativeLayout.LayoutParams toggleParams = createToggleParams(FLAG_LEFT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(letterToggleView, toggleParams);

        doneView = createImageView(101);
        ImageLoader.setScaledImage("/picture/done.png", doneView,
                (int) (layout.doneKeySize.width * 0.8),
                layout.doneKeySize.height);
        RelativeLayout.LayoutParams doneParams = createToggleParams(FLAG_RIGHT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(doneView, doneParams);

        shiftView = createImageView(1027);
        ImageLoader.setScaledImage("/picture/shift_fs.png", shiftView,
                layout.specialKeySize.width,
                layout.specialKeySize.height);
        // Shift and backspace use specialKeySize with a margin of an eighth of its width. They sit
        // ABOVE the toggle's id, so they share the row just above the bottom one.
        RelativeLayout.LayoutParams shiftParams = createWideParams(FLAG_LEFT, layout.specialKeySize.width / 8);
        shiftParams.addRule(RelativeLayout.ABOVE, 103);
        addView(shiftView, shiftParams);

        backspaceView = createImageView(100);
        ImageLoader.setScaledImage("/picture/backspace.png", backspaceView,
                layout.specialKeySize.width,
                layout.specialKeySize.height);
        RelativeLayout.LayoutParams backSpaceParams = createWideParams(FLAG_RIGHT, layout.specialKeySize.width / 8);
        backSpaceParams.addRule(RelativeLayout.ABOVE, 103);
        addView(backspaceView, backSpaceParams);

        // Bottom row: ids 2054-2058 and symbolKeys indices 0-4, chained RIGHT_OF the toggle and
        // then each previous key.
        for (int i = 0; i < 5; i++) {
            int id = 2054 + i;
            KeyButton key = createKey(KeyChars.SYMBOLS_4[i], id);

            RelativeLayout.LayoutParams params = createKeyParams(FLAG_BOTTOM, 0);
            if (i == 0) {
                params.addRule(RelativeLayout.RIGHT_OF, 103);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            symbolKeys.add(key);
            addView(key, params);
        }

        // Third row: ids 2047-2053 and indices 5-11, starting right of shift and sitting above the
        // first bottom key.
        for (int i = 0; i < 7; i++) {
            int id = 2047 + i;
            KeyButton key = createKey(KeyChars.SYMBOLS_3[i], id);

            RelativeLayout.LayoutParams params = createKeyParams(NONE, 0);
            if (i == 0) {
                params.addRule(RelativeLayout.RIGHT_OF, 1027);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            params.addRule(RelativeLayout.ABOVE, 2054);

            symbolKeys.add(key);
            addView(key, params);
        }

        // Second row: ids 2037-2046 and indices 12-21. The first key is pinned to the left edge
        // and the rest follow by RIGHT_OF.
        for (int i = 0; i < 10; i++) {
            int id = 2037 + i;

            KeyButton key = createKey(KeyChars.SYMBOLS_2[i], id);

            RelativeLayout.LayoutParams params;
            if (i == 0) {
                params = createKeyParams(FLAG_LEFT, 0);
            } else {
                params = createKeyParams(NONE, 0);
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }

            params.addRule(RelativeLayout.ABOVE, 2047);

            symbolKeys.add(key);
            addView(key, params);
        }

        // Top row: ids 2027-2036 and indices 22-31, above the first key of the second row.
        for (int i = 0; i < 10; i++) {
            int id = 2027 + i;

            KeyButton key = createKey(KeyChars.SYMBOLS_1[i], id);

            RelativeLayout.LayoutParams params;
            if (i == 0) {
                params = createKeyParams(FLAG_LEFT, 0);
            } else {
                params = createKeyParams(NONE, 0);
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }

            params.addRule(RelativeLayout.ABOVE, 2037);

            symbolKeys.add(key);

            addView(key, params);
        }
    }

    /**
     * Creates only the letter toggle, with the same steps as buildKeys.
     */
    private void addLetterToggle() {
        letterToggleView = createImageView(103);
        ImageLoader.setScaledImage("/picture/changeletter.png", letterToggleView,
                (int) (layout.doneKeySize.width * 0.8),
                layout.doneKeySize.height);
        RelativeLayout.LayoutParams toggleParams = createToggleParams(FLAG_LEFT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(letterToggleView, toggleParams);
    }

    /**
     * Creates only the done view, with the same steps as buildKeys.
     */
    private void addDoneButton() {
        doneView = createImageView(101);
        ImageLoader.setScaledImage("/picture/done.png", doneView,
                (int) (layout.doneKeySize.width * 0.8),
                layout.doneKeySize.height);
        RelativeLayout.LayoutParams doneParams = createToggleParams(FLAG_RIGHT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(doneView, doneParams);
    }

    /**
     * Creates only backspace, above the toggle's id.
     */
    private void addBackspaceKey() {
        backspaceView = createImageView(100);
        ImageLoader.setScaledImage("/picture/backspace.png", backspaceView,
                layout.specialKeySize.width,
                layout.specialKeySize.height);
        RelativeLayout.LayoutParams backSpaceParams = createWideParams(FLAG_RIGHT, layout.specialKeySize.width / 8);
        backSpaceParams.addRule(RelativeLayout.ABOVE, 103);
        addView(backspaceView, backSpaceParams);
    }

    /**
     * Creates only shift, with id 1027, which the third row anchors on.
     */
    private void addShiftKey() {
        shiftView = createImageView(1027);
        ImageLoader.setScaledImage("/picture/shift_fs.png", shiftView,
                layout.specialKeySize.width,
                layout.specialKeySize.height);
        RelativeLayout.LayoutParams shiftParams = createWideParams(FLAG_LEFT, layout.specialKeySize.width / 8);
        shiftParams.addRule(RelativeLayout.ABOVE, 103);
        addView(shiftView, shiftParams);
    }

    /**
     * Runs the same loop as the bottom row in buildKeys. Each call appends five more keys to
     * symbolKeys, so the indices findKeyAt reads depend on when this is called.
     */
    private void addBottomRow() {
        for (int i = 0; i < 5; i++) {
            int id = 2054 + i;
            KeyButton key = createKey(KeyChars.SYMBOLS_4[i], id);

            RelativeLayout.LayoutParams params = createKeyParams(FLAG_BOTTOM, 0);
            if (i == 0) {
                params.addRule(RelativeLayout.RIGHT_OF, 103);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            symbolKeys.add(key);
            addView(key, params);
        }
    }

    private void addThirdRow() {
        for (int i = 0; i < 7; i++) {
            int id = 2047 + i;
            KeyButton key = createKey(KeyChars.SYMBOLS_3[i], id);

            RelativeLayout.LayoutParams params = createKeyParams(NONE, 0);
            if (i == 0) {
                params.addRule(RelativeLayout.RIGHT_OF, 1027);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            params.addRule(RelativeLayout.ABOVE, 2054);

            symbolKeys.add(key);
            addView(key, params);
        }
    }

    private void addSecondRow() {
        for (int i = 0; i < 10; i++) {
            int id = 2037 + i;

            KeyButton key = createKey(KeyChars.SYMBOLS_2[i], id);

            RelativeLayout.LayoutParams params;
            if (i == 0) {
                params = createKeyParams(FLAG_LEFT, 0);
            } else {
                params = createKeyParams(NONE, 0);
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }

            params.addRule(RelativeLayout.ABOVE, 2047);

            symbolKeys.add(key);
            addView(key, params);
        }
    }

    private void addTopRow() {
        for (int i = 0; i < 10; i++) {
            int id = 2027 + i;

            KeyButton key = createKey(KeyChars.SYMBOLS_1[i], id);

            RelativeLayout.LayoutParams params;
            if (i == 0) {
                params = createKeyParams(FLAG_LEFT, 0);
            } else {
                params = createKeyParams(NONE, 0);
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }

            params.addRule(RelativeLayout.ABOVE, 2037);

            symbolKeys.add(key);

            addView(key, params);
        }
    }

    /**
     * Set in initKeyboardSize and indexed by row number. Because it has no initializer, a value
     * stored before this class's field initializers run is kept.
     */
    private int[] columnBounds;

    /**
     * A negative y returns emptyView. computeRow picks the row, and computeColumn receives that
     * row's left bound and key count, so columns are counted from where the row's symbols begin
     * rather than from the padding.
     */
    @Override
    final View findKeyAt(int x, int y) {
        if (y < 0) {
            return emptyView;
        }

        // Symbol keys per row from top to bottom, matching the four build loops and their row
        // start constants.
        int[] columnCounts = new int[]{10, 10, 7, 5};

        int row = computeRow(y, layout.extraPadding.height, rowCount);
        int column = computeColumn(x, columnBounds[row], columnCounts[row]);

        switch (row) {
            case 0:
                return symbolKeys.get(topRowStart + column);
            case 1:
                return symbolKeys.get(secondRowStart + column);
            case 2:
                // A touch at or left of the row's left bound is shift. A touch at or right of the
                // mirrored bound (width - bound) is backspace. Only touches between the two index
                // into `symbolKeys`.
                if (x <= columnBounds[row]) {
                    return shiftView;
                } else if (x >= layout.keyboardSize.width - columnBounds[row]) {
                    return backspaceView;
                } else {
                    return symbolKeys.get(thirdRowStart + column);
                }
            case 3:
                if (x <= columnBounds[row]) {
                    return letterToggleView;
                } else if (x >= layout.keyboardSize.width - columnBounds[row]) {
                    return doneView;
                } else {
                    // The bottom row starts at index 0 of `symbolKeys`, so `column` is used as the
                    // index directly.
                    return symbolKeys.get(column);
                }
        }

        throw new RuntimeException("Invalid Row");
    }

    /**
     * Params for the toggle and done views: doneKeySize with the given margin.
     */
    private RelativeLayout.LayoutParams createToggleParams(int flags, int margin) {
        return createKeyParams(layout.doneKeySize.width, layout.doneKeySize.height, flags, margin);
    }

    /**
     * The margin argument is not passed on; regular keys always get 0, which is what every caller
     * here passes.
     */
    private RelativeLayout.LayoutParams createKeyParams(int flags, int margin) {
        return createKeyParams(layout.keySize.width, layout.keySize.height, flags, 0);
    }

    /**
     * Params for shift and backspace: specialKeySize with the given margin.
     */
    private RelativeLayout.LayoutParams createWideParams(int flags, int margin) {
        return createKeyParams(layout.specialKeySize.width, layout.specialKeySize.height, flags, margin);
    }

    /**
     * Pad keys get bt.png and phone keys get a nine-patch button image.
     */
    @Override
    protected final KeyButton createKey(char c, int id) {
        KeyButton keyButton = super.createKey(c, id);
        ImageLoader.setBackground(isPad ? "/picture/bt.png" : "/picture/button.9.png", keyButton);
        return keyButton;
    }

    /**
     * Only pad symbol keys change image when pressed; on a phone a KeyButton keeps its background.
     * Image views get numbt.png in both cases.
     */
    @Override
    final void updatePressedImage(View key) {
        if (key instanceof KeyButton) {
            if (isPad) {
                ImageLoader.setBackground("/picture/bt_pressed.png", key);
            }
        } else if (key instanceof ImageView) {
            ImageLoader.setBackground("/picture/numbt.png", key);
        }
    }

    /**
     * Reverses updatePressedImage: pad symbol keys go back to bt.png and image views to
     * letter.png.
     */
    @Override
    final void restoreKeyImage(View key) {
        if (key instanceof KeyButton) {
            if (isPad) {
                ImageLoader.setBackground("/picture/bt.png", key);
            }
        } else if (key instanceof ImageView) {
            ImageLoader.setBackground("/picture/letter.png", key);
        }
    }

    /**
     * Does nothing while no listener is set. Symbol keys go to onKeyClick, and the letter toggle
     * always calls onLetter. shiftView and any other view produce no callback.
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

        if (key == backspaceView) {
            listener.onBackspace();
        } else if (key == letterToggleView) {
            listener.onLetter();
        } else if (key == doneView) {
            listener.onDone();
        }
    }

}
