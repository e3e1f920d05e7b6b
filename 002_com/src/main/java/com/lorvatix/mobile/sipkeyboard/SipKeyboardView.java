/*
 * Builds and runs a popup soft keyboard for password entry whose digit keys can be shown in a
 * random order. create uses a KeyboardFactory to build a new instance, lays out the background,
 * top bar and cancel button, then makes this object the click listener of every view in the tree.
 * onClick routes clicks by view id: control keys delete, finish, dismiss or cycle the shift state.
 * Character keys pass their text to the keyboard's delegator first and, if it accepts and
 * encryption is on, to the native cryptor, keeping the keyboard's input length in step. keyOffsets
 * is shared by the digit shuffle and by the click and popup handlers, so a digit key's id maps
 * back to the digit it currently shows.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SipKeyboardView extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	/**
	 * toggleShift cycles this through 0, 1 and 2: 0 shows lower-case letters, 1 upper-case
	 * letters, and 2 the symbol page with letters and digits hidden.
	 */
	private int shiftState = 0;
	/**
	 * setKeyPopupListener reads this flag only when it is called, so it must be set before keys
	 * get their popup listener; create sets it from the factory's landscape flag.
	 */
	boolean popupDisabled = false;
	/**
	 * Decoded images keyed by resource name, so each bitmap is read from the classpath once per
	 * instance.
	 */
	private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	List<KeyView> numberKeys = new ArrayList<KeyView>(); // 数字键
	private KeyView keyPopup = null;
	List<KeyView> letterKeys = new ArrayList<KeyView>(); // 字母键
	List<KeyView> symbolKeys = new ArrayList<KeyView>(); // 符号键
	Button cancelButton; // 取消按钮
	ImageButton deleteButton; // 删除按钮
	ImageButton shiftButton; // 大小写切换按钮
	private boolean randomKeys = false;
	/**
	 * For digit key i, its id minus the digit it displays; the shown digit is recovered as '0' +
	 * id - keyOffsets[id - 991]. It stays null until setRandomKeys runs.
	 */
	private int[] keyOffsets;
	private SipKeyBoard keyboard = null;

	public static SipKeyboardView create(Activity activity, SipKeyBoard keyBoard, SipKeyBoard.SIPKeyboardType type)
			throws CodeException {
		MLog.traceInfo(" SipKeyboardView.createKeyBoardView() called!");
		KeyboardFactory factory = KeyboardFactory.create(activity, type);
		// The popup is sized to screen width by keyboard height with a placeholder content view,
		// which setContentView replaces with the finished root layout at the end.
		SipKeyboardView resources = new SipKeyboardView(new View(activity), factory.screenWidth,
				factory.keyboardHeight);
		resources.keyboard = keyBoard;
		resources.activity = activity;
		factory.resources = resources;

		factory.rootLayout = new RelativeLayout(factory.activity);
		View background = new View(factory.activity);
		// The background covers only the area below the top bar (keyboard height minus top bar
		// height, pinned bottom-left) and is added first so later children draw above it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(factory.screenWidth, factory.keyboardHeight
				- factory.topBarHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		background.setBackgroundDrawable(factory.resources.getDrawable("backgroud_keyboard"));
		factory.rootLayout.addView(background, layoutParams);

		factory.initButtons();
		factory.bindListeners();

		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(factory.screenWidth, factory.topBarHeight);
		topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout topbar = new RelativeLayout(factory.activity);
		topbar.setBackgroundDrawable(factory.resources.getDrawable("backgroud_topBar"));
		factory.rootLayout.addView(topbar, topBarParams);

		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(factory.cancelButtonWidth, factory.topBarHeight);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// A right margin equal to the button width keeps the cancel button one button width in
		// from the right edge of the top bar.
		btnParams.setMargins(0, 0, factory.cancelButtonWidth, 0);
		Button cancelButton = new Button(factory.activity);
		// onClick treats id 102 as cancel, which dismisses the keyboard.
		cancelButton.setId(102); // 取消按钮 id
		cancelButton.setBackgroundDrawable(factory.resources.getDrawable("image_key_cancel"));
		cancelButton.setOnClickListener(factory.resources);
		factory.resources.setKeyBackgrounds(cancelButton, "image_key_cancel", "image_key_cancel_pressed");
		topbar.addView(cancelButton, btnParams);

		// Set before layoutKeys, because setKeyPopupListener checks the flag only at the moment it
		// is called.
		resources.setPopupDisabled(factory.isLandscape);
		factory.layoutKeys();
		resources.setContentView(factory.rootLayout);
		// Runs after setContentView so every descendant, including buttons built by the factory,
		// gets this object as click listener; the root layout itself is skipped.
		resources.setClickListenersRecursive(resources.getContentView());
		return factory.resources;
	}

	public SipKeyboardView() {
	}

	private SipKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private SipKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private SipKeyboardView(Context context) {
		super(context);
	}

	private SipKeyboardView(int width, int height) {
		super(width, height);
	}

	private SipKeyboardView(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	private SipKeyboardView(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	private SipKeyboardView(View contentView) {
		super(contentView);
	}

	private void setKeyPopup(KeyView keyPopup) {
		this.keyPopup = keyPopup;
	}

	public final List<KeyView> getNumberKeys() {
		return numberKeys;
	}

	public final List<KeyView> getLetterKeys() {
		return letterKeys;
	}

	public final List<KeyView> getSymbolKeys() {
		return symbolKeys;
	}

	public final Button getCancelButton() {
		return cancelButton;
	}

	public final ImageButton getDeleteButton() {
		return deleteButton;
	}

	public final ImageButton getShiftButton() {
		return shiftButton;
	}

	private boolean getPopupDisabled() {
		return popupDisabled;
	}

	private void setPopupDisabled(boolean popupDisabled) {
		this.popupDisabled = popupDisabled;
	}

	public final void setCancelButton(Button cancelButton) {
		this.cancelButton = cancelButton;
	}

	public final void setDeleteButton(ImageButton deleteButton) {
		this.deleteButton = deleteButton;
	}

	public final void setShiftButton(ImageButton shiftButton) {
		this.shiftButton = shiftButton;
	}

	/**
	 * get drawable based on the drawable key provided, then keep it cached to
	 * be reused in the future
	 * 
	 * @param drawableKey
	 *            key used to locate the drawable in drawableCache
	 */
	final Drawable getDrawable(String drawableKey) {
		// The cache fills lazily, and createDrawable always returns a BitmapDrawable, so each key
		// is decoded at most once.
		if (drawableCache.get(drawableKey) == null) {
			drawableCache.put(drawableKey, createDrawable(drawableKey));
		}
		return drawableCache.get(drawableKey);
	}

	/**
	 * Builds the shared popup on first use from the popup background image and returns that same
	 * instance on later calls.
	 */
	final KeyView ensureKeyPopup(int id) {
		if (null == keyPopup) {
			keyPopup = new KeyPopupView(activity);
			Bitmap popupBitmap = loadImage("backgroud_key_pop");
			int width = popupBitmap.getWidth();
			int height = popupBitmap.getHeight();
			Drawable popupDrawable = new BitmapDrawable(popupBitmap);
			keyPopup.setImageDrawable(popupDrawable);
		}
		return keyPopup;
	}

	private Drawable createDrawable(String drawableKey) {
        Drawable drawable = new BitmapDrawable(loadImage(drawableKey));
		return drawable;
	}

	/**
	 * 从 /picture/ 资源中读取 png 图片
	 */
	static Bitmap loadImage(String imageKey) {
		// Images are classpath resources under /picture/, named by the key plus .png.
		InputStream in = KeyboardFactory.class.getResourceAsStream("/picture/" + imageKey + ".png");
		Bitmap result = BitmapFactory.decodeStream(in);
		// A failure to close the stream is only logged; the decoded bitmap is still returned.
		try {
			in.close();
		} catch (IOException e) {
			MLog.traceError("[KeyBoardFactory:readImageMap]IOException: " + e.getMessage());
		}
		return result;
	}

	final void playKeySound() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Plays the standard key-press effect at 0.3 volume.
		am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
	}

	/**
	 * Swaps the target's background between the normal and pressed images on touch down, up and
	 * cancel, but only while keyboard.keysRandomized is set; a down event also plays the key sound
	 * when keyboard.dismissed is set.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public final void setKeyBackgrounds(final View target, final String normalImageKey,
			final String pressedImageKey) {
		target.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (keyboard.dismissed) {
						playKeySound();
					}
				}
				if (!keyboard.keysRandomized) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					target.setBackgroundDrawable(getDrawable(pressedImageKey));
					break;
				case MotionEvent.ACTION_UP:
					target.setBackgroundDrawable(getDrawable(normalImageKey));
					break;
				case MotionEvent.ACTION_CANCEL:
					target.setBackgroundDrawable(getDrawable(normalImageKey));
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the view's click listener still
				// reaches onClick.
				return false;
			}
		});
	}

	/**
	 * Shows keyPopup with its bottom edge aligned to the pressed key's bottom edge and labels it
	 * with that key's character, then hides it on release or when the finger leaves the key.
	 */
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener keyPopupTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (keyboard.dismissed) {
					playKeySound();
				}
			}
			if (keyPopup == null) {
				return false;
			} else if (!keyboard.keysRandomized) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						keyPopup.getWidth(), keyPopup.getHeight());
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, view.getId());
				// 靠右边缘的按键
				if (view.getId() == 1000
						|| view.getId() == 1010) {
					// Keys on the right edge pin the popup to the parent's right side so a popup
					// wider than the key stays inside the layout.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, 0, 0);
				} else if (view.getId() == 1036) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, 0, 0);
				} else if (view.getId() == 1045) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, 0, 0);
				// 靠左边缘的按键
				} else if (view.getId() == 991
						|| view.getId() == 1001
						|| view.getId() == 1011
						|| view.getId() == 1027
						|| view.getId() == 1037) {
					// Keys on the left edge pin it to the parent's left side for the same reason.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layoutParams.setMargins(0, 0, 0, 0);
				} else {
					// Other keys get a centred popup: a 120 px popup over an 80 px key gets a left
					// margin of -20 and a right margin of 20, so 20 px hang over each side.
					layoutParams.addRule(RelativeLayout.ALIGN_LEFT, view.getId());
					layoutParams.setMargins(-(keyPopup.getWidth() - view.getWidth()) / 2, 0,
							(keyPopup.getWidth() - view.getWidth()) / 2, 0);
				}
				keyPopup.setLayoutParams(layoutParams);
				keyPopup.setVisibility(View.VISIBLE);

				// 数字键 id 为 991 到 1000
				if (view.getId() >= 991
						&& view.getId() <= 1000) {
					// Shows the digit the key now displays: key id 993 (index 2) showing 7 has
					// offset 986, and '0' + 993 - 986 gives '7'.
					keyPopup.setText(String.valueOf((char) ('0' + view.getId() - getKeyOffsets()[view.getId()
							- 991])));
				} else {
					keyPopup.setText(KeyboardKeys.getKeyLabel(view.getId(), ((KeyView) view).isUpperCase()));
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| (event.getAction() == MotionEvent.ACTION_MOVE && (event.getX() > view.getWidth()
							|| event.getY() > view.getHeight() || event.getX() < 0 || event.getY() < 0))) {
				// Hides on finger up, or on a move whose coordinates fall outside the key's own
				// bounds.
				keyPopup.setVisibility(View.INVISIBLE);
			}

			// Unconsumed, so the click still reaches onClick.
			return false;
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	final void setKeyPopupListener(KeyView target) {
		// When popups are disabled, the key keeps whatever touch listener it already had.
		if (!popupDisabled) {
			target.setOnTouchListener(keyPopupTouchListener);
		}
	}

	/**
	 * Recurses into nested groups; each child, group or leaf, gets this object as click listener.
	 */
	private void setClickListenersRecursive(View root) {
		if ((root != null) && (root instanceof ViewGroup)) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				child.setOnClickListener(this);
				setClickListenersRecursive(child);
			}
		}
	}

	@Override
	public final void onClick(View view) {
		try {
			switch (view.getId()) {
			case 100:// 删除
				// The delegator decides whether the delete is accepted; only then is the cryptor's
				// copy shortened and inputLength decremented, never below zero.
				if (keyboard.delegator.onDeleteCharacters()) {
					if (keyboard.encryptEnabled) {
						JniResult result = SipCryptorJni.DeleteCharacter(keyboard.cryptor.handle);
						if (result.getErrorCode() != 0) {
							// Thrown before inputLength changes and caught at the end of onClick,
							// so a cryptor failure is logged and the count stays as it was.
							throw new CodeException(result.getErrorCode(), "error in SipCryptor.DeleteCharacter()");
						}
					}
					if (keyboard.inputLength > 0) {
						keyboard.inputLength--;
					}
				}
				break;
			case 101:// 完成
				if (keyboard.delegator != null) {
					keyboard.delegator.onClickDone();
				}
				break;
			case 102:// 取消
				keyboard.dismiss();
				break;
			case 106:// 大小写切换
				toggleShift();
				break;
			default:
				break;
			}

			// Runs after the switch for every click; ids 991 through KeyboardKeys.symbolEnd are
			// character keys, and only KeyView instances insert text.
			if (991 <= view.getId() && view.getId() <= KeyboardKeys.symbolEnd) {
				if (view instanceof KeyView) {
					String text;
					// Digits go through the keyboard window's offsets, the same mapping the popup
					// uses, so the inserted digit matches the label shown.
					if (view.getId() >= 991 && view.getId() <= 1000) {
						text = String.valueOf((char) ('0' + view.getId()
								- keyboard.keyboardWindow.getKeyOffsets()[view.getId() - 991]));
					} else {
						text = KeyboardKeys.getKeyLabel(view.getId(), ((KeyView) view).isUpperCase());
					}
					// The order is delegator, then cryptor, then count. A cryptor error skips the
					// increment, so inputLength counts only characters both accepted.
					if (keyboard.delegator.onInsertCharacters(text)) {
						if (keyboard.encryptEnabled) {
							JniResult result = SipCryptorJni.InsertCharacter(keyboard.cryptor.handle, text);
							if (result.getErrorCode() != 0) {
								throw new CodeException(result.getErrorCode(), "error in SipCryptor.InsertCharacter()");
							}
						}
						keyboard.inputLength++;
					}
				}
			}
		} catch (CodeException e) {
			// Errors are logged and swallowed, so onClick never throws back to the framework.
			MLog.traceInfo("error in SipKeyboardView.onClick() CodeException:"
					+ e.getCode() + ":" + e.getMessage());
		}
	}

	/**
	 * 大小写切换
	 */
	private void toggleShift() {
		// State 2 wraps to 0; any other state advances by one.
		if (shiftState == 2) {
			shiftState = 0;
		} else {
			shiftState++;
		}
		for (int i = 0; i < letterKeys.size(); i++) {
			KeyView keyView = letterKeys.get(i);
			// The label is looked up with the key's current flag, before it is updated for the new
			// state.
			char ch = KeyboardKeys.getKeyLabel(keyView.getId(), keyView.isUpperCase()).charAt(0);
			if (shiftState == 1) {
				// In state 1 the character is shifted by 'A' - 'a', so 'q' becomes 'Q'. In state 2
				// the text is left as it is, the flag is cleared, and the letters are hidden.
				letterKeys.get(i).setText(String.valueOf((char) (ch - 'a' + 'A')));
			}
			if (shiftState == 0) {
				letterKeys.get(i).setText(String.valueOf(ch));
			}
			// The upper-case flag is true only in state 1, so later label lookups for popup and
			// click match the shown case.
			keyView.setUpperCase(shiftState == 1);
		}
		updateKeyVisibility();
		updateShiftButton();
	}

	/**
	 * 切换按键显隐
	 */
	final void updateKeyVisibility() {
		// Symbol keys are visible only in state 2; digits and letters share the opposite
		// visibility.
		boolean symbolPageShown = shiftState == 2;
		int symbolVisible = symbolPageShown ? View.VISIBLE : View.INVISIBLE;
		int letterVisible = symbolPageShown ? View.INVISIBLE : View.VISIBLE;
		for (int i = 0; i < symbolKeys.size(); i++) {
			symbolKeys.get(i).setVisibility(symbolVisible);
		}
		for (int i = 0; i < numberKeys.size(); i++) {
			numberKeys.get(i).setVisibility(letterVisible);
		}
		for (int i = 0; i < letterKeys.size(); i++) {
			letterKeys.get(i).setVisibility(letterVisible);
		}
	}

	/**
	 * 切换shift的图标
	 */
	private void updateShiftButton() {
		// The icon is chosen per state (0, 1, 2) and rescaled to the button's current layout size
		// at 0.9.
		String imageKey = "image_shift_fa";
		if (shiftState == 1) {
			imageKey = "image_shift_fn";
		}
		if (shiftState == 2) {
			imageKey = "image_shift_sy";
		}
		KeyboardFactory.scaleImageButton(shiftButton, loadImage(imageKey),
				shiftButton.getLayoutParams().width, shiftButton.getLayoutParams().height, 0.9f);
	}

	@SuppressLint("TrulyRandom")
	private static int[] shuffle(int[] array) {
		// Fisher–Yates from the last index down: each position i swaps with a uniform index in
		// 0..i, using a SecureRandom. It touches indices 0 to 9 and shuffles in place, returning
		// the same array.
		SecureRandom random = new SecureRandom();
		for (int i = 9; i > 0; i--) {
			int swapIndex = random.nextInt(i + 1);
			int tmp = array[i];
			array[i] = array[swapIndex];
			array[swapIndex] = tmp;
		}
		return array;
	}

	private int[] shuffledDigits() {
		int[] digits = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		// Without random keys the digits stay in order, so key i shows i and its offset is its id
		// minus i.
		if (!this.randomKeys) {
			return digits;
		}
		return shuffle(digits);
	}

	public final void shuffleKeyNumbers() {
		// The order is computed on the calling thread, while texts and offsets are written on the
		// UI thread. keyOffsets must already hold one slot per number key, which setRandomKeys
		// provides.
		int[] shuffled = shuffledDigits();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < numberKeys.size(); i++) {
					final KeyView keyView = numberKeys.get(i);
					// Assumes numberKeys index i is the key with id 991 + i, matching the id - 991
					// lookups in onClick and the popup.
					keyOffsets[i] = keyView.getId() - shuffled[i];
					keyView.setText(String.valueOf(shuffled[i]));
				}
			}
		});
	}

	private boolean getRandomKeys() {
		return randomKeys;
	}

	/**
	 * Must run before any digit key is pressed or clicked, since those paths index keyOffsets,
	 * which is null until now. The offsets are reallocated per number key and then reshuffled.
	 */
	public final void setRandomKeys(boolean randomKeys) {
		this.randomKeys = randomKeys;
		keyOffsets = new int[numberKeys.size()];
		for (int i = 0; i < keyOffsets.length; i++) {
			keyOffsets[i] = 0;
		}
		shuffleKeyNumbers();
	}

	private void resetKeyOffsets() {
		keyOffsets = new int[numberKeys.size()];
		for (int i = 0; i < keyOffsets.length; i++) {
			keyOffsets[i] = 0;
		}
	}

	final int[] getKeyOffsets() {
		// Returns the live array rather than a copy, so callers see the offsets shuffleKeyNumbers
		// writes; null before setRandomKeys.
		if (keyOffsets == null) {
			return null;
		}
		return keyOffsets;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

}
