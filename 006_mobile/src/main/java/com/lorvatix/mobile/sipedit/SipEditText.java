package com.lorvatix.mobile.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lorvatix.mobile.hke.sipkeyboard.DisorderType;
import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.Preconditions;
import com.lorvatix.mobile.hke.util.ViewUtils;
import com.lorvatix.mobile.hke.util.WeakHandler;
import com.lorvatix.mobile.hke.util.log.Logger;
import com.lorvatix.mobile.hke.util.log.MLogLogger;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipkeyboard.KeyboardCallback;
import com.lorvatix.mobile.sipkeyboard.KeyboardState;
import com.lorvatix.mobile.sipkeyboard.SipKeyboardManager;
import com.lorvatix.mobile.sipkeyboard.SipResult;

/**
 * SIP security edit box, this is the core of SIP.
 */

public class SipEditText extends EditText implements KeyboardCallback {

  /** software version */
  public static final String VERSION = "5.4.2.1";

  /** input value type： hash */
  public static final int OUTPUT_VALUE_HASH = 0x00000001;
  /** input value type： original */
  public static final int OUTPUT_VALUE_ORIGINAL = 0x00000002;

  /**
   * SM2
   */
  public static final int CIPHER_TYPE_SM2 = 0;

  /**
   * RSA
   */
  public static final int CIPHER_TYPE_RSA = 1;

  /**
   * sm2
   */
  @Deprecated
  public static final int Algorithm_SM2 = CIPHER_TYPE_SM2;
  /**
   * RSA
   */
  @Deprecated
  public static final int Algorithm_RSA1024 = CIPHER_TYPE_RSA;


  @NonNull protected SipKeyboardManager keyboard;
  @NonNull protected KeyboardState params = new KeyboardState();
  protected int keyboardHeight;
  protected boolean isTablet;
  @Nullable protected SipEditTextDelegator delegator;
  @NonNull protected Handler handler;
  @NonNull protected Context context;
  private volatile boolean initialized = false;
  /**
   * Reused buffer for the masked copy returned by getText, so no new object is made on each call.
   */
  private SpannableStringBuilder maskedText = new SpannableStringBuilder();

  public SipEditText(Context context) {
    super(context);
    initialize(context);
  }

  public SipEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  public SipEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initialize(Context context) {
    // Logger and secure window are set up before any other field, and initialized is set last.
    // Calls that arrive while super constructors run see initialized false.
    Logger.setDelegate(MLogLogger.getInstance(context));
    setSecureWindow(context);
    this.context = context;
    // Messages always run on the main looper, whatever thread creates the view.
    this.handler = new SipHandler(this, Looper.getMainLooper());
    this.isTablet = DisplayUtils.isTablet(context);
    int[] metrics = DisplayUtils.getDialogSize(context);
    this.keyboardHeight = metrics[1];
    this.keyboard = new SipKeyboardManager(context, this, metrics[0], metrics[1], isTablet);
    setInputType(InputType.TYPE_CLASS_TEXT);
    setLongClickable(false);
    setClickable(false);
    setOnTouchListener(new TouchListener());
    setOnFocusChangeListener(new FocusChangeListener());
    initialized = true;
  }

