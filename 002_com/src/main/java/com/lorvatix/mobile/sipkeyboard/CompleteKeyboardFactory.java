package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

/**
 * Builds the full keyboard: four letter rows (digits above QWERTY) plus four symbol rows with the
 * same geometry and distinct key ids. Widths start as design values for a 640-wide screen and are
 * later scaled.
 */
final class CompleteKeyboardFactory extends KeyboardFactory {
	private int keyWidth = 58;
	private int rowKeyCount = 10;

	/**
	 * With keyWidth 58 the popup is 116 wide and 174 tall before scaling.
	 */
	private int wideKeyWidth = Float.valueOf(keyWidth * 2).intValue();
	private int wideKeyHeight = wideKeyWidth * 3 / 2;
	/**
	 * Runs before computeSizes, so this copies 0; computeSizes gives the real value.
	 */
	private int completeWidth = this.doneButtonWidth;
	private int completeHeight = this.doneButtonHeight;

	private int leftOffset = 0;

	CompleteKeyboardFactory(Activity activity) {
		super(activity);
	}

	@Override
	final void layoutKeys() {
		MLog.traceInfo( " CompleteKeyBoardFactory.layoutKeys()  called!" );
		RelativeLayout.LayoutParams localLayoutParams;

		localLayoutParams = new RelativeLayout.LayoutParams(completeWidth, completeHeight);
		localLayoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
		// 12 is ALIGN_PARENT_BOTTOM and 9 is ALIGN_PARENT_LEFT, so id 106 sits bottom-left and
		// everything else hangs off it.
		localLayoutParams.addRule(12);
		localLayoutParams.addRule(9);
		this.rootLayout.addView(this.resources.shiftButton, localLayoutParams);

		int j = KeyboardKeys.bottomRowChars.length;
		for (int i = 0; i < j; i++) {
			KeyView key;
			// Bottom-row ids are 1020..1026, matching KeyboardKeys.getKeyLabel; each key is
			// RIGHT_OF (rule 1) the previous id.
			int k = 1020 + i;
			key = createLetterKey(KeyboardKeys.bottomRowChars[i], k);

			localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, deleteButtonHeight);
			localLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			localLayoutParams.addRule(12);

			if (i == 0) {
				localLayoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				localLayoutParams.addRule(1, 106);
			} else {
				localLayoutParams.addRule(1, k - 1);
			}
			this.rootLayout.addView(key, localLayoutParams);
			this.resources.letterKeys.add(key);
		}

		localLayoutParams = new RelativeLayout.LayoutParams(doneButtonWidth, doneButtonHeight);
		localLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		localLayoutParams.addRule(12);

		// 1026 is the last bottom-row key ('m'), so the done button follows it on the same row.
		localLayoutParams.addRule(1, 1026);
		this.rootLayout.addView(this.resources.cancelButton, localLayoutParams);

		addHomeRow();

		addTopRow();

		addNumberRow();

		addSlashRow();

		addPunctuationRow();

		addBracketRow();

		// The symbol rows reuse the positions of the letter rows and must come after them, because
		// they align to letter-row ids.
		addSymbolRow();

		// Added last so the popup is drawn above every key; it starts hidden and is pinned
		// bottom-left (ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT).
		this.resources.ensureKeyPopup(wideKeyWidth).setVisibility(View.INVISIBLE);
		localLayoutParams = new RelativeLayout.LayoutParams(wideKeyWidth, wideKeyHeight);
		localLayoutParams.addRule(12);
		localLayoutParams.addRule(9);
		this.rootLayout.addView(this.resources.ensureKeyPopup(wideKeyWidth), localLayoutParams);

