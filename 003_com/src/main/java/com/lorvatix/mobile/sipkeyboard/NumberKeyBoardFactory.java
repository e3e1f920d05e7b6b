/*
 * Builds the number pad into keyLayout for the base keyboard factory, filling the popup's
 * deleteButton, doneButton and digitKeys. measureKeys and scaleKeys set buttonWidth, keySlotWidth
 * and the function key sizes. createDoneButton reads keySlotWidth, bottomKeyHeight and
 * doneTextSize, so sizing has to come first, and bindButtonListeners and layoutKeys need the
 * buttons it stores in popup. Keys are tied together by the ids 100, 101 and 991 to 1000.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

/**
 * The 3x4 number pad: delete, 0 and done on the bottom row, with 7-9, 4-6 and 1-3 above it. The
 * digit keys go to the popup's digitKeys in id order 991..1000.
 */
final class NumberKeyBoardFactory extends BaseKeyBoardFactory {
    private int buttonWidth = 188;
    /**
     * Only reported through getButtonSpacing; the layout here spaces keys with the margins
     * instead.
     */
    private int buttonSpacing = 3;

    NumberKeyBoardFactory(Activity activity) {
        super(activity);
        // Base key height before scaling; createLayoutParams uses it as each key's height.
        keyHeight = 86;
    }

    @Override
    final void measureKeys() {
        super.measureKeys();
        // Every function key is exactly one digit key wide.
        functionKeyWidth = buttonWidth;
        keySlotWidth = functionKeyWidth;
    }

    @Override
    final void createDoneButton() {
        ImageButton deleteButton = createImageButton(activity, 100, "background_num_del");
        // The delete image is fitted to one key slot by the bottom-row height.
        setButtonImage(deleteButton, KeyboardPopup.loadImage("image_num_del"), keySlotWidth, bottomKeyHeight, 0.5f);
        popup.deleteButton = deleteButton;

        Button doneButton = new Button(activity);
        doneButton.setTextSize(doneTextSize);
        doneButton.setText("完成");
        doneButton.setId(101);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setBackgroundDrawable(popup.getDrawable("background_num_del"));
        doneButton.setPadding(0, 0, 0, 0);
        popup.doneButton = doneButton;
    }

    @Override
    final void bindButtonListeners() {
        popup.setPressedBackground(popup.doneButton, "background_num_del", "background_num_del_pressed");
        popup.setPressedBackground(popup.deleteButton, "background_num_del", "background_num_del_pressed");
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        // Every key, digit or function, gets the same buttonWidth by keyHeight box and the shared
        // margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth, keyHeight);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        return layoutParams;
    }

    private KeyButton createDigitKey(int digit) {
        // Digit 5 gives the character '5' and key code 996, which is 991 plus the digit.
        KeyButton key = createKey((char) ('0' + digit), 991 + digit, "backgroud_key_num");
        popup.setPressedBackground(key, "backgroud_key_num", "backgroud_key_num_pressed");
        popup.digitKeys.add(key);
        return key;
    }

    @Override
    final void layoutKeys() {
        MLog.traceInfo(" NumberKeyBoardFactory.layoutKeys()  called!");
        // The bottom row chains left to right: delete (100), 0 (991), done (101).
        RelativeLayout.LayoutParams layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        keyLayout.addView(popup.deleteButton, layoutParams);

        KeyButton zero = createDigitKey(0);
        layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 100);
        keyLayout.addView(zero, layoutParams);

        layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 991);
        keyLayout.addView(popup.doneButton, layoutParams);

        for (int digit = 1; digit < 10; digit++) {
            KeyButton key = createDigitKey(digit);
            layoutParams = createLayoutParams();
            // Each key sits above the key three higher (1 above 4); 7, 8 and 9 sit above 0's row.
            layoutParams.addRule(RelativeLayout.ABOVE, 991 + (digit + 3 > 9 ? 0 : digit + 3));
            if (digit % 3 == 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                // 990 + digit is the id of the digit one lower: digit 5 goes right of 995, which
                // is key 4.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 990 + digit);
            }
            keyLayout.addView(key, layoutParams);
        }
    }

    /**
     * Scales the key width with the rest; function keys stay one digit key in size.
     */
    @Override
    protected final void scaleKeys() {
        super.scaleKeys();
        // Compound assignment truncates: 188 at scale 1.5 gives 282, and at 0.7 it gives 131 from
        // 131.6.
        buttonWidth *= scale;
        keySlotWidth = buttonWidth;
        functionKeyWidth = buttonWidth;
        functionKeyHeight = keyHeight;
        // Function and bottom-row keys take keyHeight as it stands after super.scaleKeys, matching
        // the digit keys above them.
        bottomKeyHeight = keyHeight;
        doneTextSize = fitTextSize(functionKeyWidth, functionKeyHeight, "完成", 2.3f);
    }

    @Override
    final int getButtonWidth() {
        return buttonWidth;
    }

    @Override
    final int getButtonSpacing() {
        return buttonSpacing;
    }
}
