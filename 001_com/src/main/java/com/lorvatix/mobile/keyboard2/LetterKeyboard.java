/*
 * Letter keyboard built from RelativeLayout children placed by id rules. The base constructor
 * calls initKeyboardSize, which picks pad or phone design sizes and computes each row's start
 * offset. This constructor then runs buildKeys, which adds the bottom row, the shift row, the
 * second row and the top row, each anchored above the row before it. Letter keys enter keys in
 * that build order, 7 then 9 then 10, and findKeyAt relies on that order to map a touch to a key.
 * onKeyClick sends presses to the listener, except shift, which flips the case state held here on
 * every letter key.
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

public final class LetterKeyboard extends BaseKeyboard {

    /**
     * True while letters show in upper case; toggleShift flips it and pushes it to every key.
     */
    public boolean shifted;
    /**
     * Left edge of the key area for each row, from top to bottom. In rows 2 and 3 it is also the
     * width of the side buttons, which findKeyAt uses to pick shift, backspace, change-number or
     * done. For the 1080-wide phone layout it is 5, 58, 150 and 234.
     */
    private int[] rowStartX;

    private ImageView shiftButton;
    private ImageView changeNumberButton;
    private ImageView doneButton;
    private ImageView backspaceButton;
    private ImageView spaceButton;

    /**
     * Design sizes in reference pixels. KeyboardLayout scales them by the screen width over the
     * board width, and the pad set is used whenever the base class marks the screen as a pad.
     */
    private final static KeyboardLayout.Size PORTRAIT_KEY_SIZE = new KeyboardLayout.Size(54, 78);
    private final static KeyboardLayout.Size PAD_BOARD_SIZE = new KeyboardLayout.Size(640, 432);
    private final static KeyboardLayout.Size PORTRAIT_MARGIN_SIZE = new KeyboardLayout.Size(5, 15);
    private final static KeyboardLayout.Size PAD_KEY_SIZE = new KeyboardLayout.Size(176, 148);
    private final static KeyboardLayout.Size PAD_BOARD_LARGE_SIZE = new KeyboardLayout.Size(2048, 760);
    private final static KeyboardLayout.Size PAD_MARGIN_SIZE = new KeyboardLayout.Size(15, 21);

    private final static int ROW_COUNT = 4;
    private final static int COLUMN_COUNT = 10;

    private final static int SHIFT_ROW_KEYS = 7;
    private final static int DIGIT_ROW_KEYS = 16;

    public int getBigKeyWidth() {
        return layout.bigKeySize.width;
    }

    public int getBigKeyHeight() {
        return layout.bigKeySize.height;
    }

    public boolean isShifted() {
        return shifted;
    }

    /**
     * Acts only when shifted, so it always leaves lower case and the plain shift image.
     */
    public void resetShift() {
        if (this.shifted) {
            this.toggleShift();
        }
    }

    /**
     * Repaints the space key at once with the normal image for the new style; the pressed image is
     * chosen when a press happens.
     */
    public void setIsBlankSpace(boolean isBlankSpace) {
        blankSpace = isBlankSpace;
        ImageLoader.setBackground(getSpaceImagePath(), spaceButton);
    }

    @Override
    public boolean isBlankSpace() {
        return blankSpace;
    }

    /**
     * buildKeys has to run after super, since the layout it reads is created inside the base
     * constructor.
     */
    public LetterKeyboard(Context context) {
        super(context);
        buildKeys();
    }

    private LetterKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeys();
    }

    private LetterKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildKeys();
    }

    @Override
    View findKeyAt(int x, int y) {
        // Touches above the keyboard return the placeholder view, which no click or image branch
        // acts on.
        if (y < 0) {
            return emptyView;
        }
        // Regular keys per row, from top to bottom; the bottom row counts the space key as its one
        // column.
        final int[] rowCount = new int[]{10, 9, 7, 1};
        int row = computeRow(y, layout.extraPadding.height, ROW_COUNT);
        int col = computeColumn(x, rowStartX[row], rowCount[row]);

        // keys holds the shift row at 0 to 6, the second row at 7 to 15 and the top row at 16 to
        // 25. On the phone layout, y = 10 and x = 500 give row 0 and column (500 - 5) / 107 = 4.
        // That is index 20, the fifth top key.
        switch (row) {
            case 0:
                //第一排
                return keys.get(col + 16);
            case 1:
                //第二排
                return keys.get(col + 7);
            case 2:
                // Anything at or left of the row start is the shift key, and the mirrored strip on
                // the right is backspace; the rest is split into seven columns.
                if (x <= rowStartX[row]) {
                    //第三排，开头的位置
                    return shiftButton;
                }
                if (x >= layout.keyboardSize.width - rowStartX[row]) {
                    return backspaceButton;
                }
                return keys.get(col);
            // The left strip is change-number, the right strip is done, and everything between is
            // the space key.
            case 3:
                //第四排
                if (x <= rowStartX[row]) {
                    return changeNumberButton;
                }
                if (x >= layout.keyboardSize.width - rowStartX[row]) {
                    return doneButton;
                }
                return spaceButton;
            default:
                // computeRow only returns 0 to 3, so this is not reached.
                throw new RuntimeException("Invalid Row");
        }
    }

    @Override
    void updatePressedImage(View view) {
        String picture;
        if (view instanceof KeyButton) {
            if (isPad) {
                setImage(view, "/picture/bt_pressed.png");
            }
        } else if (view instanceof ImageView) {
            if (view != spaceButton) {
                setImage(view, "/picture/numbt.png");
            } else {
                if (!blankSpace) {
                    if (isLargeScreen || isLandscape) {
                        if (isLargeScreen && !isLandscape) {
                            picture = "/picture/space_pad_ver_pressed.png";
                        } else {
                            picture = "/picture/space_pad_pressed.png";
                        }
                    } else {
                        picture = "/picture/space_press.png";
                    }
                } else {
                    if (isLargeScreen || isLandscape) {
                        if (isLargeScreen && !isLandscape) {
                            picture = "/picture/blank_space_pad_ver_pressed.png";
                        } else {
                            picture = "/picture/blank_space_pad_pressed.png";
                        }
                    } else {
                        picture = "/picture/blank_space_press.png";
                    }
                }
                setImage(view, picture);
            }
        }
    }

    @Override
    void restoreKeyImage(View view) {
        if (view instanceof KeyButton) {
            if (isPad) {
                setImage(view, "/picture/bt.png");
            }
        } else if (view instanceof ImageView) {
            if (view != spaceButton) {
                setImage(view, "/picture/letter.png");
            } else {
                setImage(view, getSpaceImagePath());
            }
        }
    }

    @Override
    void onKeyClick(View view) {
        if (listener == null) {
            return;
        }
        if (view instanceof KeyButton || view == spaceButton) {
            listener.onKeyClick(view);
        } else if (view == shiftButton) {
            toggleShift();
        } else if (view == backspaceButton) {
            listener.onBackspace();
        } else if (view == changeNumberButton) {
            listener.onChangeNumber();
        } else if (view == doneButton) {
            listener.onDone();
        }
    }

    @Override
    protected final void initKeyboardSize() {
        layout = new KeyboardLayout(screenSize,
                isPad ? PAD_BOARD_LARGE_SIZE : PAD_BOARD_SIZE,
                isPad ? PAD_KEY_SIZE : PORTRAIT_KEY_SIZE,
                isPad ? PAD_MARGIN_SIZE : PORTRAIT_MARGIN_SIZE,
                ROW_COUNT, COLUMN_COUNT);

        rowStartX = new int[]{
                layout.extraPadding.width,
                layout.extraPadding.width + layout.margin.width + layout.keySize.width / 2,
                layout.extraPadding.width + 2 * layout.margin.width + layout.specialKeySize.width,
                layout.extraPadding.width + 2 * layout.margin.width + layout.doneKeySize.width
        };
    }

    @Override
    protected final void buildKeys() {
        changeNumberButton = createImageView(102);
        // The image is drawn at 80 percent of the wide key width, and a padding of a fifth of that
        // width goes on the inward margin.
        setImage(changeNumberButton, "/picture/changenumber.png",
                (int) (0.8 * layout.doneKeySize.width),
                layout.doneKeySize.height);
        RelativeLayout.LayoutParams layoutParams = createWideParams(FLAG_LEFT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(changeNumberButton, layoutParams);

        doneButton = createImageView(101);
        setImage(doneButton, "/picture/done.png",
                (int) (0.8 * layout.doneKeySize.width),
                layout.doneKeySize.height);
        layoutParams = createWideParams(FLAG_RIGHT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(doneButton, layoutParams);


        //createSpaceButton
        spaceButton = createImageView(104);
        // blankSpace is still false here, so the normal space image is used until setIsBlankSpace
        // changes it.
        setImage(spaceButton, getSpaceImagePath());

        //create last row
        layoutParams = createKeyParams(layout.spaceKeySize.width,
                layout.spaceKeySize.height, FLAG_BOTTOM, 0);
        // Placed right of the change-number button and pinned to the bottom edge.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, changeNumberButton.getId());
        addView(spaceButton, layoutParams);

        //创建第三排
        addShiftRow();

        //创建第二排
        for (int i = 0; i < 9; i++) {
            final int id = 1011 + i;
            KeyButton keyButton = createKey(KeyChars.ROW_2_LETTERS[i], id);
            if (i == 0) {
                // FLAG_LEFT pins the first key to the left; the set margins then shift it right by
                // half a key.
                layoutParams = createKeyParams(FLAG_LEFT, 0);
                // On the phone layout this is 45 + 16 + 5 = 66 pixels, one margin past
                // rowStartX[1] = 58.
                layoutParams.setMargins(layout.keySize.width / 2 + 2 * layout.margin.width + layout.extraPadding.width,
                        layout.margin.height,
                        layout.margin.width,
                        layout.margin.height);
            } else {
                layoutParams = createKeyParams(NONE, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            // Anchored above the shift button, which sits in the shift row.
            layoutParams.addRule(RelativeLayout.ABOVE, 1027);
            addView(keyButton, layoutParams);
            keys.add(keyButton);
        }

        //创建第一排
        for (int i = 0; i < COLUMN_COUNT; i++) {
            final int id = 1001 + i;
            KeyButton keyButton = createKey(KeyChars.ROW_1_LETTERS[i], id);
            if (i == 0) {
                layoutParams = createKeyParams(FLAG_LEFT, 0);
            } else {
                layoutParams = createKeyParams(NONE, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            layoutParams.addRule(RelativeLayout.ABOVE, 1011);
            addView(keyButton, layoutParams);
            keys.add(keyButton);
        }
    }

    private void addDigitRow() {
        for (int i = 0; i < 10; i++) {
            final int id = 1001 + i;
            KeyButton keyButton = createKey(KeyChars.ROW_1_LETTERS[i], id);
            RelativeLayout.LayoutParams layoutParams;
            if (i == 0) {
                layoutParams = createKeyParams(FLAG_LEFT, 0);
            } else {
                layoutParams = createKeyParams(NONE, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            layoutParams.addRule(RelativeLayout.ABOVE, 1011);
            addView(keyButton, layoutParams);
            keys.add(keyButton);
        }
    }

    private void addSecondRow() {
        for (int i = 0; i < 9; i++) {
            final int id = 1011 + i;
            KeyButton keyButton = createKey(KeyChars.ROW_2_LETTERS[i], id);
            RelativeLayout.LayoutParams layoutParams;
            if (i == 0) {
                layoutParams = createKeyParams(FLAG_LEFT, 0);
                layoutParams.setMargins(layout.keySize.width / 2 + 2 * layout.margin.width + layout.extraPadding.width,
                        layout.margin.height,
                        layout.margin.width,
                        layout.margin.height);
            } else {
                layoutParams = createKeyParams(NONE, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            layoutParams.addRule(RelativeLayout.ABOVE, 1027);
            addView(keyButton, layoutParams);
            keys.add(keyButton);
        }
    }

    private void addShiftRow() {
        // Shift gets id 1027 so the second row and the first shift-row letter can refer to it.
        shiftButton = createImageView(1027);
        setImage(shiftButton, "/picture/shift.png",
                layout.specialKeySize.width,
                layout.specialKeySize.height);
        // The inward padding is an eighth of the special key width, 16 pixels when that width is
        // 129.
        RelativeLayout.LayoutParams layoutParams = createSpecialParams(FLAG_LEFT, layout.specialKeySize.width / 8);
        layoutParams.addRule(RelativeLayout.ABOVE, changeNumberButton.getId());
        addView(shiftButton, layoutParams);

        // Seven letters, the first right of shift and each next one right of the previous id, all
        // above the bottom row.
        for (int i = 0; i < 7; i++) {
            final int id = 1020 + i;
            KeyButton keyButton = createKey(KeyChars.ROW_3_LETTERS[i], id);
            layoutParams = createKeyParams(NONE, 0);
            layoutParams.addRule(RelativeLayout.ABOVE, changeNumberButton.getId());
            if (i == 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 1027);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            addView(keyButton, layoutParams);
            keys.add(keyButton);
        }
        backspaceButton = createImageView(100);
        setImage(backspaceButton, "/picture/backspace.png",
                layout.specialKeySize.width,
                layout.specialKeySize.height);
        // Backspace is pinned right with the same inward padding as shift.
        layoutParams = createSpecialParams(FLAG_RIGHT, layout.specialKeySize.width / 8);
        layoutParams.addRule(RelativeLayout.ABOVE, changeNumberButton.getId());
        addView(backspaceButton, layoutParams);
    }

    private void addBottomRow() {
        changeNumberButton = createImageView(102);
        setImage(changeNumberButton, "/picture/changenumber.png",
                (int) (0.8 * layout.doneKeySize.width),
                layout.doneKeySize.height);
        RelativeLayout.LayoutParams layoutParams = createWideParams(FLAG_LEFT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(changeNumberButton, layoutParams);

        doneButton = createImageView(101);
        setImage(doneButton, "/picture/done.png",
                (int) (0.8 * layout.doneKeySize.width),
                layout.doneKeySize.height);
        layoutParams = createWideParams(FLAG_RIGHT | FLAG_BOTTOM, layout.doneKeySize.width / 5);
        addView(doneButton, layoutParams);


        spaceButton = createImageView(104);
        setImage(spaceButton, getSpaceImagePath());

        layoutParams = createKeyParams(layout.spaceKeySize.width,
                layout.spaceKeySize.height, FLAG_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, changeNumberButton.getId());
        addView(spaceButton, layoutParams);
    }

    /**
     * Params for the two wide bottom keys, change-number and done.
     */
    private RelativeLayout.LayoutParams createWideParams(int flags, int padding) {
        return createKeyParams(layout.doneKeySize.width, layout.doneKeySize.height, flags, padding);
    }

    private RelativeLayout.LayoutParams createKeyParams(int flags, int padding) {
        return createKeyParams(layout.keySize.width, layout.keySize.height, flags, 0);
    }

    /**
     * Params for shift and backspace.
     */
    private RelativeLayout.LayoutParams createSpecialParams(int flags, int padding) {
        return createKeyParams(layout.specialKeySize.width, layout.specialKeySize.height, flags, padding);
    }

    @Override
    protected final KeyButton createKey(char c, int id) {
        KeyButton keyButton = super.createKey(c, id);
        setImage(keyButton, isPad ? "/picture/bt.png" : "/picture/button.9.png");
        return keyButton;
    }

    /**
     * Flips the state, sets the case on every letter key and swaps the shift image at the special
     * key size.
     */
    public void toggleShift() {
        shifted = !shifted;
        for (int i = 0; i < keys.size(); ++i) {
            KeyButton key = keys.get(i);
            key.setUpperCase(shifted);
        }
        if (shifted) {
            setImage(shiftButton, "/picture/shift_on.png",
                    layout.specialKeySize.width,
                    layout.specialKeySize.height);
        } else {
            setImage(shiftButton, "/picture/shift.png",
                    layout.specialKeySize.width,
                    layout.specialKeySize.height);
        }
    }

    /**
     * Uses the same screen rule as the pressed images: a large portrait screen gives the vertical
     * pad image, any landscape screen the pad image, and everything else the phone image. Each
     * comes in a plain or a blank-space variant.
     */
    private String getSpaceImagePath() {
        if (!blankSpace) {
            if (isLargeScreen || isLandscape) {
                if (isLargeScreen && !isLandscape) {
                    return "/picture/space_pad_ver.png";
                } else {
                    return "/picture/space_pad.png";
                }
            } else {
                return "/picture/space.png";
            }
        } else {
            if (isLargeScreen || isLandscape) {
                if (isLargeScreen && !isLandscape) {
                    return "/picture/blank_space_pad_ver.png";
                } else {
                    return "/picture/blank_space_pad.png";
                }
            } else {
                return "/picture/blank_space.png";
            }
        }
    }

    private String getSpacePressedImagePath() {
        if (!blankSpace) {
            if (isLargeScreen || isLandscape) {
                if (isLargeScreen && !isLandscape) {
                    return "/picture/space_pad_ver_pressed.png";
                } else {
                    return "/picture/space_pad_pressed.png";
                }
            } else {
                return "/picture/space_press.png";
            }
        } else {
            if (isLargeScreen || isLandscape) {
                if (isLargeScreen && !isLandscape) {
                    return "/picture/blank_space_pad_ver_pressed.png";
                } else {
                    return "/picture/blank_space_pad_pressed.png";
                }
            } else {
                return "/picture/blank_space_press.png";
            }
        }
    }
}
