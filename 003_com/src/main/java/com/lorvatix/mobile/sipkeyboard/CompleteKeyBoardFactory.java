/*
 * Builds the full letter keyboard: a bottom row of shift, seven letters and done, with a
 * nine-letter row plus delete, a ten-letter row and a digit row stacked above it. Alternate keys
 * are laid directly over existing keys rather than in rows of their own. All placement uses
 * RelativeLayout rules that name other keys' view ids, so the ids given to each row are what tie
 * the layout together. measureKeys and scaleKeys set the sizes and the centring inset that
 * layoutKeys then reads. Every key is recorded in one of the popup's key lists.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

final class CompleteKeyBoardFactory extends BaseKeyBoardFactory {
    /**
     * Base key width; measureKeys derives functionKeyWidth and keySlotWidth from whatever value it
     * holds when called, and scaleKeys multiplies it by scale.
     */
    private int buttonWidth = 58;
    /**
     * Used as a count, not a distance: the leftInset formula multiplies by it as the number of
     * keys in the widest row.
     */
    private int buttonSpacing = 10;
    /**
     * Computed once at construction as 58 * 2 = 116; it does not follow later changes to
     * buttonWidth, and only scaleKeys rescales it. It is the preview's width.
     */
    private int doubleWidth = this.buttonWidth * 2;
    /**
     * 116 * 3 / 2 = 174, the preview's height.
     */
    private int tallKeyHeight = this.doubleWidth * 3 / 2;
    /**
     * Subclass field initializers run after the base constructor returns, so these copy the base
     * class's function key size as it stands then; in this class only scaleKeys changes doneHeight
     * afterwards.
     */
    private int doneWidth = this.functionKeyWidth;
    private int doneHeight = this.functionKeyHeight;
    /**
     * Left margin for the first key of each row; it stays zero until scaleKeys computes the
     * centring inset.
     */
    private int leftInset = 0;

    CompleteKeyBoardFactory(final Activity activity) {
        super(activity);
    }

    /**
     * Builds the whole layout in one pass, starting with the bottom row: shift (id 106), letter
     * keys 1020 to 1026, then done. The upper rows, the alternate keys and the preview follow.
     * Each rule names ids of keys added earlier in the pass.
     */
    @Override
    final void layoutKeys() {
        MLog.traceInfo(" CompleteKeyBoardFactory.layoutKeys()  called!");
        // Shift takes the done key's size, doneWidth by doneHeight.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.doneWidth, this.doneHeight);
        // Shift sits at the parent's bottom left and anchors the bottom row.
        layoutParams.setMargins(this.leftInset, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.keyLayout.addView(this.popup.shiftButton, layoutParams);
        for (int i = 0; i < 7; ++i) {
            // The ids run from 1020 to 1026. Each key's RIGHT_OF rule names the id just before it,
            // so the ids must stay consecutive.
            final int id = 1020 + i;
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.letterKeysRow3[i], id);
            (layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.bottomKeyHeight)).setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (i == 0) {
                layoutParams.setMargins(this.leftInset, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
                // The first bottom-row key sits RIGHT_OF shift; each later
                // key sits right of the previous id.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 106);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            this.keyLayout.addView(letterKey, layoutParams);
            this.popup.letterKeys.add(letterKey);
        }
        (layoutParams = new RelativeLayout.LayoutParams(this.functionKeyWidth, this.functionKeyHeight)).setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Done follows the last bottom-row key, 1026 = 1020 + 6, and takes the function key size.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 1026);
        this.keyLayout.addView(this.popup.doneButton, layoutParams);
        // Each upper row is placed ABOVE a row that already exists: the 1011 row above shift 106,
        // the 1001 row above 1011, and the digits above 1001.
        this.addSecondRowOfNine();
        this.addThirdRowOfTen();
        this.addDigitKeys();
        // The alternate rows come after the rows they stack on, since their ALIGN rules name those
        // rows' ids.
        this.addRowOfFive();
        this.addRowOfEight();
        this.addRowOfNine();
        this.addRowOfTen();
        // The preview is hidden before it is added at the left, bottom-aligned
        // with the parent.
        this.popup.getPreviewView(this.doubleWidth).setVisibility(View.INVISIBLE);
        (layoutParams = new RelativeLayout.LayoutParams(this.doubleWidth, this.tallKeyHeight)).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.keyLayout.addView(this.popup.getPreviewView(this.doubleWidth), layoutParams);
        // Runs last, once every key list of the popup has been filled.
        this.popup.refreshKeys();
    }

    /**
     * Runs the base measurement first, then replaces the function key and slot widths with values
     * derived from buttonWidth. With buttonWidth 58 and horizontalMargin 4, functionKeyWidth =
     * (int)(87.0 + 4) = 91. doneWidth follows it, but doneHeight is not touched here.
     */
    @Override
    final void measureKeys() {
        super.measureKeys();
        this.functionKeyWidth = (int) (this.buttonWidth * 1.5 + this.horizontalMargin);
        this.doneWidth = this.functionKeyWidth;
        // One slot is a key plus its margin on both sides, e.g. 58 + 2 * 4 = 66. The delete key is
        // given this same width.
        this.keySlotWidth = this.buttonWidth + this.horizontalMargin * 2;
    }

    /**
     * Base scaling runs first. This class then multiplies its own sizes by scale, truncating each
     * to int. Derived sizes such as doubleWidth and tallKeyHeight are scaled from their current
     * values, not recomputed from buttonWidth.
     */
    @Override
    protected final void scaleKeys() {
        super.scaleKeys();
        this.buttonWidth = (int) (this.buttonWidth * this.scale);
        this.keySlotWidth = (int) (this.keySlotWidth * this.scale);
        this.functionKeyWidth = (int) (this.functionKeyWidth * this.scale);
        this.doubleWidth = (int) (this.doubleWidth * this.scale);
        this.tallKeyHeight = (int) (this.tallKeyHeight * this.scale);
        this.doneWidth = (int) (this.doneWidth * this.scale);
        this.doneHeight = (int) (this.doneHeight * this.scale);
        // Centre the widest row horizontally.
        this.leftInset = (this.keyboardWidth - this.buttonWidth * this.buttonSpacing - this.horizontalMargin * this.buttonSpacing * 2) / 2 + this.horizontalMargin;
        // Text is fitted to a wide letter in a letter key, then to the two-character done label in
        // a function key; that second result goes to doneTextSize.
        this.fitTextSize(this.buttonWidth, this.keyHeight, "W", 1.5f);
        this.doneTextSize = this.fitTextSize(this.functionKeyWidth, this.functionKeyHeight, "完成", 1.5f);
    }

    /**
     * Alternate keys are stacked onto the positions of the existing keys (ALIGN_BOTTOM and
     * ALIGN_LEFT) rather than placed in their own rows.
     */
    private void addRowOfTen() {
        // Ids 1027 to 1036; key i is bottom-aligned with the digit row and left-aligned with digit
        // 991 + i, so it takes that digit's spot and has no margins.
        for (int i = 0; i < 10; ++i) {
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.alternateKeysRow1[i], 1027 + i);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.keyHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 991);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 991 + i);
            this.popup.alternateKeys.add(letterKey);
            this.keyLayout.addView(letterKey, layoutParams);
        }
    }

    /**
     * Ids 1037 to 1045 sit over keys 1001 to 1009 of the ten-key row. The left margin of
     * buttonWidth / 2 and the matching negative right margin shift each key half a key to the
     * right, 29 px when buttonWidth is 58, without changing its width.
     */
    private void addRowOfNine() {
        for (int i = 0; i < 9; ++i) {
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.alternateKeysRow2[i], 1037 + i);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.keyHeight);
            layoutParams.setMargins(this.buttonWidth / 2, 0, -(this.buttonWidth / 2), 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1001);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1001 + i);
            this.popup.alternateKeys.add(letterKey);
            this.keyLayout.addView(letterKey, layoutParams);
        }
    }

    /**
     * Ids 1046 to 1053 are aligned to 1012 to 1019 because of the + 1, so the first one sits over
     * the second key of the nine-key row.
     */
    private void addRowOfEight() {
        for (int i = 0; i < 8; ++i) {
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.alternateKeysRow3[i], 1046 + i);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.keyHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1011);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1011 + i + 1);
            this.popup.alternateKeys.add(letterKey);
            this.keyLayout.addView(letterKey, layoutParams);
        }
    }

    /**
     * Ids 1055 to 1059 sit over bottom-row keys 1020 to 1024, bottom-aligned with 1021.
     */
    private void addRowOfFive() {
        for (int i = 0; i < 5; ++i) {
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.alternateKeysRow4[i], 1055 + i);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.keyHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1021);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1021 + i);
            this.popup.alternateKeys.add(letterKey);
            this.keyLayout.addView(letterKey, layoutParams);
        }
    }

    /**
     * Places shift, the seven bottom-row letter keys and done, using the same rules that
     * layoutKeys applies inline.
     */
    private void addBottomRow() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.doneWidth, this.doneHeight);
        layoutParams.setMargins(this.leftInset, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.keyLayout.addView(this.popup.shiftButton, layoutParams);
        for (int i = 0; i < 7; ++i) {
            final int id = 1020 + i;
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.letterKeysRow3[i], id);
            (layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.bottomKeyHeight)).setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (i == 0) {
                layoutParams.setMargins(this.leftInset, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 106);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            this.keyLayout.addView(letterKey, layoutParams);
            this.popup.letterKeys.add(letterKey);
        }
        (layoutParams = new RelativeLayout.LayoutParams(this.functionKeyWidth, this.functionKeyHeight)).setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 1026);
        this.keyLayout.addView(this.popup.doneButton, layoutParams);
    }

    /**
     * Nine letter keys, ids 1011 to 1019, sit above shift. The first is pinned to the parent's
     * left edge with the centring inset, and the rest chain RIGHT_OF the previous id.
     */
    private void addSecondRowOfNine() {
        RelativeLayout.LayoutParams layoutParams;
        for (int i = 0; i < 9; ++i) {
            final int id = 1011 + i;
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.letterKeysRow2[i], id);
            layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.keyHeight);
            layoutParams.setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
            layoutParams.addRule(RelativeLayout.ABOVE, 106);
            if (i == 0) {
                layoutParams.setMargins(this.leftInset, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            this.keyLayout.addView(letterKey, layoutParams);
            this.popup.letterKeys.add(letterKey);
        }
        (layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth + this.horizontalMargin * 2, this.keyHeight)).addRule(RelativeLayout.ABOVE, 106);
        // Delete is one full slot wide, buttonWidth + 2 * horizontalMargin, with no horizontal
        // margin. Nine keys plus delete therefore fill the same width as a ten-key row.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 1019);
        layoutParams.setMargins(0, this.verticalMargin, 0, this.verticalMargin);
        this.keyLayout.addView(this.popup.deleteButton, layoutParams);
    }

    /**
     * Ten letter keys, ids 1001 to 1010, sit above the 1011 row and chain like the other rows.
     */
    private void addThirdRowOfTen() {
        for (int i = 0; i < 10; ++i) {
            final int id = 1001 + i;
            final KeyButton letterKey = this.createLetterKey(KeyTextResolver.letterKeysRow1[i], id);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.keyHeight);
            layoutParams.setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
            layoutParams.addRule(RelativeLayout.ABOVE, 1011);
            if (i == 0) {
                layoutParams.setMargins(this.leftInset, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            this.keyLayout.addView(letterKey, layoutParams);
            this.popup.letterKeys.add(letterKey);
        }
    }

    /**
     * Key 991 + i shows '0' + i. SipKeyBoard.handleKeyClick treats exactly the ids 991 to 1000 as
     * digit keys, so this range must not move.
     */
    private void addDigitKeys() {
        for (int i = 0; i < 10; ++i) {
            final int id = 991 + i;
            final KeyButton letterKey = this.createLetterKey((char) ('0' + i), id);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.buttonWidth, this.keyHeight);
            layoutParams.setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
            layoutParams.addRule(RelativeLayout.ABOVE, 1001);
            if (i == 0) {
                layoutParams.setMargins(this.leftInset, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            this.popup.digitKeys.add(letterKey);
            this.keyLayout.addView(letterKey, layoutParams);
        }
    }

    /**
     * Builds the shift key as image button id 106, the id that the bottom-row and second-row rules
     * refer to. layoutKeys adds popup.shiftButton to the layout, so this must have run before it.
     */
    @Override
    final void createDoneButton() {
        super.createDoneButton();
        final ImageButton button = this.createImageButton(this.activity, 106, "backgroud_key_done");
        this.setButtonImage(button, KeyboardPopup.loadImage("image_shift_fa"), this.doneWidth, this.doneHeight, 0.8f);
        this.popup.shiftButton = button;
    }

    /**
     * Adds shift's click handler and pressed-state backgrounds on top of the base bindings;
     * shiftButton must already exist.
     */
    @Override
    final void bindButtonListeners() {
        super.bindButtonListeners();
        this.popup.shiftButton.setOnClickListener(this.popup);
        this.popup.setPressedBackground(this.popup.shiftButton, "backgroud_key_done", "backgroud_key_done_pressed");
    }

    /**
     * Every letter, digit and alternate key is made here. The preview touch listener is attached
     * only while previewDisabled is false, so changing that flag later leaves keys already built
     * as they are.
     */
    private KeyButton createLetterKey(final char c, final int id) {
        final KeyButton key = super.createKey(c, id, "backgroud_key_letter");
        if (!this.popup.previewDisabled) {
            key.setOnTouchListener(this.popup.previewTouchListener);
        }
        return key;
    }

    /**
     * Returns the scaled width once scaleKeys has run.
     */
    @Override
    public final int getButtonWidth() {
        return this.buttonWidth;
    }

    @Override
    public final int getButtonSpacing() {
        return this.buttonSpacing;
    }
}
