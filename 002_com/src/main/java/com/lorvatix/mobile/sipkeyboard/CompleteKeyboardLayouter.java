/*
 * Builds the full text keyboard on a RelativeLayout. It lays out a digit row, three letter rows
 * (qwertyRow, asdfRow, zxcvRow) with shift and backspace, and a bottom strip with symbol, space
 * and done keys. A second set of symbol, punctuation and misc rows follows, with abc, delete and
 * done keys. Sizes begin as figures for a 640 by 432 design; initLayoutParams derives more from
 * them, and scaleLayoutParams then converts them to screen pixels, in that order, before build.
 * createFunctionKeys builds the function buttons with fixed ids and stores them in the shared
 * SipKeyboardView resources, which layoutKeys later reads. Every key is placed only by relative
 * rules keyed on view ids, so each row chains its keys by consecutive ids and rows refer to each
 * other's first key.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

/**
 * Layouter that create uses for every keyboard type except the number keyboard; all geometry sits
 * in mutable int fields that the init and scale steps overwrite, so a value read before
 * scaleLayoutParams is still in design units.
 */
public final class CompleteKeyboardLayouter
				extends KeyboardLayouter
{
	private int keyWidth;
	private int columnCount;
	private int previewWidth;
	private int previewHeight;
	private int shiftKeyWidth;
	private int shiftKeyHeight;
	private int symbolKeyWidth;
	private int symbolKeyHeight;
	private int spaceKeyWidth;
	private int spaceKeyHeight;
	/**
	 * Left inset of the first key in a row, set in scaleLayoutParams so ten columns are centered
	 * in the screen width; the shift row's backspace reuses it as its right margin.
	 */
	private int margin_key_left;
	/**
	 * Top margin of the digit row, set so rowCount rows of baseKeyHeight plus two marginY each are
	 * centered vertically.
	 */
	private int margin_key_top;
	private int rowCount;
	/**
	 * Count of letter-height rows taken out of the height before the rest is split into symbol-row
	 * gaps.
	 */
	private int rowCountLetters = 4;
	/*- top offset of the first symbol row -*/
	private int keyboard_leaveout_row;
	/**
	 * Horizontal margin on each side of a symbol-panel key; starts equal to marginX and is scaled
	 * on its own.
	 */
	private int symbolKeyMargin;
	/*- vertical gap between symbol rows -*/
	private int now_row_view_height;
	private int letterKeyWidth;
	private int letterKeyHeight;
	private int doneKeyWidth;
	private int doneKeyHeight;
	private int backspaceKeyWidth;
	private int backspaceKeyHeight;
	private int abcKeyWidth;
	private int abcKeyHeight;
	
	/**
	 * baseKeyHeight is already 68 here because superclass field initializers run before this body.
	 * Example: previewWidth 54*2 = 108, previewHeight 108*3/2 = 162, letterKeyHeight 68+10 = 78.
	 */
	CompleteKeyboardLayouter(Activity activity)
	{
		super(activity);
		
		keyWidth = 54;
		columnCount = 10;
		
		previewWidth = Float.valueOf(keyWidth * 2).intValue();
		previewHeight = previewWidth * 3 / 2;
		shiftKeyHeight = baseKeyHeight;
		symbolKeyHeight = baseKeyHeight;
		spaceKeyWidth = 374;
		spaceKeyHeight = baseKeyHeight;
		
		margin_key_left = 0;
		margin_key_top = 0;
		rowCount = 5;
		letterKeyWidth = keyWidth;
		letterKeyHeight = baseKeyHeight + 10;
		
		doneKeyHeight = letterKeyHeight;
		backspaceKeyHeight = letterKeyHeight;
		abcKeyHeight = letterKeyHeight;
	}
	
	/**
	 * Must run after createFunctionKeys, because it adds the symbol, space and done views stored
	 * in resources; build keeps that order. The digit row, ids 991 to 1000, is laid out inline
	 * here.
	 */
	@Override
	final void layoutKeys()
	{
		MLog.traceInfo(" CompleteKeyBoardFactory.layoutKeys()  called!");
		CompleteKeyboardLayouter completekeyboardlayouter = this;
		
		// Every digit key aligns to the parent top (rule 10, ALIGN_PARENT_TOP); the first also
		// aligns to the parent left (9), the rest sit RIGHT_OF (1) the previous id, so the ids
		// must stay consecutive.
		for (int i = 0; i < 10; i++)
		{
			int j = i + 991;
			KeyLabel key = completekeyboardlayouter.createLetterKey(KeyboardConstants.digitRow[i], j);
			RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(completekeyboardlayouter.keyWidth, completekeyboardlayouter.baseKeyHeight);
			params.setMargins(completekeyboardlayouter.marginX, completekeyboardlayouter.margin_key_top, completekeyboardlayouter.marginX, completekeyboardlayouter.marginY);
			params.addRule(10);
			if (i == 0)
			{
				// The first key swaps the marginX left margin for margin_key_left so the row
				// starts at the centered inset.
				params.setMargins(completekeyboardlayouter.margin_key_left, completekeyboardlayouter.margin_key_top, completekeyboardlayouter.marginX, completekeyboardlayouter.marginY);
				params.addRule(9);
			}
			else
			{
				params.addRule(1, j - 1);
			}
			SipKeyboardView keyboardview = completekeyboardlayouter.resources;
			keyboardview.numberKeys.add(key);
			completekeyboardlayouter.rootLayout.addView(key, params);
		}
		
		// The letter rows hang below the digit row through BELOW rules naming ids 991, 1001 and
		// 1011, so those ids must match the first keys made here and in layoutUpperRow and
		// layoutMiddleRow.
		layoutUpperRow();
		layoutMiddleRow();
		layoutShiftRow();
		CompleteKeyboardLayouter completekeyboardlayouter1 = this;
		// Symbol button at the parent bottom-left (12 is ALIGN_PARENT_BOTTOM).
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(completekeyboardlayouter1.symbolKeyWidth, completekeyboardlayouter1.symbolKeyHeight);
		params.setMargins(completekeyboardlayouter1.margin_key_left, completekeyboardlayouter1.marginY, completekeyboardlayouter1.marginX, completekeyboardlayouter1.marginY);
		params.addRule(12);
		params.addRule(9);
		SipKeyboardView keyboardview = completekeyboardlayouter1.resources;
		Button symbolbutton = keyboardview.symbolButton;
		completekeyboardlayouter1.rootLayout.addView(symbolbutton, params);
		CompleteKeyboardLayouter completekeyboardlayouter2 = this;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(completekeyboardlayouter2.spaceKeyWidth, completekeyboardlayouter2.spaceKeyHeight);
		params1.setMargins(completekeyboardlayouter2.marginX, completekeyboardlayouter2.marginY, completekeyboardlayouter2.marginX, completekeyboardlayouter2.marginY);
		params1.addRule(12);
		// Space sits right of id 107, the symbol button from createFunctionKeys.
		params1.addRule(1, 107);
		SipKeyboardView keyboardview2 = completekeyboardlayouter2.resources;
		ImageButton spacebutton = keyboardview2.dismissButton;
		completekeyboardlayouter2.rootLayout.addView(spacebutton, params1);
		
		CompleteKeyboardLayouter completekeyboardlayouter3 = this;
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(completekeyboardlayouter3.functionKeyWidth, completekeyboardlayouter3.functionKeyHeight);
		params2.setMargins(completekeyboardlayouter3.marginX, completekeyboardlayouter3.marginY, completekeyboardlayouter3.marginX, completekeyboardlayouter3.marginY);
		params2.addRule(12);
		// Right of id 108, the space key; switchButton holds the button createFunctionKeys built
		// with the done label and id 101.
		params2.addRule(1, 108);
		SipKeyboardView keyboardview3 = completekeyboardlayouter3.resources;
		Button button1 = keyboardview3.switchButton;
		completekeyboardlayouter3.rootLayout.addView(button1, params2);
		
		// The symbol-panel rows go into the same root layout and are collected in
		// resources.symbolKeys rather than letterKeys or numberKeys.
		layoutThirdRow();
		layoutFourthRow();
		layoutFifthRow();
		layoutBottomRow();
		SipKeyboardView keyboardview4 = resources;
		// The preview is made only once per SipKeyboardView, so a later build keeps its earlier
		// size; at scale 1.6875 the 108 by 162 design becomes 182 by 273.
		if (keyboardview4.popPreview == null)
		{
			keyboardview4.popPreview = new SizedKeyLabel(keyboardview4.context);
			keyboardview4.popPreview.setPreviewWidth(previewWidth);
			keyboardview4.popPreview.setPreviewHeight(previewHeight);
		}
		SipKeyboardView keyboardview5 = this.resources;
		keyboardview5.hideKeyboardPopup();
	}
	
	/**
	 * Runs super first so marginX and marginY exist; with design figures marginX =
	 * (640-10*54)/10/2 = 5 and marginY = (432-5*68)/5/2 = 9. now_row_view_height splits the height
	 * left after four letter-height rows into sevenths: (432-9-78*4)/7 = 15.
	 */
	@Override
	final void initLayoutParams()
	{
		super.initLayoutParams();
		functionKeyWidth = 118;
		shiftKeyWidthBase = 86;
		
		shiftKeyWidth = shiftKeyWidthBase;
		symbolKeyWidth = functionKeyWidth;
		symbolKeyMargin = marginX;
		abcKeyWidth = symbolKeyWidth;
		doneKeyWidth = abcKeyWidth;
		backspaceKeyWidth = abcKeyWidth;
		now_row_view_height = (designHeight - marginY - letterKeyHeight * rowCountLetters) / 7;
	}
	
	/**
	 * super must run first: it sets scaleFactor, replaces designWidth with the screen width and
	 * scales baseKeyHeight, designHeight, marginX and marginY, all read below. Heights that were
	 * copied from the unscaled baseKeyHeight are copied again rather than multiplied, so they are
	 * not scaled twice.
	 */
	@Override
	protected final void scaleLayoutParams()
	{
		super.scaleLayoutParams();
		previewWidth = (int) (previewWidth * scaleFactor);
		previewHeight = (int) (previewHeight * scaleFactor);
		keyWidth = (int) (keyWidth * scaleFactor);
		functionKeyWidth = (int) (functionKeyWidth * scaleFactor);
		shiftKeyWidthBase = (int) (shiftKeyWidthBase * scaleFactor);
		shiftKeyWidth = shiftKeyWidthBase;
		symbolKeyWidth = functionKeyWidth;
		spaceKeyWidth = (int) (spaceKeyWidth * scaleFactor);
		shiftKeyHeight = baseKeyHeight;
		symbolKeyHeight = baseKeyHeight;
		spaceKeyHeight = baseKeyHeight;
		letterKeyWidth = (int) (letterKeyWidth * scaleFactor);
		abcKeyWidth = (int) (abcKeyWidth * scaleFactor);
		doneKeyWidth = abcKeyWidth;
		backspaceKeyWidth = abcKeyWidth;
		letterKeyHeight = (int) (letterKeyHeight * scaleFactor);
		abcKeyHeight = letterKeyHeight;
		doneKeyHeight = letterKeyHeight;
		backspaceKeyHeight = letterKeyHeight;
		symbolKeyMargin = (int) (symbolKeyMargin * scaleFactor);
		now_row_view_height = (int) (now_row_view_height * scaleFactor);
		// Example on a 1080-pixel-wide portrait screen (scale 1.6875): keyWidth 91 and marginX 8
		// give (1080-910-160)/2+8 = 13.
		margin_key_left = (designWidth - keyWidth * columnCount - marginX * columnCount * 2) / 2 + marginX;
		// Same example, baseKeyHeight 114, marginY 15, designHeight 729: (729-5*144)/2+15 = 19.
		margin_key_top = (designHeight - rowCount * (baseKeyHeight + 2 * marginY)) / 2 + marginY;
		// Same example, letterKeyHeight 131 and now_row_view_height 25: 729-15-524-175+25 = 40.
		keyboard_leaveout_row = designHeight - marginY - letterKeyHeight * rowCountLetters - 7 * now_row_view_height + now_row_view_height;
		computeTextSize(keyWidth, baseKeyHeight, "W", 1.8F);
		// Function-key font size is fitted to the two-character done label with a 1.5 divisor;
		// createFunctionKeys reads it later in build.
		textSize = computeTextSize(functionKeyWidth, functionKeyHeight, "\u5b8c\u6210", 1.5F);
		MLog.traceInfo((new StringBuilder("[CompleteKeyboardLayouter.scaleLayoutParams]margin_key_left: ")).append(margin_key_left).append(" margin_key_top: ").append(margin_key_top).toString());
	}
	
	/**
	 * First symbol row, ids 1027 to 1036: each key aligns to the parent top with
	 * keyboard_leaveout_row as top margin, the first pinned left at margin_key_left, the rest
	 * chained right of the previous id.
	 */
	private void layoutThirdRow()
	{
		for (int i = 0; i < 10; i++)
		{
			int j = i + 1027;
			KeyLabel key = createLetterKey(KeyboardConstants.symbolRow1[i], j);
			RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(letterKeyWidth, letterKeyHeight);
			params.setMargins(symbolKeyMargin, keyboard_leaveout_row, symbolKeyMargin, now_row_view_height);
			params.addRule(10);
			if (i == 0)
			{
				params.setMargins(margin_key_left, keyboard_leaveout_row, symbolKeyMargin, now_row_view_height);
				params.addRule(9);
			}
			else
			{
				params.addRule(1, j - 1);
			}
			resources.symbolKeys.add(key);
			rootLayout.addView(key, params);
		}
	}
	
	/**
	 * Nine keys, ids 1037 to 1045. The first is indented half a letter key (13+91/2 = 58 in the
	 * scale example) and placed BELOW 1027; the rest sit right of their predecessor and
	 * ALIGN_BOTTOM (8) with 1037 so the row shares one bottom edge.
	 */
	private void layoutFourthRow()
	{
		for (int i = 0; i < 9; i++)
		{
			int j = i + 1037;
			KeyLabel key = createLetterKey(KeyboardConstants.symbolRow2[i], j);
			RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(letterKeyWidth, letterKeyHeight);
			if (i == 0)
			{
				params.setMargins(margin_key_left + letterKeyWidth / 2, now_row_view_height, symbolKeyMargin, now_row_view_height);
				params.addRule(9);
				params.addRule(3, 1027);
			}
			else
			{
				params.setMargins(symbolKeyMargin, now_row_view_height, symbolKeyMargin, 0);
				params.addRule(1, j - 1);
				params.addRule(8, 1037);
			}
			resources.symbolKeys.add(key);
			rootLayout.addView(key, params);
		}
	}
	
	/**
	 * Seven punctuation keys, ids 1046 to 1052, indented and stacked below 1037 like the row
	 * above, then deleteButton right of 1052 and bottom-aligned with 1046.
	 */
	private void layoutFifthRow()
	{
		for (int i = 0; i < 7; i++)
		{
			int j = i + 1046;
			KeyLabel key = createLetterKey(KeyboardConstants.punctuationRow[i], j);
			RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(letterKeyWidth, letterKeyHeight);
			
			if (i == 0)
			{
				params.setMargins(margin_key_left + letterKeyWidth / 2, now_row_view_height, symbolKeyMargin, now_row_view_height);
				params.addRule(9);
				params.addRule(3, 1037);
			}
			else
			{
				params.setMargins(symbolKeyMargin, now_row_view_height, symbolKeyMargin, 0);
				params.addRule(1, j - 1);
				params.addRule(8, 1046);
			}
			
			resources.symbolKeys.add(key);
			rootLayout.addView(key, params);
		}
		
		RelativeLayout.LayoutParams params =
						new RelativeLayout.LayoutParams(backspaceKeyWidth, backspaceKeyHeight);
		params.setMargins(symbolKeyMargin, now_row_view_height, symbolKeyMargin, 0);
		params.addRule(1, 1052);
		params.addRule(8, 1046);
		SipKeyboardView keyboardview = resources;
		KeyRepeatButton repeatbutton = keyboardview.deleteButton;
		rootLayout.addView(repeatbutton, params);
	}
	
	/**
	 * Symbol-panel bottom strip: the abc key (id 120) at the parent bottom-left, six keys 1053 to
	 * 1058 chained right of it, then doneBtn right of 1058; all align to the parent bottom with
	 * marginY below.
	 */
	private void layoutBottomRow()
	{
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(abcKeyWidth, abcKeyHeight);
		params.setMargins(margin_key_left, now_row_view_height, symbolKeyMargin, marginY);
		params.addRule(9);
		params.addRule(12);
		SipKeyboardView keyboardview = resources;
		Button button = keyboardview.cancelButton;
		rootLayout.addView(button, params);
		for (int i = 0; i < 6; i++)
		{
			int j = i + 1053;
			KeyLabel key = createLetterKey(KeyboardConstants.miscSymbolRow[i], j);
			params =
							new RelativeLayout.LayoutParams(letterKeyWidth, letterKeyHeight);
			params.setMargins(symbolKeyMargin, now_row_view_height, symbolKeyMargin, marginY);
			if (i == 0)
			{
				params.addRule(1, 120);
			}
			else
			{
				params.addRule(1, j - 1);
			}
			params.addRule(12);
			resources.symbolKeys.add(key);
			rootLayout.addView(key, params);
		}
		
		params = new RelativeLayout.LayoutParams(doneKeyWidth, doneKeyHeight);
		params.setMargins(symbolKeyMargin, now_row_view_height, symbolKeyMargin, marginY);
		params.addRule(1, 1058);
		params.addRule(12);
		SipKeyboardView keyboardview1 = resources;
		Button button1 = keyboardview1.doneButton;
		rootLayout.addView(button1, params);
	}
	
	private void layoutSpecialKeys()
	{
		RelativeLayout.LayoutParams params =
						new RelativeLayout.LayoutParams(symbolKeyWidth, symbolKeyHeight);
		params.setMargins(margin_key_left, marginY, marginX, marginY);
		params.addRule(12);
		params.addRule(9);
		SipKeyboardView keyboardview = resources;
		Button button = keyboardview.symbolButton;
		rootLayout.addView(button, params);
		params = new RelativeLayout.LayoutParams(spaceKeyWidth, spaceKeyHeight);
		params.setMargins(marginX, marginY, marginX, marginY);
		params.addRule(12);
		params.addRule(1, 107);
		SipKeyboardView keyboardview1 = resources;
		ImageButton button1 = keyboardview1.dismissButton;
		rootLayout.addView(button1, params);
		params = new RelativeLayout.LayoutParams(functionKeyWidth, functionKeyHeight);
		params.setMargins(marginX, marginY, marginX, marginY);
		params.addRule(12);
		params.addRule(1, 108);
		SipKeyboardView keyboardview2 = resources;
		Button button2 = keyboardview2.switchButton;
		rootLayout.addView(button2, params);
	}
	
	/**
	 * Shift (id 106) goes below 1011 at the left edge; keys 1020 to 1026 chain right of it and
	 * bottom-align with it, and backspace follows 1026 with margin_key_left as right margin so the
	 * row mirrors its left inset.
	 */
	private void layoutShiftRow()
	{
		RelativeLayout.LayoutParams params =
						new RelativeLayout.LayoutParams(shiftKeyWidth, shiftKeyHeight);
		params.setMargins(margin_key_left, marginY, marginX, marginY);
		params.addRule(3, 1011);
		params.addRule(9);
		SipKeyboardView keyboardview = resources;
		ImageButton imagebutton = keyboardview.shiftButton;
		rootLayout.addView(imagebutton, params);
		for (int i = 0; i < 7; i++)
		{
			int j = i + 1020;
			KeyLabel key = createLetterKey(KeyboardConstants.zxcvRow[i], j);
			params =
							new RelativeLayout.LayoutParams(keyWidth, baseKeyHeight);
			params.setMargins(marginX, marginY, marginX, 0);
			params.addRule(8, 106);
			if (i == 0)
			{
				params.addRule(1, 106);
			}
			else
			{
				params.addRule(1, j - 1);
			}
			rootLayout.addView(key, params);
			resources.letterKeys.add(key);
		}
		
		// Same width and height that createFunctionKeys passed to setScaledImage for this button,
		// so its icon fits.
		params = new RelativeLayout.LayoutParams(shiftKeyWidthBase, buttonHeight);
		params.addRule(1, 1026);
		params.setMargins(marginX, marginY, margin_key_left, 0);
		params.addRule(8, 106);
		SipKeyboardView keyboardview1 = resources;
		rootLayout.addView(keyboardview1.backspaceButton, params);
	}
	
	/**
	 * Nine keys, ids 1011 to 1019, below 1001; the first is shifted right by half a key width so
	 * the row sits between the keys above, and the others bottom-align with 1011.
	 */
	private void layoutMiddleRow()
	{
		for (int i = 0; i < 9; i++)
		{
			int j = i + 1011;
			KeyLabel key = createLetterKey(KeyboardConstants.asdfRow[i], j);
			RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(keyWidth, baseKeyHeight);
			if (i == 0)
			{
				params.setMargins(margin_key_left + keyWidth / 2, marginY, marginX, marginY);
				params.addRule(9);
				params.addRule(3, 1001);
			}
			else
			{
				params.setMargins(marginX, marginY, marginX, 0);
				params.addRule(1, j - 1);
				params.addRule(8, 1011);
			}
			rootLayout.addView(key, params);
			resources.letterKeys.add(key);
		}
	}
	
	/**
	 * Ten keys, ids 1001 to 1010, below the digit key 991; all but the first bottom-align with
	 * 1001.
	 */
	private void layoutUpperRow()
	{
		for (int i = 0; i < 10; i++)
		{
			int j = i + 1001;
			KeyLabel key = createLetterKey(KeyboardConstants.qwertyRow[i], j);
			RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(keyWidth, baseKeyHeight);
			if (i == 0)
			{
				params.setMargins(margin_key_left, marginY, marginX, marginY);
				params.addRule(9);
				params.addRule(3, 991);
			}
			else
			{
				params.setMargins(marginX, marginY, marginX, 0);
				params.addRule(1, j - 1);
				params.addRule(8, 1001);
			}
			rootLayout.addView(key, params);
			resources.letterKeys.add(key);
		}
	}
	
	private void layoutTopRow()
	{
		for (int i = 0; i < 10; i++)
		{
			int j = i + 991;
			KeyLabel key = createLetterKey(KeyboardConstants.digitRow[i], j);
			RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(keyWidth, baseKeyHeight);
			params.setMargins(marginX, margin_key_top, marginX, marginY);
			params.addRule(10);
			if (i == 0)
			{
				params.setMargins(margin_key_left, margin_key_top, marginX, marginY);
				params.addRule(9);
			}
			else
			{
				params.addRule(1, j - 1);
			}
			resources.numberKeys.add(key);
			rootLayout.addView(key, params);
		}
	}
	
	/**
	 * Builds the function buttons with fixed ids that the layout rules reference (100, 101, 106,
	 * 107, 108, 120, 121, 122) and stores each in a resources field. It reads textSize and scaled
	 * widths, so it must run after scaleLayoutParams.
	 */
	@Override
	final void createFunctionKeys()
	{
		/*- generate backspace -*/
		KeyRepeatButton button = createImageKey(activity, 100, "backgroud_key_del");
		Bitmap bitmap = SipKeyboardView.loadPicture("image_key_del");
		setScaledImage(button, bitmap, shiftKeyWidthBase, buttonHeight, 0.5F);
		resources.setBackspaceButton(button);
		
		/*- generate done button -*/
		Button done = new Button(activity);
		done.setTextSize(textSize);
		done.setText("\u5b8c\u6210");
		done.setId(101);
		done.setTextColor(-1);
		done.setBackgroundDrawable(resources.getDrawable("backgroud_key_done"));
		done.setPadding(0, 0, 0, 0);
		SipKeyboardView sym = resources;
		// This done-labelled button is kept in switchButton; layoutKeys places that field right of
		// the space key.
		sym.switchButton = done;
		
		/*- create shift in letters view -*/
		ImageButton shift = createImageButton(activity, 106, "backgroud_key_del");
		Bitmap shiftBitmap = SipKeyboardView.loadPicture("image_shift_fa");
		setScaledImage(shift, shiftBitmap, shiftKeyWidth, shiftKeyHeight, 0.5F);
		resources.shiftButton = shift;
		
		//generate space
		ImageButton space = createImageButton(activity, 108, "background_key_space");
		Bitmap spaceBitmap = SipKeyboardView.loadPicture("image_space");
		setScaledImage(space, spaceBitmap, spaceKeyWidth, spaceKeyHeight, 0.5F);
		// The space image key is kept in dismissButton, which layoutKeys places right of the
		// symbol button.
		resources.dismissButton = space;
		
		//generate symbol keyboard switch in bottom left
		Button symbol = new Button(activity);
		symbol.setTextSize(textSize);
		symbol.setText("#+=");
		symbol.setId(107);
		symbol.setTextColor(-1);
		symbol.setBackgroundDrawable(resources.getDrawable("backgroud_key_done"));
		symbol.setPadding(0, 0, 0, 0);
		SipKeyboardView symbolView = resources;
		symbolView.symbolButton = symbol;
		
		/*- generate abc symbolButton -*/
		Button abc = new Button(activity);
		abc.setTextSize(textSize);
		abc.setText("abc");
		abc.setId(120);
		abc.setTextColor(-1);
		abc.setBackgroundDrawable(resources.getDrawable("background_symbol_abc"));
		abc.setPadding(0, 0, 0, 0);
		SipKeyboardView abcView = resources;
		abcView.cancelButton = abc;
		
		/*- generate delete symbolButton -*/
		KeyRepeatButton delete = createImageKey(activity, 121, "background_symbol_abc");
		Bitmap symbolBackspaceBitmap = SipKeyboardView.loadPicture("image_symbol_del");
		setScaledImage(delete, symbolBackspaceBitmap, backspaceKeyWidth, backspaceKeyHeight, 0.5F);
		SipKeyboardView deleteView = resources;
		deleteView.deleteButton = delete;
		KeyRepeatButton deleteRepeat = deleteView.deleteButton;
		KeyRepeatButton.RepeatListener listener = deleteView.deleteListener;
		// The symbol-panel delete takes the view's deleteListener as its repeatListener.
		deleteRepeat.repeatListener = listener;
		
		/*- generate final symbolButton -*/
		Button doneBtn = new Button(activity);
		doneBtn.setTextSize(textSize);
		doneBtn.setText("\u5b8c\u6210");
		doneBtn.setId(122);
		doneBtn.setTextColor(-1);
		doneBtn.setBackgroundDrawable(resources.getDrawable("background_symbol_abc"));
		doneBtn.setPadding(0, 0, 0, 0);
		SipKeyboardView doneView = resources;
		doneView.doneButton = doneBtn;
	}
	
	/**
	 * Pairs each function button with its normal and pressed drawables, matching the backgrounds
	 * set in createFunctionKeys; build runs that first, so every field read here is already
	 * assigned.
	 */
	@Override
	final void setPressedStates()
	{
		SipKeyboardView view = resources;
		view.bindTouchImages(view.backspaceButton, "backgroud_key_del", "backgroud_key_del_pressed");
		SipKeyboardView view1 = resources;
		view1.bindTouchImages(view1.shiftButton, "backgroud_key_del", "backgroud_key_del_pressed");
		SipKeyboardView view2 = resources;
		view2.bindTouchImages(view2.switchButton, "backgroud_key_done", "backgroud_key_done_pressed");
		SipKeyboardView view3 = resources;
		view3.bindTouchImages(view3.symbolButton, "backgroud_key_done", "backgroud_key_done_pressed");
		SipKeyboardView view4 = resources;
		view4.bindTouchImages(view4.cancelButton, "background_symbol_abc", "background_symbol_abc_pressed");
		SipKeyboardView view5 = resources;
		view5.bindTouchImages(view5.doneButton, "background_symbol_abc", "background_symbol_abc_pressed");
		SipKeyboardView view6 = resources;
		view6.bindTouchImages(view6.deleteButton, "background_symbol_abc", "background_symbol_abc_pressed");
	}
	
	/**
	 * Ids from 1027 up to KeyboardConstants.keyCodeEnd get the symbol-panel background, lower ids
	 * the letter background; e.g. 1020 gets the letter one. In simple mode no popTouchListener is
	 * attached.
	 */
	private KeyLabel createLetterKey(char text, int id)
	{
		KeyLabel key;
		if (id >= 1027 && id <= KeyboardConstants.keyCodeEnd)
		{
			key = super.createCharKey(text, id, "background_symbol_input");
		}
		else
		{
			key = super.createCharKey(text, id, "backgroud_key_letter");
		}
		SipKeyboardView view = resources;
		if (!view.simpleMode)
		{
			key.setOnTouchListener(view.popTouchListener);
		}
		return key;
	}
	
	/**
	 * These getters feed the base class margin formulas; getKeyWidth gives 54 during
	 * initLayoutParams and the scaled width afterwards.
	 */
	@Override
	public final int getKeyWidth()
	{
		return keyWidth;
	}
	
	@Override
	public final int getColumnCount()
	{
		return columnCount;
	}
	
	/**
	 * Returns the current baseKeyHeight: 68 when initLayoutParams reads it, the scaled value
	 * afterwards.
	 */
	@Override
	public final int getKeyHeight()
	{
		return baseKeyHeight;
	}
	
	@Override
	public final int getRowCount()
	{
		return rowCount;
	}
}
