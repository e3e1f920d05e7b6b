/*
 * An EditText that turns away the system soft keyboard and takes input from a custom popup
 * keyboard instead, showing mask characters when encryption is on while the keyboard's cryptor
 * keeps the input behind a handle read only through SipCryptorJni. Settings live in fields here
 * and reach the keyboard twice: each setter forwards to an existing keyboard, and createKeyBoard
 * copies them all when the keyboard is built lazily from showKeyBoard or initSecurityKeyBoard. The
 * keyboard calls back through the KeyboardDelegator methods, which edit the visible text via
 * activity.runOnUiThread or hand it to a GridSipEditStub. Touch, focus gain and D-pad center lead
 * to showKeyBoard, while focus loss, Back, detaching and Done lead to hideSecurityKeyBoard. State,
 * including the serializable cryptor, round-trips through a Bundle.
 */
package com.lorvatix.mobile.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;
import com.lorvatix.mobile.sipkeyboard.KeyboardDelegator;
import com.lorvatix.mobile.sipkeyboard.KeyboardPopup;
import com.lorvatix.mobile.sipkeyboard.SipKeyBoard;
import com.lorvatix.mobile.sipkeyboard.SipResult;

import java.io.Serializable;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The anonymous Handler below is a field of the view, which this suppression covers; it restores
 * the cursor and runs the delayed masking of a shown character.
 */
@SuppressLint("HandlerLeak")
public class SipEditText extends EditText implements KeyboardDelegator  {
	/**
	 * setSipKeyBoardType takes a plain int, and getSipKeyboardType treats the ordinal of
	 * SIPKeyboardType.NUMBER_KEYBOARD as the number pad and every other value as the complete
	 * keyboard.
	 */
	public static final int COMPLETE_KEYBOARD = 0;
	public static final int NUMBER_KEYBOARD = 1;
	/**
	 * Values for setCipherType, passed unchanged to keyBoard.setKeyAlgorithm; cipherType starts at
	 * 0.
	 */
	public static final int Algorithm_SM2 = 0;
	public static final int Algorithm_RSA1024 = 1;
	private static final int DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT;
	/**
	 * With lastCharacterShown on, a typed character stays readable for this many milliseconds
	 * before hideLastCharRunnable replaces it with a bullet.
	 */
	private static final int SHOW_CHAR_DELAY_MS = 1000;
	/**
	 * The bullet is what this view shows for each encrypted character; the circle is what a
	 * GridSipEditStub receives in grid mode.
	 */
	private static final String MASK_CHAR_BULLET = "\u2022";
	private static final String MASK_CHAR_CIRCLE = "\u25CF";
	/**
	 * Size limit handed to MLog.init together with the log path under the app's files directory.
	 */
	private static final int LOG_MAX_SIZE = 102400;
	/**
	 * Compared with Build.VERSION.SDK_INT before FLAG_SECURE is added to the activity window.
	 */
	private static final int HONEYCOMB_SDK_VERSION = 11;
	/**
	 * Attribute names read with a null namespace by the two AttributeSet constructors.
	 */
	private static final String ENCRYPT_STATE_KEY = "EncryptState";
	private static final String KEYBOARD_TYPE_KEY = "KeyBoardType";
	private static final String LOG_FILE_NAME = "/cfcalog.log";
	/**
	 * Code and message thrown by getEncryptData, isInputMatchedRegex and inputEqualsWith when no
	 * keyboard has been created yet.
	 */
	public static final int KEYBOARD_NULL = 537067777;
	public static final String KEYBOARD_UNINIT = "keyboard has not been initialized!";
	private static final String VERSION = "3.7.0.3";
	/**
	 * Decides whether inserted characters appear as masks with the value left to the keyboard's
	 * cryptor, or as plain text in this view.
	 */
	private boolean encryptState = true;// default encrypt
	/**
	 * Forwarded to the keyboard as its inputLocked field.
	 */
	private boolean withKeyAnimation = false;
	private boolean hasButtonClickSound = false;
	// default not show the last character
	private boolean lastCharacterShown = false;

	/**
	 * Forwarded through setOutsideTouchable on the keyboard.
	 */
	private boolean outSideDisappear = false;
	private boolean numDisorder = false;
	/**
	 * When true, inserts and deletes go to gridSipEditStub instead of this view's text, and the
	 * cursor is never made visible.
	 */
	private boolean gridView = false;
	private boolean pendingFlag = false;
	/**
	 * inputRegex is checked against each inserted chunk; matchRegex is checked against the whole
	 * input by the keyboard or by isFixed2MatchRegex.
	 */
	private String inputRegex = null;
	private String matchRegex = null;
	/**
	 * Forwarded to the keyboard only when non-null and non-empty.
	 */
	private String serverRandom = null;
	/**
	 * Limit shared by the LengthFilter, onInsertCharacters and the keyboard's own maxLength.
	 */
	private int maxLength = 6;
	private int passwordMinLength = 0;
	private int keyBoardType = 0;
	/**
	 * Copied to the keyboard, which passes it to SipCryptorJni.GetEncryptedValue in
	 * getEncryptData.
	 */
	private int outputValueType = 1;
	private int cipherType = 0;