  private static void setSecureWindow(Context context) {
    if (context instanceof Activity) {
      Window window = ((Activity) context).getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  @Override
  public Editable getText() {
    // The view's own text is returned unchanged until setup finishes, when encryption is off, or
    // when the last character is not shown.
    if (!initialized)
      return super.getText();
    if (!params.isEnabled())
      return super.getText();
    if (!params.isAllowPaste()) {
      return super.getText();
    }

    // Masked copy: 3 stored characters give three bullet characters, so a briefly shown plain last
    // character is never handed out.
    int len = super.getText().length();
    maskedText.clear();
    maskedText.append(repeatString(len, "\u2022"));
    return maskedText;
  }

  /**
   * getText() may hand out the masked copy, so the cursor is set on the view's own text.
   */
  @Override
  public void setSelection(int index) {
    Selection.setSelection(super.getText(), index);
  }

  @Override
  @Deprecated
  public void addTextChangedListener(TextWatcher watcher) {
    // do nothing
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // The system soft keyboard is hidden so that only the security keyboard takes input.
    ViewUtils.hideKeyboard(context, this);
    return super.onCreateInputConnection(outAttrs);
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    if (delegator != null)
      delegator.onTextChangeListener(lengthBefore, lengthAfter);
  }

  /**
   * Set the keyboard type. {@code null} and {@link SIPKeyboardType#SYMBOL_KEYBOARD} fall back to
   * {@link SIPKeyboardType#QWERT_KEYBOARD}.
   */
  public void setSipKeyBoardType(SIPKeyboardType type) {
    if (type == null || type == SIPKeyboardType.SYMBOL_KEYBOARD)
      type = SIPKeyboardType.QWERT_KEYBOARD;
    params.setKeyboardType(type);
    keyboard.setKeyboardType(type);
  }

  /**
   * only support {@link SIPKeyboardType#QWERT_KEYBOARD} and {@link
   * SIPKeyboardType#NUMBER_KEYBOARD}
   */
  public SIPKeyboardType getSipKeyboardType() {
    return params.getKeyboardType() == SIPKeyboardType.NUMBER_KEYBOARD ? SIPKeyboardType.NUMBER_KEYBOARD : SIPKeyboardType.QWERT_KEYBOARD;
  }

  /**
   * If true, the input value ({@link #getEncryptData()}) is encrypted. Otherwise, the input value
   * is the original user input. The current input is cleared.
   *
   * @param isEncrypt input value should be encrypted or not.
   */
  public void setEncryptState(boolean isEncrypt) {
    // Switching encryption mode drops whatever was typed in the old mode.
    this.clear();
    params.setEnabled(isEncrypt);
    keyboard.setEnabled(isEncrypt);
  }

  /**
   * Is the input value encrypted?
   *
   * @return true if it is encrypted
   */
  public boolean isEncryptState() {
    return params.isEnabled();
  }

  /**
   * Sets the value type of the input value: {@link #OUTPUT_VALUE_HASH} or
   * {@link #OUTPUT_VALUE_ORIGINAL}.
   *
   * @param mode value type
   */
  public void setOutputValueType(int mode) {
    params.setEncryptMode(mode);
    keyboard.setEncryptMode(mode);
  }

  /**
   * Returns the value type of input value.
   *
   * @return mode value type
   */
  public int getOutputValueType() {
    return params.getEncryptMode();
  }

  /**
   * Set the flag for showing character animation.
   *
   * @param enabled preview flag for every character
   */
  public void setKeyAnimation(boolean enabled) {
    params.setPreviewEnabled(enabled);
    keyboard.setPreviewEnabled(enabled);
  }

  /**
   * The flag for showing character animation
   *
   * @return preview flag for every character
   */
  public boolean isWithKeyAnimation() {
    return params.isPreviewEnabled();
  }

  /**
   * Set the keyboard button sound.
   *
   * @param enabled hasSound
   */
  public void setHasButtonClickSound(boolean enabled) {
    params.setSoundEnabled(enabled);
    keyboard.setSoundEnabled(enabled);
  }

  /**
   * the key down sound.
   *
   * @return hasSound
   */
  public boolean isHasButtonClickSound() {
    return params.isSoundEnabled();
  }

  /**
   * Set the flag for the last character shown or not.
   *
   * @param enabled showing the last character flag
   */
  public void setLastCharacterShown(boolean enabled) {
    params.setAllowPaste(enabled);
    keyboard.setAllowPaste(enabled);
  }

  /**
   * the last character shown or not.
   *
   * @return showing the last character flag
   */
  public boolean isLastCharacterShown() {
    return params.isAllowPaste();
  }

  public void setOutSideDisappear(boolean enabled) {
    params.setAutoDismiss(enabled);
    keyboard.setAutoDismiss(enabled);
  }

  public boolean isOutSideDisappear() {
    return params.isAutoDismiss();
  }

  /**
   * Set the key alignment of keyboard
   *
   * @param type key alignment type
   */
  public void setDisorderType(DisorderType type) {
    params.setDisorderType(type);
    keyboard.setDisorderType(type);
  }

  /**
   * Get the key alignment of keyboard
   *
   * @return key alignment type
   */
  public DisorderType getDisorderType() {
    return params.getDisorderType();
  }

  /**
   * Sets the regex for the edit box and keyboard. The current input value is cleared if it is not
   * empty.
   *
   * @param inputRegex regex
   */
  public void setInputRegex(String inputRegex) {
    if (getInputLength() > 0) {
      clear();
    }
    params.setInputRegex(inputRegex);
    keyboard.setInputRegex(inputRegex);
  }

  /**
   * Returns the regex.
   *
   * @return regex
   */
  public String getInputRegex() {
    return params.getInputRegex();
  }

  /**
   * Set the maximum length of the current input value. Negative values are treated as 0. The
   * current input value is cleared if it is longer than the new maximum.
   *
   * @param length maxlengt
   */
  public void setPasswordMaxLength(int length) {
    length = length < 0 ? 0 : length;
    if (getInputLength() > length) {
      clear();
    }
    params.setMaxLength(length);
    keyboard.setMaxLength(length);
    // The length filter keeps the view text within the same bound the keyboard is given; length 0
    // blocks all typed text.
    setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
  }

  /**
   * Returns the max length of the current input.
   *
   * @return current max length
   */
  public int getPasswordMaxLength() {
    return params.getMaxLength();
  }

  /**
   * Set the minimum length of the current input value. Negative values are treated as 0.
   *
   * @param minLength the minimum length
   */
  public void setPasswordMinLength(int minLength) {
    minLength = minLength < 0 ? 0 : minLength;
    params.setMinLength(minLength);
    keyboard.setMinLength(minLength);
  }

  /**
   * Returns the min length of the current input.
   *
   * @return current min length
   */
  public int getPasswordMinLength() {
    return params.getMinLength();
  }

  /**
   * Set the server random value. {@code null} is treated as an empty string.
   *
   * @param serverRandom random value
   */
  public void setServerRandom(String serverRandom) {
    serverRandom = serverRandom == null ? "" : serverRandom;
    params.setServerRandom(serverRandom);
    keyboard.setServerRandom(serverRandom);
  }

  /**
   * Returns the random seed data.
   *
   * @return the random seed data
   */
  public String getServerRandom() {
    return params.getServerRandom();
  }

  /**
   * Sets the algorithm type for encryption: {@link #CIPHER_TYPE_SM2} for SM2 or
   * {@link #CIPHER_TYPE_RSA} for RSA.
   *
   * @param cipherType the cipherType for encryption
   */
  public void setCipherType(int cipherType) {
    params.setCipherType(cipherType);
    keyboard.setCipherType(cipherType);
  }

  /**
   * Returns the cipher type for encryption.
   *
   * @return cipherType the cipherType for encryption
   */
  public int getCipherType() {
    return params.getCipherType();
  }


  /**
   * Determines whether the input value is equals to the target value, or not.
   *
   * @param target inputText target
   * @return true, if it is equals
   */
  public boolean inputEqualsWith(SipEditText target) throws CodeException {
    // Both boxes must be in encrypted mode; otherwise the result is false without comparing the
    // ciphers.
    return this.isEncryptState() && target.isEncryptState()
        && this.keyboard.matchesCipher(target.keyboard);
  }

  /**
   * Get the encrypted data of input value.
   *
   * @return the encrypted data of input value
   * @throws CodeException if encrypt input value error.
   */
  public SipResult getEncryptData() throws CodeException {
    return keyboard.buildResult();
  }

  /**
   * Returns the length of input value.
   *
   * @return length of input value
   */
  public int getInputLength() {
    // This goes through the overridden getText, so it counts bullets or plain characters alike.
    return getText().length();
  }

  /**
   * Clear the emit value and the input value.
   */
  public void clear() {
    setText("");
    keyboard.clear();
  }

  /**
   * is the keyboard showing?
   *
   * @return keyboard window is showing?
   */
  public boolean isKeyBoardShowing() {
    return keyboard.isShown();
  }

  /**
   * get the keyboard height
   *
   * @return keyboard height value
   */
  public int getKeyBoardHeight() {
    return keyboard.getKeyboardHeight();
  }

  /**
   * set the sipEditText's delegator
   *
   * @param delegator receiver of sipEditText's method changed
   */
  public void setSipDelegator(@Nullable SipEditTextDelegator delegator) {
    this.delegator = delegator;
  }

  /**
   * get the sipEditText's delegator
   *
   * @return delegator receiver of sipEditText's method changed
   */
  public SipEditTextDelegator getSipDelegator() {
    return delegator;
  }

  public void setSpaceKeyIcon(String iconBase64) {
    if (TextUtils.isEmpty(iconBase64))
      return;
    params.setSpaceKeyIcon(iconBase64);
    keyboard.setSpaceKeyIcon(iconBase64);
  }

  /**
   * Show the security keyboard window.
   */
  public void showSecurityKeyBoard() {
    openKeyboard();
  }

  /**
   * Hide the keyboard window.
   */
  public void hideSecurityKeyBoard() {
    if (keyboard.isShown()) {
      keyboard.hide();
    }
  }

  public static String getVersion() {
    return VERSION;
  }

  /**
   * Returns the cipher attributes.
   *
   * @return the cipher attributes.
   */
  public int[] getCipherAttributes() {
    return keyboard.getCipherAttributes();
  }

  public void setBackKeyText(String key) {
    if (TextUtils.isEmpty(key))
      return;
    params.setBackKeyText(key);
    keyboard.setBackKeyText(key);
  }

  public void setFinishKeyText(String iconBase64) {
    if (TextUtils.isEmpty(iconBase64))
      return;
    params.setFinishKeyText(iconBase64);
    keyboard.setFinishKeyText(iconBase64);
  }

  @Override
  public void onInsertCharacters(String ch) {
    // A pending re-mask is dropped because the new text replaces the view text.
    handler.removeMessages(PASTE_CHAR_MSG);
    appendInput(ch);
  }

  @Override
  public void onLastCharacterDeleted() {
    handler.removeMessages(PASTE_CHAR_MSG);
    // The view text is rebuilt from the keyboard's length, which is the count of record.
    if (keyboard.getInputLength() >= 0) {
      if (params.isEnabled()) {
        this.setText(repeatString(keyboard.getInputLength(), "\u2022"));
      } else {
        // In plain mode the view text is cut down to the keyboard's length.
        this.setText(getText().toString().substring(0, keyboard.getInputLength()));
      }
      setSelectionSafe(keyboard.getInputLength());
    }
  }

  @Override
  public void afterClickDown() {
    if (delegator != null)
      delegator.afterClickDown(this);
  }

  @Override
  public void onKeyboardDismiss() {
    if (delegator != null)
      delegator.afterKeyboardHidden(this, keyboardHeight);
  }

  @Override
  public void onKeyboardShown() {
    if (delegator != null)
      delegator.beforeKeyboardShow(this, keyboardHeight);
  }

  private void applyKeyboardSettings() {
    // Every stored setting is pushed again before showing, so the keyboard follows state restored
    // by onRestoreInstanceState.
    keyboard.setKeyboardType(getSipKeyboardType());
    keyboard.setEnabled(params.isEnabled());
    keyboard.setCipherType(params.getCipherType());
    keyboard.setEncryptMode(params.getEncryptMode());
    keyboard.setMaxLength(params.getMaxLength());
    keyboard.setMinLength(params.getMinLength());
    keyboard.setAllowPaste(params.isAllowPaste());
    keyboard.setPreviewEnabled(params.isPreviewEnabled());
    keyboard.setAutoDismiss(params.isAutoDismiss());
    keyboard.setSoundEnabled(params.isSoundEnabled());
    keyboard.setInputRegex(params.getInputRegex());
    keyboard.setDisorderType(params.getDisorderType());
    // Empty strings are skipped so they do not overwrite values set earlier.
    if (!TextUtils.isEmpty(params.getServerRandom()))
      keyboard.setServerRandom(params.getServerRandom());
    if (!TextUtils.isEmpty(params.getSpaceKeyIcon()))
      keyboard.setSpaceKeyIcon(params.getSpaceKeyIcon());
    if (!TextUtils.isEmpty(params.getFinishKeyText()))
      keyboard.setFinishKeyText(params.getFinishKeyText());
    if (!TextUtils.isEmpty(params.getBackKeyText()))
      keyboard.setBackKeyText(params.getBackKeyText());
  }

  private void openKeyboard() {
    // Returns early when already shown, so focus and touch can both call this safely.
    if (keyboard.isShown()){
      return;
    }
    requestFocus();
    // The cursor is shown, then hidden after show, then shown again by SHOW_FOCUS_MSG after 500
    // ms.
    setCursorVisible(true);
    ViewUtils.hideKeyboard(context, this);
    setSelectionSafe(keyboard.getInputLength());
    applyKeyboardSettings();
    keyboard.show();
    setCursorVisible(false);
    handler.sendMessageDelayed(Message.obtain(handler, SHOW_FOCUS_MSG), 500);
  }

  /** called after a key clicked. */
  private void appendInput(String ch) {
    if (params.isEnabled()) {
      if (!params.isAllowPaste()) {
        // With the last character not shown, every character appears as a bullet right away.
        replaceLastCharacter("\u2022");
      } else {
        replaceLastCharacter(ch);
        // The plain last character is shown for about 1 s, then refreshMask turns it into a
        // bullet.
        handler.sendMessageDelayed(Message.obtain(handler, PASTE_CHAR_MSG), 1000);
      }
    } else {
      // In plain mode the typed character is appended to the view text itself.
      this.setText(String.format("%s%s", getText().toString(), ch));
      setSelectionSafe(keyboard.getInputLength());
    }
  }

  private void replaceLastCharacter(String ch) {
    // With nothing recorded, the view is left unchanged.
    if (keyboard.getInputLength() <= 0) {
      return;
    }
    setText(String.format("%s%s", repeatString(keyboard.getInputLength() - 1, "\u2022"), ch));
    setSelectionSafe(keyboard.getInputLength());
  }

  private void refreshMask() {
    setText(repeatString(keyboard.getInputLength(), "\u2022"));
    setSelectionSafe(keyboard.getInputLength());
  }

  private void setSelectionSafe(int position) {
    try {
      // The position is clamped to the text length, and the exception is still caught so a bad
      // index is only logged.
      setSelection(ViewUtils.clamp(position, 0, getText().length()));
    } catch (IndexOutOfBoundsException e) {
      Logger.error(SipEditText.class, "setSelection %d failed: %s", position, e.getLocalizedMessage());
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
        showSecurityKeyBoard();
        break;
      default:
        break;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes the security keyboard first and consumes the event; a second Back goes to the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (keyboard.isShown()) {
        hideSecurityKeyBoard();
        return true;
      } else {
        return super.onKeyDown(keyCode, event);
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The keyboard window is hidden when the view leaves its window.
    hideSecurityKeyBoard();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle outState = new Bundle();
    outState.putParcelable("KEY_SUPER_INSTNACE_STATE", super.onSaveInstanceState());
    outState.putParcelable("KEY_SIP_PARAMS", params);
    return outState;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      // The state is required to be present; restore fails fast without it.
      this.params = Preconditions.requireNonNull((KeyboardState) bundle.getParcelable("KEY_SIP_PARAMS"));
      state = bundle.getParcelable("KEY_SUPER_INSTNACE_STATE");
    }
    super.onRestoreInstanceState(state);
    // Typed input is always dropped after restore; only the settings survive.
    clear();
  }

  private class FocusChangeListener implements OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        showSecurityKeyBoard();
      } else {
        hideSecurityKeyBoard();
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private class TouchListener implements OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // TYPE_NULL while passing on the touch keeps the system keyboard from opening. The normal
      // type is set back afterwards.
      setInputType(InputType.TYPE_NULL);
      openKeyboard();
      SipEditText.this.onTouchEvent(event);
      setInputType(InputType.TYPE_CLASS_TEXT);
      // Returning true consumes the touch, so no other touch handling runs.
      return true;
    }
  }

  private static final int SHOW_FOCUS_MSG = 1;
  private static final int PASTE_CHAR_MSG = 2;

  private static String repeatString(int count, String with) {
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < count; i++) {
      buffer.append(with);
    }
    return buffer.toString();
  }

  /**
   * The handler holds the view weakly, so delayed messages do not keep a detached view alive.
   */
  private static class SipHandler extends WeakHandler<SipEditText> {

    SipHandler(SipEditText owner, Looper looper) {
      super(owner, looper);
    }

    @Override protected void onMessage(Message msg, @NonNull SipEditText owner) {
      switch (msg.what) {
        case SHOW_FOCUS_MSG:
          owner.setCursorVisible(true);
          break;
        case PASTE_CHAR_MSG:
          owner.refreshMask();
          break;
        default:
          break;
      }
    }
  }
}