		this.resources.updateKeyVisibility();
	}

	@Override
	final void computeSizes() {
		super.computeSizes();
		// At design size: margin (640/10 - 58)/2 = 3, so done width is 58*1.5 + 3 = 90 and delete
		// width is 58 + 6 = 64.
		doneButtonWidth = ((int) (keyWidth * 1.5 + horizontalMargin));
		completeWidth = doneButtonWidth;
		deleteButtonWidth = (keyWidth + 2 * horizontalMargin);
	}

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

		// Centres a 10-key row on the real screen. At scale 1: (640 - 580 - 60)/2 + 3 = 3.
		leftOffset = ((screenWidth - keyWidth * rowKeyCount - 2 * rowKeyCount * horizontalMargin)
				/ 2 + horizontalMargin);

		// The result is discarded; only the done button's size is kept.
		computeTextSize(keyWidth, keyHeight, "W", 1.5F);
		doneTextSize = computeTextSize(doneButtonWidth, doneButtonHeight, "完成", 1.5F);
	}

	/**
	 * Overlays the digit row: bottom aligned with key 991 (rule 8) and left aligned with digit
	 * 991+i (rule 5), ids 1027..1036.
	 */
	private void addSymbolRow() {
		KeyView localKeyView;
		int j = KeyboardKeys.symbolRowChars.length;
		for (int i = 0; i < j; i++) {
			localKeyView = createLetterKey(KeyboardKeys.symbolRowChars[i], 1027 + i);
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			localLayoutParams.addRule(8, 991);
			localLayoutParams.addRule(5, 991 + i);
			this.resources.symbolKeys.add(localKeyView);
			this.rootLayout.addView(localKeyView, localLayoutParams);
		}
	}

	private void addBracketRow() {
		KeyView localKeyView;
		RelativeLayout.LayoutParams localLayoutParams;
		int j = KeyboardKeys.bracketRowChars.length;
		for (int i = 0; i < j; i++) {
			localKeyView = createLetterKey(KeyboardKeys.bracketRowChars[i], 1037 + i);

			localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			// A left margin of half a key, with an equal negative right margin, shifts each
			// bracket half a key right of the top-row key it aligns with.
			localLayoutParams.setMargins(keyWidth / 2, 0, -(keyWidth / 2), 0);
			localLayoutParams.addRule(8, 1001);
			localLayoutParams.addRule(5, 1001 + i);

			this.resources.symbolKeys.add(localKeyView);
			this.rootLayout.addView(localKeyView, localLayoutParams);
		}
	}

	private void addPunctuationRow() {
		int j = KeyboardKeys.punctuationRowChars.length;
		for (int i = 0; i < j; i++) {
			KeyView localKeyView = createLetterKey(KeyboardKeys.punctuationRowChars[i], 1046 + i);

			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			localLayoutParams.addRule(8, 1011);

			// The +1 starts punctuation at the second home-row key (1012), so ids 1046..1053 sit
			// one key right.
			localLayoutParams.addRule(5, 1011 + i + 1);

			this.resources.symbolKeys.add(localKeyView);
			this.rootLayout.addView(localKeyView, localLayoutParams);
		}
	}

	private void addSlashRow() {
		KeyView localKeyView;
		int j = KeyboardKeys.slashRowChars.length;
		for (int i = 0; i < j; i++) {
			// Ids 1055..1059 align with bottom-row keys 1021..1025, leaving the 'z' slot empty.
			localKeyView = createLetterKey(KeyboardKeys.slashRowChars[i], 1055 + i);

			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			localLayoutParams.addRule(8, 1021);
			localLayoutParams.addRule(5, 1021 + i);

			this.resources.symbolKeys.add(localKeyView);
			this.rootLayout.addView(localKeyView, localLayoutParams);
		}
	}

	/**
	 * Same placement as the start of layoutKeys.
	 */
	private void layoutRows() {
		KeyView localKeyView;

		RelativeLayout.LayoutParams localLayoutParams;

		localLayoutParams = new RelativeLayout.LayoutParams(completeWidth, completeHeight);
		localLayoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
		localLayoutParams.addRule(12);
		localLayoutParams.addRule(9);
		this.rootLayout.addView(this.resources.shiftButton, localLayoutParams);

		int j = KeyboardKeys.bottomRowChars.length;
		for (int i = 0; i < j; i++) {
			int k = 1020 + i;
			localKeyView = createLetterKey(KeyboardKeys.bottomRowChars[i], k);

			localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, deleteButtonHeight);
			localLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			localLayoutParams.addRule(12);

			if (i == 0) {
				localLayoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				localLayoutParams.addRule(1, 106);
			} else {
				localLayoutParams.addRule(1, k - 1);
			}
			this.rootLayout.addView(localKeyView, localLayoutParams);
			this.resources.letterKeys.add(localKeyView);
		}

		localLayoutParams = new RelativeLayout.LayoutParams(doneButtonWidth, doneButtonHeight);
		localLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		localLayoutParams.addRule(12);

		localLayoutParams.addRule(1, 1026);
		this.rootLayout.addView(this.resources.cancelButton, localLayoutParams);
	}

	private void addHomeRow() {
		KeyView localKeyView;
		RelativeLayout.LayoutParams localLayoutParams;
		int j = KeyboardKeys.homeRowChars.length;
		for (int i = 0; i < j; i++) {
			int k = 1011 + i;
			localKeyView = createLetterKey(KeyboardKeys.homeRowChars[i], k);

			localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			localLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			// Rule 2 is ABOVE: the home row sits directly over the row anchored on the shift
			// button (106).
			localLayoutParams.addRule(2, 106);

			if (i == 0) {
				localLayoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				localLayoutParams.addRule(9);
			} else {
				localLayoutParams.addRule(1, k - 1);
			}
			this.rootLayout.addView(localKeyView, localLayoutParams);
			this.resources.letterKeys.add(localKeyView);
		}

		// Delete goes right of 1019 ('l'). It gets the width of one key plus both margins, because
		// its own margins are zero.
		localLayoutParams = new RelativeLayout.LayoutParams(keyWidth + 2 * horizontalMargin, keyHeight);

		localLayoutParams.addRule(2, 106);

		localLayoutParams.addRule(1, 1019);

		localLayoutParams.setMargins(0, verticalMargin, 0, verticalMargin);
		this.rootLayout.addView(this.resources.deleteButton, localLayoutParams);
	}

	private void addTopRow() {
		int j = KeyboardKeys.topRowChars.length;
		for (int i = 0; i < j; i++) {
			int k = 1001 + i;
			KeyView localKeyView = createLetterKey(KeyboardKeys.topRowChars[i], k);

			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			localLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

			// The top row stacks above the home row, and the digit row above that, so the anchors
			// form a chain up from id 106.
			localLayoutParams.addRule(2, 1011);

			if (i == 0) {
				localLayoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				localLayoutParams.addRule(9);
			} else {
				localLayoutParams.addRule(1, k - 1);
			}

			this.rootLayout.addView(localKeyView, localLayoutParams);
			this.resources.letterKeys.add(localKeyView);
		}
	}

	private void addNumberRow() {
		int j = 10;
		for (int i = 0; i < j; i++) {
			int k = 991 + i;
			// 48 is '0', so ids 991..1000 carry digits '0'..'9'.
			KeyView localKeyView = createLetterKey((char) (48 + i), k);

			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			localLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			localLayoutParams.addRule(2, 1001);

			if (i == 0) {
				localLayoutParams.setMargins(leftOffset, verticalMargin, horizontalMargin, verticalMargin);
				localLayoutParams.addRule(9);
			} else {
				localLayoutParams.addRule(1, k - 1);
			}
			this.resources.numberKeys.add(localKeyView);
			this.rootLayout.addView(localKeyView, localLayoutParams);
		}
	}

	@Override
	final void initButtons() {
		super.initButtons();
		ImageButton localImageButton = createImageButton(activity, 106, "backgroud_key_done");

		scaleImageButton(localImageButton, SipKeyboardView.loadImage("image_shift_fa"),
				this.completeWidth, this.completeHeight, 0.8F);

		this.resources.shiftButton = localImageButton;
	}

	@Override
	final void bindListeners() {
		super.bindListeners();
		this.resources.shiftButton.setOnClickListener(this.resources);
		this.resources.setKeyBackgrounds(this.resources.shiftButton, "backgroud_key_done", "backgroud_key_done_pressed");
	}

	/**
	 * When popups are enabled, adds the popup touch listener on top of the click listener that
	 * createKey sets.
	 */
	private KeyView createLetterKey(char c, int keyCode) {
		KeyView localKeyView = createKey(c, keyCode, "backgroud_key_letter");
		if (!this.resources.popupDisabled)
			localKeyView.setOnTouchListener(this.resources.keyPopupTouchListener);

		return localKeyView;
	}

	@Override
	public final int getKeyWidth() {
		return keyWidth;
	}

	@Override
	public final int getColumnCount() {
		// Ten columns. The base class uses this to derive horizontalMargin from the screen width.
		return this.rowKeyCount;
	}
}