	private Activity activity;
	private SipKeyBoard keyBoard;
	private GridSipEditStub gridSipEditStub;
	private SipEditTextDelegator sipDelegator;
	/**
	 * Message 1 comes from showKeyBoard's background thread about 500 ms after it hid the cursor,
	 * and turns the cursor back on for the view in msg.obj unless grid mode is on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (!gridView) {

					((SipEditText) msg.obj).setCursorVisible(true);
				}
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Posted with a delay after a character is shown in the clear; removed and run directly when
	 * the next character arrives so only one character is ever readable.
	 */
	private Runnable hideLastCharRunnable = new Runnable() {
		public void run() {
			maskLastCharacter();
		}
	};

	/**
	 * The superclass gets the application context, but the Activity is kept for the popup, the
	 * window flag, the input method service and runOnUiThread.
	 */
	public SipEditText(Activity activity) {
		super(activity.getApplicationContext());
		initialize(activity);
	}

	public SipEditText(Activity activity, boolean encryptState) {
		super(activity.getApplicationContext());
		this.encryptState = encryptState;
		initialize(activity);
	}

	/**
	 * The XML constructors read the keyboard type and encrypt state from attributes; only an
	 * Activity context runs initialize, so with any other context no listeners are attached and
	 * activity stays null.
	 */
	public SipEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyBoardType = attrs.getAttributeIntValue(null, KEYBOARD_TYPE_KEY, 0);
		encryptState = attrs.getAttributeBooleanValue(null, ENCRYPT_STATE_KEY, true);
		if (context instanceof Activity) {
			initialize((Activity) context);
		}
	}

	public SipEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		keyBoardType = attrs.getAttributeIntValue(null, KEYBOARD_TYPE_KEY, 0);
		encryptState = attrs.getAttributeBooleanValue(null, ENCRYPT_STATE_KEY, true);
		if (context instanceof Activity) {
			initialize((Activity) context);
		}
	}



    /**
     * FLAG_SECURE is set on the whole activity window, not only this view. Click and long click
     * are turned off, so the touch and focus listeners are the only ways the keyboard opens.
     */
    @SuppressLint("ClickableViewAccessibility")
	private void initialize(Activity activity) {
		this.activity = activity;
		if (Build.VERSION.SDK_INT >= HONEYCOMB_SDK_VERSION) {
			this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		this.setInputType(DEFAULT_INPUT_TYPE);
		setOnTouchListener(new TouchListener());
        setOnFocusChangeListener(new FocusChangeListener());
		//禁止产生EditText的长按事件
		setLongClickable(false);
		//禁止产生EditText的点击事件
		setClickable(false);
		MLog.init(activity.getFilesDir().getAbsolutePath()
					+ LOG_FILE_NAME, LOG_MAX_SIZE);
	}

	/**
	 * Sets TYPE_NULL while the touch is passed to the view so the default handling does not bring
	 * up a text input, then restores the input type and puts the caret at the end; returns true so
	 * the touch is consumed here.
	 */
	@SuppressLint("ClickableViewAccessibility")
	class TouchListener implements OnTouchListener {
		private SipEditText editText = SipEditText.this;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			editText.setInputType(InputType.TYPE_NULL);
			try {
				editText.showKeyBoard();
			} catch (CodeException e) {
				MLog.traceError("error in SipBox.TouchListener.onTouch(): CodeException:" + e.getCode() + e.getMessage());
			}
			editText.onTouchEvent(event);
			editText.setInputType(DEFAULT_INPUT_TYPE);
			editText.setSelection(editText.getText().length());
			return true;
		}
	}

	/**
	 * Focus gain opens the keyboard and focus loss closes it, which keeps the popup tied to the
	 * field that owns it.
	 */
	class FocusChangeListener implements OnFocusChangeListener {
		private SipEditText editText = SipEditText.this;
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus){//失去焦点
				editText.hideSecurityKeyBoard();
			} else {//获取焦点
				try {
					editText.showKeyBoard();
				} catch (CodeException e) {
					MLog.traceError("error in SipBox.FocusChangeListener.onFocusChange(): CodeException:" + e.getCode() + e.getMessage());
				}
			}
		}
	}

	/**
	 * Builds the keyboard and copies every stored setting onto it. If the SipKeyBoard constructor
	 * throws, keyBoard stays null; if a later setter throws, the keyboard is kept with the rest of
	 * the settings unapplied, and in both cases the error is only logged.
	 */
	private void createKeyBoard() {
		try {
			keyBoard = new SipKeyBoard(activity, this, getSipKeyboardType(), encryptState);
            ((SipKeyBoard)keyBoard).keyboardPopup.setFocusable(false);
			keyBoard.setNumDisorder(numDisorder);
			keyBoard.setOutsideTouchable(outSideDisappear);
			keyBoard.setKeyAlgorithm(cipherType);
			keyBoard.setEncryptState(encryptState);
			keyBoard.setHasButtonClickSound(hasButtonClickSound);
			keyBoard.inputLocked = withKeyAnimation;
			keyBoard.minLength = passwordMinLength;
			keyBoard.maxLength = maxLength;
			keyBoard.outputValueType = outputValueType;
			if (serverRandom != null && serverRandom.length() > 0) {
				keyBoard.setServerRandom(serverRandom);
			}
			if (matchRegex != null && matchRegex.length() > 0) {
				keyBoard.setMatchRegex(matchRegex);
			}
		} catch (CodeException e) {
			MLog.traceError("error in SipBox.intKeyboard(): CodeException:"
					+ e.getCode() + e.getMessage());
		}
	}

	/**
	 * Stored and also sent to an existing keyboard; a keyboard built later gets it from
	 * createKeyBoard.
	 */
	public void setCipherType(int cipherType) {
		this.cipherType = cipherType;
		if (null != keyBoard) {
			keyBoard.setKeyAlgorithm(cipherType);
		}
	}

	public int getCipherType() {
		return cipherType;
	}

	/**
	 * Hides an open keyboard first, then builds a new popup only when the type differs, carrying
	 * over numDisorder and outsideTouchable. The next showKeyBoard shows the new popup.
	 */
	public void setSipKeyBoardType(int keyBoardType) {
		this.keyBoardType = keyBoardType;
		if (keyBoard != null) {
			MLog.traceInfo("[SipEditText:setSIPKeyBoardType]keyBoard != null");
			this.hideSecurityKeyBoard();
			SipKeyBoard sipKeyBoard = keyBoard;
			SipKeyBoard.SIPKeyboardType type = getSipKeyboardType();
			try {
				// rebuild the keyboard popup only when the type actually changes
				if (sipKeyBoard.keyboardType != type) {
					sipKeyBoard.keyboardPopup = KeyboardPopup.create(
							sipKeyBoard.activity, sipKeyBoard, type);
					sipKeyBoard.keyboardPopup.setNumDisorder(sipKeyBoard.numDisorder);
					sipKeyBoard.keyboardType = type;
					sipKeyBoard.setOutsideTouchable(sipKeyBoard.outsideTouchable);
				}
			} catch (CodeException e) {
				MLog.traceInfo("error in SipKeyboard.setKeyboardType() CodeException:"
						+ e.getCode() + ":" + e.getMessage());
			}
		} else {
			MLog.traceInfo("[SipEditText:setSIPKeyBoardType]end");
		}
	}

	/**
	 * For example, a keyBoardType of 7 gives COMPLETE_KEYBOARD, since only the NUMBER_KEYBOARD
	 * ordinal selects the number pad.
	 */
	private SipKeyBoard.SIPKeyboardType getSipKeyboardType() {
		SipKeyBoard.SIPKeyboardType type;
		if (keyBoardType == SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD
				.ordinal()) {
			type = SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD;
		} else {
			type = SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD;
		}
		return type;
	}

	/**
	 * Changing this does not alter text already typed; only later inserts follow the new mode.
	 */
	public void setEncryptState(boolean encryptState) {
		this.encryptState = encryptState;
		if (keyBoard != null) {
			keyBoard.setEncryptState(encryptState);
		}
	}

	public boolean isEncryptState() {
		return encryptState;
	}

	/**
	 * Not forwarded to the keyboard; read on each insert, delete and cursor change.
	 */
	public void setGridView(boolean grid) {
		gridView = grid;
	}

	public boolean isGridView() {
		return gridView;
	}

	public void setOutputValueType(int type) {
		this.outputValueType = type;
		if (keyBoard != null) {
			keyBoard.outputValueType = type;
		}
	}

	public int getOutputValueType() {
		return outputValueType;
	}

	/**
	 * Stored as inputLocked on an existing keyboard and copied again by createKeyBoard and
	 * initSecurityKeyBoard.
	 */
	public void setKeyAnimation(boolean withKeyAnimation) {
		if (keyBoard != null) {
			keyBoard.inputLocked = withKeyAnimation;
		}
		this.withKeyAnimation = withKeyAnimation;
		MLog.traceInfo("[SipEditText:setKeyAnimation]end");
	}

	public boolean isWithKeyAnimation() {
		return withKeyAnimation;
	}


    public void setHasButtonClickSound(boolean flag){
        if (keyBoard != null){
            keyBoard.setHasButtonClickSound(flag);
        }
        hasButtonClickSound = flag;
		MLog.traceInfo("[SipEditText:setHasButtonClickSound]end");
    }

    public boolean isHasButtonClickSound(){
        return hasButtonClickSound;
    }

	/**
	 * Read on every encrypted non-grid insert, so a change applies from the next character on.
	 */
	public void setLastCharacterShown(boolean lastCharacterShown) {
		this.lastCharacterShown = lastCharacterShown;
	}

	public boolean isLastCharacterShown() {
		return lastCharacterShown;
	}

	public void setOutSideDisappear(boolean flag) {
		if (keyBoard != null) {
			keyBoard.setOutsideTouchable(flag);
		}
		outSideDisappear = flag;
		MLog.traceInfo("[SipEditText:setOutSideDisappear]end");
	}

	public boolean isOutSideDisappear() {
		return outSideDisappear;
	}

	public void setNumDisorder(boolean flag) {
		if (keyBoard != null) {
			keyBoard.setNumDisorder(flag);
		}
		numDisorder = flag;
	}

	public boolean isNumDisorder() {
		return numDisorder;
	}

	/**
	 * The regex is stored even if the keyboard rejects it; the CodeException is only logged.
	 */
	public void setMatchRegex(String regex) {
		if (keyBoard != null) {
			try {
				keyBoard.setMatchRegex(regex);
			} catch (CodeException e) {
				MLog.traceError("[SipEditText:setMatchRegex]CodeException: "
						+ e.getCode());
			}
		}
		matchRegex = regex;
		MLog.traceInfo("[SipEditText:setMatchRegex]end");
	}

	public String getMatchRegex() {
		return matchRegex;
	}

	/**
	 * Input longer than the new limit is cleared before the limit is checked, so even a
	 * non-positive length that is then ignored clears it. Example: 8 characters typed and length 6
	 * clears the field, sets maxLength 6 and replaces all filters with a single LengthFilter(6).
	 */
	public void setPasswordMaxLength(int length) {
		if (getInputLength() > length) {
			clear();
		}
		if (length <= 0) {
			return;
		}
		if (keyBoard != null) {
			keyBoard.maxLength = length;
		}
		maxLength = length;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(length);
		setFilters(filterArray);
		MLog.traceInfo("[SipEditText:setMaxLength]end");
	}

	public int getPasswordMaxLength() {
		return maxLength;
	}

	public int getPasswordMinLength() {
		return passwordMinLength;
	}

	/**
	 * No range check: a value above maxLength is stored as is and later makes getEncryptData throw
	 * for every input.
	 */
	public void setPasswordMinLength(int length) {
		if (keyBoard != null) {
			keyBoard.minLength = length;
		}
		passwordMinLength = length;
	}

	/**
	 * Any existing input is cleared, so characters accepted under an earlier regex cannot stay in
	 * the field.
	 */
	public void setInputRegex(String inputRegex) {
		this.inputRegex = inputRegex;
		int length = getInputLength();
		if (length > 0) {
			clear();
		}
		MLog.traceInfo("[SipEditText:setInputRegex]end");
	}

	public String getInputRegex() {
		return inputRegex;
	}

	/**
	 * Always stored; forwarded now only when non-empty and the keyboard exists, otherwise
	 * createKeyBoard or initSecurityKeyBoard applies it later.
	 */
	public void setServerRandom(String serverRandom) {
		if (serverRandom != null && serverRandom.length() > 0
				&& keyBoard != null) {
			try {
				keyBoard.setServerRandom(serverRandom);
			} catch (CodeException e) {
				MLog.traceError("error in SipEditText.setServerRandom(): CodeException:" + e.getCode() + e.getMessage());
			}
		}
		this.serverRandom = serverRandom;
	}

	public void setSipDelegator(SipEditTextDelegator delegator) {
		sipDelegator = delegator;
	}

	public SipEditTextDelegator getSipDelegator() {
		return sipDelegator;
	}

	public void setGridSipEditStub(GridSipEditStub grid) {
		gridSipEditStub = grid;
	}

	public GridSipEditStub getGridSipEditStub() {
		return gridSipEditStub;
	}

	/**
	 * Gives inputEqualsWith access to another instance's keyboard; null before that instance has
	 * created one.
	 */
	private SipKeyBoard getKeyBoard() {
		if (keyBoard == null) {
			return null;
		} else {
			return keyBoard;
		}
	}

	/**
	 * In plain mode the whole visible text must match matchRegex through Pattern.matches: with
	 * \d{4}, "1234" passes and "12345" fails; a null regex passes and a bad pattern fails. In
	 * encrypted mode the keyboard decides, and it must already exist because keyBoard is used
	 * without a null check. A CodeException gives false.
	 */
	public boolean isFixed2MatchRegex() {
		if (!encryptState) {
			String plaintext = this.getText().toString();
			boolean ret = true;
			try {
				if (matchRegex != null)
					ret = Pattern.matches(matchRegex, plaintext);
			} catch (PatternSyntaxException e) {
				MLog.traceError("[SipEditText:checkMatch]PatternSyntaxException: "
						+ e.getMessage());
				return false;
			}
			return ret;
		} else {
			try {
				boolean ret = keyBoard.isInputMatchedRegex();
				MLog.traceInfo("[SipEditText:checkMatch]checkMatch: " + ret);
				return ret;
			} catch (CodeException e) {
				MLog.traceError("[SipEditText:checkMatch]CodeException: "
						+ e.getCode());
				return false;
			}
		}
	}

	/**
	 * Closes the popup before the view leaves its window, so the keyboard is not left open without
	 * its field.
	 */
	@Override
	protected void onDetachedFromWindow() {
		hideSecurityKeyBoard();
		super.onDetachedFromWindow();
	}

	/**
	 * Reads the bundle written by onSaveInstanceState: fields first, then text with the caret at
	 * the end. initSecurityKeyBoard then builds the keyboard with the restored settings before the
	 * saved cryptor replaces the new one, and this happens only when encryption is enabled. The
	 * nested superclass state is restored last.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Serializable kb;
			Bundle bundle = (Bundle) state;
			restoreStateFromBundle(bundle);
			String plaintext = bundle.getString("input");
			this.setText(plaintext);
			this.setInputType(DEFAULT_INPUT_TYPE);
			this.setSelection(plaintext.length());
			initSecurityKeyBoard();
			if (null != bundle.getSerializable("keyBoard")) {
				kb = bundle.getSerializable("keyBoard");
				if (keyBoard.encryptEnabled) {
					keyBoard.cryptor = (SipCryptor) kb;
				}
			}
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * The saved "input" is the visible text, which is masks when encrypting. keyBoardType,
	 * cipherType, outputValueType, numDisorder, gridView and serverRandom are not in the bundle.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle;
		bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putString("input", this.getText().toString());
		saveStateToBundle(bundle);
		if (null != keyBoard && null != keyBoard.getCryptor()) {
			bundle.putSerializable("keyBoard", keyBoard.getCryptor());
		}
		return bundle;
	}

	/**
	 * Keys here must match those read in restoreStateFromBundle; a missing key reads back as 0,
	 * false or null.
	 */
	private void saveStateToBundle(Bundle bundle) {
		bundle.putInt("maxLength", this.maxLength);
		bundle.putInt("minLength", this.passwordMinLength);
		bundle.putString("inputRegex", this.inputRegex);
		bundle.putString("matchRegex", this.matchRegex);
		bundle.putBoolean("isEncryptState", this.encryptState);
		bundle.putBoolean("isWithKeyAnimation", this.withKeyAnimation);
		bundle.putBoolean("isOutSideDisappear", this.outSideDisappear);
		bundle.putBoolean("hasButtonClickSound", this.hasButtonClickSound);
		bundle.putBoolean("isLastCharacterShown", this.lastCharacterShown);
	}

	private void restoreStateFromBundle(Bundle bundle) {
		this.maxLength = bundle.getInt("maxLength");
		this.passwordMinLength = bundle.getInt("minLength");
		this.inputRegex = bundle.getString("inputRegex");
		this.matchRegex = bundle.getString("matchRegex");
		this.encryptState = bundle.getBoolean("isEncryptState");
		this.withKeyAnimation = bundle.getBoolean("isWithKeyAnimation");
		this.outSideDisappear = bundle.getBoolean("isOutSideDisappear");
		this.hasButtonClickSound = bundle.getBoolean("hasButtonClickSound");
		this.lastCharacterShown = bundle.getBoolean("isLastCharacterShown");
	}

	/**
	 * Each time the framework creates an input connection, the system soft keyboard is hidden so
	 * only the popup keyboard is shown.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
		return connection;
	}

	/**
	 * Returns false if the popup is already showing, otherwise true, even when the popup could not
	 * be shown because the root view has no window token yet. The delegator hears the popup height
	 * before showing, digits are reshuffled on every show when numDisorder is on, and the cursor
	 * is hidden until message 1 arrives.
	 */
	private boolean showKeyBoard() throws CodeException {
		if (null != keyBoard) {
			if (keyBoard.keyboardPopup.isShowing()) {
				return false;
			}
		}
		if (!gridView) {
			setCursorVisible(true);
		}

		// 隐藏系统输入法
		InputMethodManager im = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			im.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}

		if (null == keyBoard) {
			createKeyBoard();
		}
		if (this.getRootView().getWindowToken() != null) {
			if (sipDelegator != null) {
				sipDelegator.beforeKeyboardShow(this, keyBoard.keyboardPopup.getHeight());
			}
			SipKeyBoard sipKeyBoard = keyBoard;
			View parent = this.getRootView();
			if (sipKeyBoard.keyboardPopup != null
					&& !sipKeyBoard.keyboardPopup.isShowing()
					&& parent.getRootView().getWindowToken() != null) {
				int[] location = new int[2];
				parent.getRootView().getLocationOnScreen(location);
				// leavesHeight is how far the root view's bottom lies below the display height,
				// given as the y offset with Gravity.BOTTOM. Example: root top 75, root height
				// 1920 and display 1920 give globalY 1995 and an offset of 75.
				int globalY = location[1] + parent.getRootView().getHeight();
				int leavesHeight = globalY
						- sipKeyBoard.activity.getWindowManager()
								.getDefaultDisplay().getHeight();
				if (sipKeyBoard.numDisorder) {
					sipKeyBoard.keyboardPopup.shuffleDigitKeys();
				}
				sipKeyBoard.keyboardPopup.showAtLocation(parent.getRootView(),
						Gravity.BOTTOM, 0, leavesHeight);
			}
		}
		// The cursor is hidden here and turned back on about 500 ms later through handler message
		// 1; interrupting the sleep only logs, and the cursor then stays hidden.
		this.requestFocus();
		setCursorVisible(false);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500L);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = SipEditText.this;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					MLog.traceError("[SipEditText:setOnTouchListener] Exception: "
							+ e.getMessage());
				}
			}
		});
		thread.start();
		return true;
	}

	/**
	 * False when no keyboard exists, so callers need not create one just to ask.
	 */
	public boolean isKeyBoardShowing() {
		if (null != keyBoard) {
			return keyBoard.keyboardPopup.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * Does nothing unless the popup is showing, so it can be called from the focus listener, Back,
	 * Done and detaching without harm.
	 */
	public void hideSecurityKeyBoard() {
		MLog.traceInfo("[SipEditText:hideSecurityKeyBoard] start");
		if (null != keyBoard && keyBoard.keyboardPopup.isShowing()
				&& null != keyBoard && null != keyBoard.keyboardPopup) {
			SipKeyBoard sipKeyBoard = keyBoard;
			if (sipKeyBoard.keyboardPopup.isShowing()) {
				// The popup's dismiss listener tells the delegator.
				sipKeyBoard.keyboardPopup.dismiss();
			}
		}
		MLog.traceInfo("[SipEditText:hideSecurityKeyBoard] end");
	}

	/**
	 * Public entry to showKeyBoard for callers; a CodeException is logged, not thrown.
	 */
	public void showSecurityKeyBoard() {
		MLog.traceInfo("[SipEditText:showSecurityKeyBoard]start");
		try {
			this.showKeyBoard();
		} catch (CodeException e) {
			MLog.traceError("error in SipEditText.showSecurityKeyBoard(): CodeException:" + e.getCode() + e.getMessage());
		}
		MLog.traceInfo("[SipEditText:showSecurityKeyBoard]end");
	}

	/**
	 * setPasswordMaxLength re-applies the filter and may clear input that is too long. Unlike
	 * createKeyBoard, matchRegex and serverRandom are forwarded whenever they are non-null, even
	 * when empty, and outsideTouchable is only ever set to true here. Any CodeException stops the
	 * remaining steps and is logged.
	 */
	public void initSecurityKeyBoard() {
		try {
			MLog.traceInfo("[SipEditText:initSecurityKeyBoard]start");
			this.setPasswordMaxLength(maxLength);
			MLog.traceInfo("[SipEditText:initSecurityKeyBoard]"
					+ (keyBoard == null ? "keyBoard == null"
							: "keyBoard != null"));
			if (keyBoard == null) {
				createKeyBoard();
			}
			keyBoard.inputLocked = withKeyAnimation;
			if (null != matchRegex) {
				keyBoard.setMatchRegex(matchRegex);
			}
			if (null != serverRandom) {
				keyBoard.setServerRandom(serverRandom);
			}
			if (outSideDisappear) {
				keyBoard.setOutsideTouchable(outSideDisappear);
			}
			MLog.traceInfo("[SipEditText:initSecurityKeyBoard]end");
		} catch (CodeException e) {
			MLog.traceError("[SipEditText:initSecurityKeyBoard]CodeException: "
					+ e.getCode());
		}
	}

	/**
	 * Empties the cryptor's characters when encryption is enabled and resets the keyboard's
	 * inputLength, then deletes the visible text on the UI thread. A native error is logged, and
	 * the visible text is still cleared.
	 */
	public void clear() {
		MLog.traceInfo("[SipEditText:clear]start");
		if (keyBoard != null) {
			try {
				SipKeyBoard sipKeyBoard = keyBoard;
				if (sipKeyBoard.encryptEnabled) {
					JniResult result = SipCryptorJni
							.ClearAllCharacters(sipKeyBoard.cryptor.handle);
					if (result.getErrorCode() != 0) {
						throw new CodeException(result.getErrorCode(),
								"error in SipCryptor.ClearAllCharacters()");
					}
				}
				sipKeyBoard.inputLength = 0;
			} catch (CodeException e) {
				MLog.traceError("[SipEditText:clear]CodeException: "
						+ e.getCode());
			}
		}

		final Editable text = getText();
		if (text.length() > 0) {
			activity.runOnUiThread(new Runnable() {
				private SipEditText editText = SipEditText.this;

				public void run() {
					text.delete(0, text.toString().length());
				}
			});
		}
		MLog.traceInfo("[SipEditText:clear]end");
	}

	/**
	 * Counts the visible characters, masks included, so in non-grid mode it equals the number of
	 * characters entered.
	 */
	public int getInputLength() {
		return getText().length();
	}

	/**
	 * Null when encryption is disabled. Throws when the input is shorter than minLength, for
	 * example minLength 6 with inputLength 4. Otherwise it makes two native calls on the cryptor
	 * handle, one for the input in outputValueType format and one for the encrypted client random,
	 * and throws on the first non-zero error code.
	 */
	public SipResult getEncryptData() throws CodeException {
		if (keyBoard == null) {
			throw new CodeException(KEYBOARD_NULL, KEYBOARD_UNINIT);
		}
		if (!keyBoard.encryptEnabled) {
			return null;
		}
		if (keyBoard.minLength > keyBoard.inputLength) {
			throw new CodeException(-1073676285,
					"input is shorter than minLength");
		}

		SipResult result = new SipResult();
		JniResult keyResult = SipCryptorJni.GetEncryptedValue(
				keyBoard.cryptor.handle, keyBoard.outputValueType);
		if (keyResult.getErrorCode() != 0) {
			throw new CodeException(keyResult.getErrorCode(),
					"error in SipCryptor.getEncryptedValue()");
		}
		result.encryptedInput = keyResult.getStringResult();
		keyResult = SipCryptorJni.GetEncryptedClientRandom(
				keyBoard.cryptor.handle);
		if (keyResult.getErrorCode() != 0) {
			throw new CodeException(keyResult.getErrorCode(),
					"error in SipCryptor.getEncryptedClientRandom()");
		}
		result.encryptedRandomNum = keyResult.getStringResult();
		return result;
	}

	public boolean isInputMatchedRegex() throws CodeException {
		if (keyBoard == null) {
			throw new CodeException(KEYBOARD_NULL, KEYBOARD_UNINIT);
		}
		return keyBoard.isInputMatchedRegex();
	}

	/**
	 * Both fields need a created keyboard. Returns false when this keyboard is not encrypting;
	 * otherwise the native call compares the two cryptor handles, and a non-zero error code is
	 * thrown.
	 */
	public boolean inputEqualsWith(SipEditText editText) throws CodeException {
		if (null == keyBoard || null == editText.getKeyBoard()) {
			throw new CodeException(KEYBOARD_NULL, KEYBOARD_UNINIT);
		}
		SipKeyBoard sipKeyBoard = keyBoard;
		SipKeyBoard otherKeyBoard = editText.getKeyBoard();
		if (!sipKeyBoard.encryptEnabled) {
			return false;
		}
		SipCryptor cryptor = sipKeyBoard.cryptor;
		long otherHandle = ((SipCryptor) otherKeyBoard.getCryptor()).handle;
		JniResult result = SipCryptorJni.CheckInputValueMatch(cryptor.handle, otherHandle);
		if (result.getErrorCode() != 0) {
			throw new CodeException(result.getErrorCode(),
					"error in SipCryptor.CheckInputValueMatch()");
		}
		return result.getBoolResult();
	}

	/**
	 * 0 when no keyboard exists yet.
	 */
	public int getKeyBoardHeight() {
		if (null != keyBoard) {
		  return keyBoard.keyboardPopup.getHeight();
		} else {
		  return 0;
		}
	}

	/**
	 * In grid mode it receives a circle mask for each insert and a notice for each delete; its
	 * return value is passed back to the keyboard.
	 */
	public interface GridSipEditStub {
		public boolean onGridToInsert(String character);

		public boolean onDeleteChar();
	}

	/**
	 * Checks run in order: inputRegex on the new chunk, then the maxLength limit, then a clear
	 * when the field is empty. Encrypted non-grid input returns true, grid input returns the
	 * stub's answer, and plain input returns false.
	 */
	@Override
	public boolean onInsertCharacters(String characters) {
		
		Editable text = getText();
		try {
			if (inputRegex != null) {
				boolean ret = Pattern.matches(inputRegex, characters);
				if (!ret) {
					MLog.traceInfo("[SipEditText:onInsertCharacters]character doesnot match inputRegex");
					return false;
				}
			}
		} catch (PatternSyntaxException e) {
			MLog.traceError("[SipEditText:onInsertCharacters]PatternSyntaxException: "
					+ e.getMessage());
			return false;
		}
		if (text.length() >= maxLength) {
			return false;
		}
		// Clearing an empty field resets the keyboard's inputLength and cryptor, so they start
		// counting from zero together with the visible text.
		if (text.length() == 0) {
			clear();
		}
		if (encryptState) {
			if (!gridView) {
				Editable txt = getText();
				if (txt.length() < this.maxLength) {
					// Example with lastCharacterShown: typing 4 then 5 masks the 4 at once, shows
					// 5, and masks the 5 after one second unless another key comes first.
					if (!lastCharacterShown) {
						this.insertText(MASK_CHAR_BULLET);
					} else {
						handler.removeCallbacks(hideLastCharRunnable);
						maskLastCharacter();
						insertText(characters);
						handler.postDelayed(hideLastCharRunnable,
								SHOW_CHAR_DELAY_MS);
					}
				}
				return true;
			} else {
				if (gridSipEditStub != null) {
					return gridSipEditStub
							.onGridToInsert(MASK_CHAR_CIRCLE);
				} else {
					return false;
				}
			}
		} else {
			// The caret position is captured now, because the insert runs later on the UI thread.
			final int selectionStart = getSelectionStart();
			activity.runOnUiThread(new Runnable() {
				private SipEditText editText = SipEditText.this;

				@Override
				public void run() {
					text.insert(selectionStart, characters);
				}
			});
			return false;
		}
	}

	@Override
	public void onInputComplete() {
		if (sipDelegator != null) {
			sipDelegator.onInputComplete(this);
		}
	}

	/**
	 * Removes the last character of the text, not the one before the caret. Returns true only in
	 * encrypted mode with non-empty text; grid mode leaves the answer to the stub.
	 */
	@Override
	public boolean onDeleteCharacters() {
		if (!gridView) {
			final Editable text = getText();
			// The length is captured before posting, so the runnable deletes the character that
			// was last when the keyboard called.
			final int length = text.length();

			if (text.length() > 0) {
				activity.runOnUiThread(new Runnable() {
					private SipEditText editText = SipEditText.this;

					@Override
					public void run() {
						text.delete(length - 1, length);
					}
				});
				if (encryptState) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			if (gridSipEditStub != null) {
				return gridSipEditStub.onDeleteChar();
			} else {
				return false;
			}
		}
	}

	/**
	 * Uses the same masking as onInsertCharacters: a bullet, or the real character masked after
	 * SHOW_CHAR_DELAY_MS; nothing is added at maxLength.
	 */
	private void displayCharacter(String ch) {
		Editable txt = getText();
		if (txt.length() >= maxLength) {
			return;
		}
		if (!lastCharacterShown) {
			insertText(MASK_CHAR_BULLET);
		} else {
			handler.removeCallbacks(hideLastCharRunnable);
			maskLastCharacter();
			insertText(ch);
			handler.postDelayed(hideLastCharRunnable, SHOW_CHAR_DELAY_MS);
		}
	}

	/**
	 * Inserts at the caret position as it stands when the runnable runs on the UI thread.
	 */
	private void insertText(final String string) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Editable text = SipEditText.this.getText();
				int index = SipEditText.this.getSelectionStart();
				text.insert(index, string);
			}
		});
	}

	/**
	 * Replaces the character before the caret with a bullet and moves the caret to the end.
	 * Example: "••5" with the caret at 3 becomes "•••"; empty text returns at once.
	 */
	private void maskLastCharacter() {
		final Editable text = getText();
		final int length = text.length();
		if (length <= 0) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int index = SipEditText.this.getSelectionStart();
				if (index > 0) {
					text.replace(index - 1, index, MASK_CHAR_BULLET);
				}
				SipEditText.this.setSelection(SipEditText.this.getText()
						.length());
			}
		});
	}

	/**
	 * D-pad center sets TYPE_NULL here and onKeyUp restores it after opening the keyboard. Back is
	 * consumed only when the popup is showing, otherwise it goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			this.setInputType(InputType.TYPE_NULL);
			this.setSelection(this.getText().length());
			break;
		case KeyEvent.KEYCODE_BACK:
			MLog.traceInfo("[SipEditText:onKeyDown]KEYCODE_BACK");
			if (null != keyBoard && keyBoard.keyboardPopup.isShowing()) {
				MLog.traceInfo("[SipEditText:onKeyDown]keyboard is showing");
				this.hideSecurityKeyBoard();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mirrors the touch listener for D-pad users: open the keyboard, restore the input type and
	 * put the caret at the end.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			try {
				this.showKeyBoard();
			} catch (CodeException e) {
				MLog.traceError("error in SipEditText.onKeyUp(): CodeException:" + e.getCode() + e.getMessage());
			}
			this.setInputType(DEFAULT_INPUT_TYPE);
			this.setSelection(this.getText().length());
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Returns the fixed VERSION string.
	 */
	public static String getVersion() {
        return VERSION;
    }
    
	/**
	 * The keyboard is hidden before the delegator's afterClickDown runs.
	 */
	@Override
	public void onClickDone() {
		this.hideSecurityKeyBoard();
		if (sipDelegator != null) {
			sipDelegator.afterClickDown(this);//响应代理
		}
	}

    /**
     * Reached from the popup's dismiss listener after hideSecurityKeyBoard or another dismiss, and
     * reports the popup height to the delegator.
     */
    @Override
    public void onKeyboardDismiss(){
        if (sipDelegator != null) {
            sipDelegator.afterKeyboardHidden(this, keyBoard.keyboardPopup.getHeight());
        }
    }
}
