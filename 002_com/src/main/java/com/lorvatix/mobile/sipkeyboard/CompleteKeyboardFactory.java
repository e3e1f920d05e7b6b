/*
 * Builds the full QWERTY keyboard layout inside a RelativeLayout, placing every key by id-based
 * rules. KeyboardFactory.create calls computeSizes then scaleSizes, which derive key, margin and
 * button sizes from a 640-wide design and the real screen. buildView later calls initButtons,
 * bindListeners and finally layoutKeys. layoutKeys stacks the letter and digit rows upward from
 * the bottom-left shift button (id 106), then lays symbol rows over existing keys with
 * ALIGN_BOTTOM and ALIGN_LEFT so both sets share positions. Keys are recorded in the letterKeys,
 * numberKeys and symbolKeys lists on the shared SipKeyboardView, which also receives their clicks.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

final class CompleteKeyboardFactory extends KeyboardFactory {
	/**
	 * Base key width in design pixels; base computeSizes reads it through getKeyWidth before
	 * scaleSizes multiplies it by scale.
	 */
	private int keyWidth = 58;
	/**
	 * Column count for the widest rows (top and digits); it sets horizontalMargin in the base
	 * class and drives the leftOffset centring.
	 */
	private int rowKeyCount = 10;

	/**
	 * Popup bounds passed to ensureKeyPopup: twice a key wide and 1.5 times that tall, 116 by 174
	 * before scaling.
	 */
	private int wideKeyWidth = keyWidth * 2;
	private int wideKeyHeight = wideKeyWidth * 3 / 2;
	/**
	 * Initializers run after the superclass fields are set, so completeHeight starts at
	 * doneButtonHeight (76) while completeWidth starts at 0 until computeSizes copies the done
	 * width into it.
	 */
	private int completeWidth = this.doneButtonWidth;
	private int completeHeight = this.doneButtonHeight;

	/**
	 * Left margin of the first key in each row, set in scaleSizes to centre the ten-column grid.
	 */
	private int leftOffset = 0;

	CompleteKeyboardFactory(Activity activity) {
		super(activity);
	}

	/**
	 * Called last by buildView, after initButtons has created the shift, delete and text buttons
	 * these rules refer to. Rows stack by ABOVE rules: home row above 106, top row above 1011,
	 * digits above 1001, giving the four rows counted by rowCount in the base keyboardHeight.
	 */
	@Override
	final void layoutKeys() {
		MLog.traceInfo( " CompleteKeyBoardFactory.layoutKeys()  called!" );
		RelativeLayout.LayoutParams layoutParams;

		layoutParams = new RelativeLayout.LayoutParams(completeWidth, completeHeight);
		// The leftOffset margin, rather than horizontalMargin, shifts the whole bottom row right
		// so the grid is centred.
		layoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
		// Id 106 sits bottom-left and everything else hangs off it.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.rootLayout.addView(this.resources.shiftButton, layoutParams);

		for (int i = 0; i < KeyboardKeys.bottomRowChars.length; i++) {
			KeyView key;
			// Bottom-row ids are 1020..1026, matching KeyboardKeys.getKeyLabel; each key is
			// RIGHT_OF the previous id.
			int id = 1020 + i;
			key = createLetterKey(KeyboardKeys.bottomRowChars[i], id);

			// deleteButtonHeight starts equal to keyHeight and both are scaled by the same factor,
			// so bottom keys are as tall as the other rows.
			layoutParams = new RelativeLayout.LayoutParams(keyWidth, deleteButtonHeight);
			layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (i == 0) {
				layoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, 106);
			} else {
				layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			this.rootLayout.addView(key, layoutParams);
			this.resources.letterKeys.add(key);
		}

		// The text button from initButtons (id 101) closes the bottom row to the right of the last
		// letter key, 1026.
		layoutParams = new RelativeLayout.LayoutParams(doneButtonWidth, doneButtonHeight);
		layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		layoutParams.addRule(RelativeLayout.RIGHT_OF, 1026);
		this.rootLayout.addView(this.resources.cancelButton, layoutParams);

		addHomeRow();

		addTopRow();

		addNumberRow();

		addSlashRow();

		addPunctuationRow();

		addBracketRow();

		addSymbolRow();

		// Added last so the popup is drawn above every key; it starts hidden and is pinned
		// bottom-left (ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT).
		this.resources.ensureKeyPopup(wideKeyWidth).setVisibility(View.INVISIBLE);
		layoutParams = new RelativeLayout.LayoutParams(wideKeyWidth, wideKeyHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.rootLayout.addView(this.resources.ensureKeyPopup(wideKeyWidth), layoutParams);

		this.resources.updateKeyVisibility();
	}

	/**
	 * Runs before scaleSizes, so all values here are design sizes: super sets horizontalMargin =
	 * (640/10 - 58)/2 = 3, then done width = (int)(58*1.5 + 3) = 90 and delete width = 58 + 2*3 =
	 * 64.
	 */
	@Override
	final void computeSizes() {
		super.computeSizes();
		doneButtonWidth = ((int) (keyWidth * 1.5 + horizontalMargin));
		completeWidth = doneButtonWidth;
		deleteButtonWidth = (keyWidth + 2 * horizontalMargin);
	}

	/**
	 * super runs first so screenWidth, keyHeight and horizontalMargin are already real pixels when
	 * leftOffset and the text sizes are derived.
	 */
	@Override
	protected final void scaleSizes() {
		super.scaleSizes();
		keyWidth = ((int) (keyWidth * scale));
		deleteButtonWidth = ((int) (deleteButtonWidth * scale));
		doneButtonWidth = ((int) (doneButtonWidth * scale));

		wideKeyWidth = ((int) (wideKeyWidth * scale));
		wideKeyHeight = ((int) (wideKeyHeight * scale));
		completeWidth = ((int) (this.completeWidth * this.scale));
		completeHeight = ((int) (this.completeHeight * this.scale));

		// Centres ten columns of keyWidth plus two margins and adds back the first key's own
		// margin; on a 1080-wide portrait screen scale is 1.6875, keyWidth 97, margin 5, so (1080
		// - 970 - 100)/2 + 5 = 10.
		leftOffset = ((screenWidth - keyWidth * rowKeyCount - 2 * rowKeyCount * horizontalMargin)
				/ 2 + horizontalMargin);

		computeTextSize(keyWidth, keyHeight, "W", 1.5F);
		// doneTextSize is read by the base initButtons for the text button, so it must be set here
		// before buildView runs.
		doneTextSize = computeTextSize(doneButtonWidth, doneButtonHeight, "完成", 1.5F);
	}

	/**
	 * Overlays the digit row: ALIGN_BOTTOM with key 991 and ALIGN_LEFT with digit 991+i, ids
	 * 1027..1036.
	 */
	private void addSymbolRow() {
		KeyView keyView;
		for (int i = 0; i < KeyboardKeys.symbolRowChars.length; i++) {
			keyView = createLetterKey(KeyboardKeys.symbolRowChars[i], 1027 + i);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 991);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 991 + i);
			this.resources.symbolKeys.add(keyView);
			this.rootLayout.addView(keyView, layoutParams);
		}
	}

	/**
	 * Places the nine bracket keys (ids 1037..1045) over the top row; the half-key left margin
	 * shifts each one half a key right of key 1001+i.
	 */
	private void addBracketRow() {
		KeyView keyView;
		RelativeLayout.LayoutParams layoutParams;
		for (int i = 0; i < KeyboardKeys.bracketRowChars.length; i++) {
			keyView = createLetterKey(KeyboardKeys.bracketRowChars[i], 1037 + i);

			layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			layoutParams.setMargins(keyWidth / 2, 0, -(keyWidth / 2), 0);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1001);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1001 + i);

			this.resources.symbolKeys.add(keyView);
			this.rootLayout.addView(keyView, layoutParams);
		}
	}

	/**
	 * Places the eight punctuation keys (ids 1046..1053) over the home row, each aligned with the
	 * home key one place further right, 1012+i.
	 */
	private void addPunctuationRow() {
		for (int i = 0; i < KeyboardKeys.punctuationRowChars.length; i++) {
			KeyView keyView = createLetterKey(KeyboardKeys.punctuationRowChars[i], 1046 + i);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1011);

			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1011 + i + 1);

			this.resources.symbolKeys.add(keyView);
			this.rootLayout.addView(keyView, layoutParams);
		}
	}

	/**
	 * Places the five slash-row keys (ids 1055..1059) over bottom keys 1021..1025.
	 */
	private void addSlashRow() {
		KeyView keyView;
		for (int i = 0; i < KeyboardKeys.slashRowChars.length; i++) {
			keyView = createLetterKey(KeyboardKeys.slashRowChars[i], 1055 + i);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1021);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1021 + i);

			this.resources.symbolKeys.add(keyView);
			this.rootLayout.addView(keyView, layoutParams);
		}
	}

	/**
	 * Adds the shift button, bottom letter row and text button with the same rules as the start of
	 * layoutKeys.
	 */
	private void layoutRows() {
		KeyView keyView;

		RelativeLayout.LayoutParams layoutParams;

		layoutParams = new RelativeLayout.LayoutParams(completeWidth, completeHeight);
		layoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.rootLayout.addView(this.resources.shiftButton, layoutParams);

		for (int i = 0; i < KeyboardKeys.bottomRowChars.length; i++) {
			int id = 1020 + i;
			keyView = createLetterKey(KeyboardKeys.bottomRowChars[i], id);

			layoutParams = new RelativeLayout.LayoutParams(keyWidth, deleteButtonHeight);
			layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (i == 0) {
				layoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, 106);
			} else {
				layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			this.rootLayout.addView(keyView, layoutParams);
			this.resources.letterKeys.add(keyView);
		}

		layoutParams = new RelativeLayout.LayoutParams(doneButtonWidth, doneButtonHeight);
		layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		layoutParams.addRule(RelativeLayout.RIGHT_OF, 1026);
		this.rootLayout.addView(this.resources.cancelButton, layoutParams);
	}

	/**
	 * Nine keys with ids 1011..1019; the delete button then takes the tenth slot right of 1019 so
	 * the row spans the same ten columns as the top row.
	 */
	private void addHomeRow() {
		KeyView keyView;
		RelativeLayout.LayoutParams layoutParams;
		for (int i = 0; i < KeyboardKeys.homeRowChars.length; i++) {
			int id = 1011 + i;
			keyView = createLetterKey(KeyboardKeys.homeRowChars[i], id);

			layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			// The home row sits directly ABOVE the row anchored on the shift button (106).
			layoutParams.addRule(RelativeLayout.ABOVE, 106);

			if (i == 0) {
				layoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			this.rootLayout.addView(keyView, layoutParams);
			this.resources.letterKeys.add(keyView);
		}

		// Width keyWidth + 2*horizontalMargin with zero side margins fills exactly one column
		// slot, the same span as a key plus its two margins.
		layoutParams = new RelativeLayout.LayoutParams(keyWidth + 2 * horizontalMargin, keyHeight);

		layoutParams.addRule(RelativeLayout.ABOVE, 106);

		layoutParams.addRule(RelativeLayout.RIGHT_OF, 1019);

		layoutParams.setMargins(0, verticalMargin, 0, verticalMargin);
		this.rootLayout.addView(this.resources.deleteButton, layoutParams);
	}

	/**
	 * Ten keys with ids 1001..1010; ABOVE 1011 is enough for every key since all home keys share
	 * one vertical position.
	 */
	private void addTopRow() {
		for (int i = 0; i < KeyboardKeys.topRowChars.length; i++) {
			int id = 1001 + i;
			KeyView keyView = createLetterKey(KeyboardKeys.topRowChars[i], id);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

			layoutParams.addRule(RelativeLayout.ABOVE, 1011);

			if (i == 0) {
				layoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}

			this.rootLayout.addView(keyView, layoutParams);
			this.resources.letterKeys.add(keyView);
		}
	}

	/**
	 * The fixed count of 10 matches rowKeyCount; these keys go to numberKeys, not letterKeys.
	 */
	private void addNumberRow() {
		for (int i = 0; i < 10; i++) {
			int id = 991 + i;
			// Ids 991..1000 carry digits '0'..'9'.
			KeyView keyView = createLetterKey((char) ('0' + i), id);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			layoutParams.addRule(RelativeLayout.ABOVE, 1001);

			if (i == 0) {
				layoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			}
			this.resources.numberKeys.add(keyView);
			this.rootLayout.addView(keyView, layoutParams);
		}
	}

	/**
	 * Adds the shift button as id 106, the anchor for the bottom and home rows, so it must exist
	 * before layoutKeys; its image is fitted into completeWidth by completeHeight at 80%.
	 */
	@Override
	final void initButtons() {
		super.initButtons();
		ImageButton imageButton = createImageButton(activity, 106, "backgroud_key_done");

		scaleImageButton(imageButton, SipKeyboardView.loadImage("image_shift_fa"),
				this.completeWidth, this.completeHeight, 0.8F);

		this.resources.shiftButton = imageButton;
	}

	/**
	 * The shift button reports clicks to the same SipKeyboardView listener as the keys and gets
	 * its own pressed background.
	 */
	@Override
	final void bindListeners() {
		super.bindListeners();
		this.resources.shiftButton.setOnClickListener(this.resources);
		this.resources.setKeyBackgrounds(this.resources.shiftButton, "backgroud_key_done", "backgroud_key_done_pressed");
	}

	/**
	 * The key code becomes the view id, which both the layout rules and KeyboardKeys.getKeyLabel
	 * use; the popup touch listener is attached only if popupDisabled is false when the key is
	 * built.
	 */
	private KeyView createLetterKey(char c, int keyCode) {
		KeyView keyView = createKey(c, keyCode, "backgroud_key_letter");
		if (!this.resources.popupDisabled)
			keyView.setOnTouchListener(this.resources.keyPopupTouchListener);

		return keyView;
	}

	@Override
	public final int getKeyWidth() {
		return keyWidth;
	}

	@Override
	public final int getColumnCount() {
		return this.rowKeyCount;
	}
}
