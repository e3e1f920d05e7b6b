/*
 * A password field that replaces the system soft keyboard with a SipKeyBoard popup and shows typed
 * characters as masks, while the keyboard's cryptor handle holds the secret input. Touch, focus
 * and D-pad center all go to showKeyBoard, which hides the system input method and places the
 * popup at the bottom of the root view; losing focus or pressing Back dismisses it. The keyboard
 * calls back through KeyboardCallback to append, mask or delete visible characters on the UI
 * thread and to notify the delegator. Setters store each option locally and copy it into the
 * keyboard when one exists, and getValue reads the encrypted password and client random from the
 * cryptor.
 */
package cfca.mobile.sip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;
import com.lorvatix.mobile.sipkeyboard.EncryptParams;
import com.lorvatix.mobile.sipkeyboard.KeyboardCallback;
import com.lorvatix.mobile.sipkeyboard.SipKeyBoard;
import com.lorvatix.mobile.sipkeyboard.SipKeyboardView;

public class SipBox extends EditText implements KeyboardCallback
{

    /**
     * Maps to the full layout in currentKeyboardType; every other keyBoardType value gives the
     * number layout.
     */
    public static final int COMPLETE_KEYBOARD = 0;

    public static final int NUMBER_KEYBOARD = 1;

    /**
     * SM2加密算法
     */
    public static final int Algorithm_SM2 = 0;

    /**
     * RSA密钥长度1024
     */
    public static final int Algorithm_RSA1024 = 1;

    /**
     * RSA密钥长度1024(国密开放平台专用)
     */
    public static final int Algorithm_RSA1024_OPEN_PLATFORM = 2;

    /**
     * Appended to the activity's files directory to form the path both constructors pass to
     * MLog.init.
     */
    private static final String LOG_FILE_NAME = "/cfcalog.log";

    /**
     * Log size limit handed to MLog.init: 100 * 1024 = 102400.
     */
    private static final int LOG_MAX_SIZE = 100 * 1024;

    private static final int version = 305101001;

    /**
     * Read with a null namespace in the XML constructor; a missing attribute leaves
     * COMPLETE_KEYBOARD.
     */
    private static final String KEYBOARD_TYPE_ATTR = "KeyBoardType";

    /**
     * Shown in place of each entered character, either at once (sourceTextSwitcher false) or after
     * a short visible period.
     */
    private static final String MASK_CHAR = "•";

    /**
     * Delay after which clearTextRunnable masks the character that was just shown in clear.
     */
    private static final int MASK_DELAY_MS = 1000;

    /**
     * Title used by setDoneKeyTitle when the caller passes null or an empty string.
     */
    private static final String DONE_TITLE = "完成";

    private static int defaultKeyType = NUMBER_KEYBOARD;

    /**
     * algorithm type
     * RSA1024:1
     * SM2:0
     */
    private int cipherType = Algorithm_SM2;

    /**
     * Stored here and forwarded to the cryptor by setRandomKey_S only when it is non-empty and
     * encryption is enabled.
     */
    private String randomKey;

    /**
     * 密码数据类型
     */
    private int outputValueType = 1;

    private boolean initialized;

    /**
     * Set only when an Activity is available; it supplies the log path, the input method service
     * and the UI thread used for every text edit.
     */
    private Activity activity;

    /**
     * Stays null if construction throws CodeException; showKeyBoard then creates a full-layout
     * keyboard on demand.
     */
    private SipKeyBoard keyBoard;

    /**
     * 最小密码长度，默认6
     */
    private int passwordMinLength = 6;

    /**
     * 最大密码长度，默认8
     */
    private int passwordMaxLength = 8;

    /**
     * Held locally until setPasswordRegularExpression runs; the default is never sent to the
     * cryptor.
     */
    private String passwordRegularExpression = "[]";

    /**
     * 输入框EditText所关联的键盘类型，默认全键盘
     */
    private int keyBoardType = COMPLETE_KEYBOARD;

    /**
     * Optional listener told before the popup shows, after it hides, and when done is pressed.
     */
    private CFCASipDelegator sipDelegator;
    
    /**
     * animation switcher.
     */
    private boolean keyAnimationSwitcher = true;
    
    /**
     * sourceTextSwitcher.
     */
    private boolean sourceTextSwitcher = true;
    
    /**
     * construct method with param that has no xml properties.
     * 
     * @param activity
     *            Activity object that holds current UI component.
     */
    public SipBox (Activity activity)
    {
        // The view is built on the application context, while the activity is kept for services,
        // window metrics and runOnUiThread.
        super (activity.getApplicationContext());
        this.activity = activity;
        String path = this.activity.getFilesDir()
                .getAbsolutePath() + LOG_FILE_NAME;
        MLog.init (path, LOG_MAX_SIZE);
        this.setInputType(InputType.TYPE_CLASS_TEXT);
        this.setOnTouchListener(new TouchListener());
        this.setOnFocusChangeListener(new FocusChangeListener());
        // Default click and long-press handling is switched off, so input is driven by
        // TouchListener and FocusChangeListener.
        this.setLongClickable(false);
        this.setClickable(false);
        this.initKeyBoard();
    }
    
    /**
     * construct method with params with xml properties.
     * 
     * @param context
     *            Application cotext.
     * @param attrs
     *            AttributeSet object instance.
     */
    public SipBox (Context context, AttributeSet attrs)
    {
        super (context, attrs);
        // Logging, listeners and the keyboard are set up only for an Activity context; otherwise
        // activity and keyBoard stay null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            String path = this.activity.getFilesDir()
                    .getAbsolutePath() + LOG_FILE_NAME;
            MLog.init (path, LOG_MAX_SIZE);
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            this.setOnTouchListener(new TouchListener());
            this.setOnFocusChangeListener(new FocusChangeListener());
            // Read before initKeyBoard so the keyboard is built with the XML-selected layout, e.g.
            // KeyBoardType="1" gives the number keyboard.
            this.keyBoardType = attrs.getAttributeIntValue(null, KEYBOARD_TYPE_ATTR,
                    COMPLETE_KEYBOARD);
            this.initKeyBoard();
        }
        this.setLongClickable(false);
        this.setClickable(false);
    }

    /**
     * 初始化键盘
     */
    private void initKeyBoard ()
    {
        // Builds the keyboard and copies in the current cipherType and passwordMinLength; anything
        // configured later reaches it through the setters.
        try {
            this.keyBoard = new SipKeyBoard(activity, this,
                    this.currentKeyboardType(), true);
            keyBoard.autoHide = false;
            keyBoard.keyboardWindow.setRandomKeys(false);
            keyBoard.keysRandomized = true;
            keyBoard.dismissed = true;
            this.keyBoard.setBackgroundEnabled(false);
            this.keyBoard.setKeyAlgType(cipherType);
            this.keyBoard.minLength = passwordMinLength;
        }
        catch (CodeException e) {
            MLog.traceError ("error in SipBox.intKeyboard(): "
                    + "CodeException:" + e.getCode () + e.getMessage ());
        }
    }

    /**
     * 设置加密算法类型.
     * @param cipherType
     *            type
     */
    public void setCipherType(int cipherType)
    {
        // Kept even without a keyboard; forwarded at once when one exists (0 SM2, 1 RSA1024, 2 the
        // open-platform RSA1024).
        this.cipherType = cipherType;
        if (keyBoard != null)keyBoard.setKeyAlgType(this.cipherType);
    }

    /**
     * get algorithm id.
     *
     */
    public int getCipherType()
    {
        return cipherType;
    }
    
    /**
     * difference the normal keyboard's type.
     * 
     * @return keyboard type
     */
    private SipKeyBoard.SIPKeyboardType currentKeyboardType ()
    {
        // Defaults to the number layout, so e.g. keyBoardType 1 or 7 both yield NUMBER_KEYBOARD
        // and only 0 yields COMPLETE_KEYBOARD.
        SipKeyBoard.SIPKeyboardType type = SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD;
        if (this.keyBoardType == COMPLETE_KEYBOARD) {
            type = SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD;
        }
        return type;
    }
    
    /**
     * get the current output value type.
     * 
     * @return the current output value type.
     */
    public int getOutputValueType ()
    {
        return this.outputValueType;
    }
    
    /**
     * get the current output value type.
     * 
     * @return the current output value type.
     */
    public int getOutPutValueType() {
        // Reads the same field as getOutputValueType.
        return outputValueType;
    }
    
    /**
     * set the current output value type.
     * 
     * @param outputValueType
     *            output value type.
     */
    public void setOutputValueType (int outputValueType)
    {
        if (this.keyBoard != null) {
            // The keyboard's copy is what getValue passes to GetEncryptedValue to choose the
            // output format.
            this.keyBoard.outputValueType = outputValueType;
        }
        this.outputValueType = outputValueType;
    }
    
    /**
     * get the minimum password length.
     * 
     * @return minimum password length.
     */
    public int getPasswordMinLength ()
    {
        return this.passwordMinLength;
    }
    
    /**
     * set the password minimum length.
     * 
     * @param length
     *            password's length
     */
    public void setPasswordMinLength (int length)
    {
        if (this.keyBoard != null) {
            // The keyboard's minLength is what getValue compares with inputLength before
            // encrypting.
            this.keyBoard.minLength = length;
        }
        this.passwordMinLength = length;
    }
    
    /**
     * get the password's maximum length.
     * 
     * @return password max length.
     */
    public int getPasswordMaxLength ()
    {
        return this.passwordMaxLength;
    }
    
    /**
     * set the max length of input's password.
     * 
     * @param length
     *            password's length
     */
    public void setPasswordMaxLength (int length)
    {
        // Replaces every existing input filter with one LengthFilter; onInsertCharacters
        // separately refuses input once the text reaches this length.
        this.passwordMaxLength = length;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(length);
        this.setFilters(filters);
    }
    
    /**
     * get the keyboard type associated to EditText.
     * 
     * @return the keyboard's type.
     */
    public int getKeyBoardType ()
    {
        return this.keyBoardType;
    }
    
    /**
     * set the keyboardType.
     * 
     * @param keyBoardType
     *            the type's value.
     */
    public void setKeyBoardType (int keyBoardType)
    {
        // Stored before the lookup so currentKeyboardType sees the new value.
        this.keyBoardType = keyBoardType;
        if (this.keyBoard != null) {
            SipKeyBoard sipKeyboard = this.keyBoard;
            SipKeyBoard.SIPKeyboardType sipKeyboardType = this.currentKeyboardType();
            try {
                // Returns early when the popup already has the requested layout.
                if (sipKeyboard.keyboardType == sipKeyboardType) {
                    return;
                }
                // A fresh popup window replaces the old one; its random-keys flag is taken from
                // autoHide and the background setting is re-applied so the new window matches the
                // previous configuration.
                sipKeyboard.keyboardWindow = SipKeyboardView.create(
                        sipKeyboard.activity, sipKeyboard, sipKeyboardType);
                sipKeyboard.keyboardWindow
                        .setRandomKeys(sipKeyboard.autoHide);
                sipKeyboard.keyboardType = sipKeyboardType;
                sipKeyboard.setBackgroundEnabled(
                        sipKeyboard.backgroundEnabled);
            }
            catch (CodeException e) {
                MLog.traceInfo ("error in SipKeyboard.setKeyboardType() "
                        + "CodeException:" + e.getCode () + ":" +
                        e.getMessage ());
                // After a failure keyBoardType holds the new value while the keyboard keeps its
                // old layout.
                return;
            }
        }
    }
    
    /**
     * get the password's regular expression.
     * 
     * @return regular expression
     */
    public String getPasswordRegularExpression ()
    {
        return this.passwordRegularExpression;
    }
    
    /**
     * set regular expression of password.
     * 
     * @param regex
     *            password's regular expression.
     */
    public void setPasswordRegularExpression (String regex)
    {
        // The regex reaches the cryptor only with a keyboard, encryption enabled and a non-null
        // value; the local field is updated in every case, including after a logged failure.
        if (this.keyBoard != null) {
            try {
                if (this.keyBoard.encryptEnabled) {
                    this.keyBoard.matchReg = regex;
                    if (regex != null) {
                        JniResult result = SipCryptorJni.SetMatchReg(
                                this.keyBoard.cryptor.handle, regex);
                        if (result.getErrorCode() != 0) {
                            throw new CodeException(result.getErrorCode(),
                                    "error in SipCryptor.SetMatchReg()");
                        }
                    }
                }
            } catch (CodeException e) {
                MLog.traceError ("error in SipBox.setPasswordRegularExpression():"
                        + " CodeException:" + e.getCode () + e.getMessage ());
            }
        }
        this.passwordRegularExpression = regex;
    }
    
    /**
     * set the random key.
     * 
     * @param randomKey
     *            key value.
     */
    public void setRandomKey_S (String randomKey)
    {
        this.randomKey = randomKey;
        // A null or empty key is only stored, never sent to the cryptor.
        if (this.randomKey != null && this.randomKey.length () > 0) {
            if (this.keyBoard != null) {
                try {
                    if (this.keyBoard.encryptEnabled) {
                        JniResult result = SipCryptorJni.SetServerRandom(
                                this.keyBoard.cryptor.handle, randomKey);
                        // A non-zero JNI error code becomes a CodeException that is logged here,
                        // so the caller sees no failure.
                        if (result.getErrorCode() != 0) {
                            throw new CodeException(result.getErrorCode(),
                                    "error in SipCryptor.SetServerRandom()");
                        }
                    }
                } catch (CodeException e) {
                    MLog.traceError ("error in SipBox.setRandomKey_S(): "
                            + "CodeException:" + e.getCode () + e.getMessage ());
                }
            }
        }
    }
    
    /**
     * get the sip version number.
     * 
     * @return the version's number
     */
    public static int getVersion ()
    {
        return version;
    }
    
    /**
     * get the CFCASipDelegator instance.
     * 
     * @return instance of CFCASipDelegator.
     */
    public CFCASipDelegator getSipDelegator(){
        return this.sipDelegator;
    }
    
    /**
     * set the CFCASipDelegator instance.
     * 
     * @param delegator
     *            CFCASipDelegator instance object.
     */
    public void setSipDelegator (CFCASipDelegator delegator)
    {
        this.sipDelegator = delegator;
    }
    
    /**
     * get the sourceTextSwitcher's value.
     */
    public boolean getSourceTextSwitcher()
    {
        return sourceTextSwitcher;
    }
    
    /**
     * set sourceTextSwitcher's value.
     * 
     * @param value
     *            source text's switch
     */
    public void setSourceTextSwitcher (boolean value)
    {
        this.sourceTextSwitcher = value;
    }

    /**
     * get the keyAnimationSwitcher's value.
     */
    public boolean getKeyAnimationSwitcher()
    {
        return this.keyAnimationSwitcher;
    }
    
    /**
     * set keyAnimationSwitcher's value.
     * 
     * @param value
     *            animation's switch
     */
    public void setKeyAnimationSwitcher (boolean value)
    {
        if (this.keyBoard != null) {
            this.keyBoard.keysRandomized = value;
        }
        this.keyAnimationSwitcher = value;
    }
    
    /**
     * clear text.
     */
    public void clearText()
    {
        if (this.keyBoard != null) {
            try {
                // The cryptor buffer is cleared first; if that call fails the exception skips the
                // inputLength reset, though the visible text below is still removed.
                if (keyBoard.encryptEnabled) {
                    JniResult result = SipCryptorJni.ClearAllCharacters(
                            keyBoard.cryptor.handle);
                    if (result.getErrorCode() != 0) {
                        throw new CodeException(result.getErrorCode(),
                                "error in SipCryptor.ClearAllCharacters()");
                    }
                }
                // Resetting inputLength makes getValue's minimum-length check start again from
                // zero.
                keyBoard.inputLength = 0;
            }
            catch (CodeException e) {
                MLog.traceError ("error in SipBox.clearText(): "
                        + "CodeException:" + e.getCode () + e.getMessage ());
            }
        }
        Editable editable = this.getText();
        int len = this.getText().toString().length();
        if (editable.length() > 0) {
            editable.delete(0, len);
        }
        // Cancels a pending mask so it does not run against the emptied text.
        handler.removeCallbacks(clearTextRunnable);
    }

    private class TouchListener implements OnTouchListener
    {
        @Override
        public boolean onTouch (View v, MotionEvent event)
        {
            // The input type is TYPE_NULL while the touch is handled and set back to
            // TYPE_CLASS_TEXT before returning.
            SipBox.this.setInputType(InputType.TYPE_NULL);
            // An unfocused box only requests focus, and FocusChangeListener then shows the
            // keyboard; a focused box shows it directly.
            if (!v.isFocused()) {
                v.requestFocus();
            }
            else {
                try {
                    showKeyBoard ();
                }
                catch (CodeException e) {
                    MLog.traceError ("error in SipBox.TouchListener.onTouch(): "
                            + "CodeException:" + e.getCode ()
                            + e.getMessage ());
                }
            }
            SipBox.this.setInputType(InputType.TYPE_CLASS_TEXT);
            // The cursor is kept at the end because characters are only ever appended or removed
            // from the end.
            SipBox.this.setSelection (SipBox.this.getText ().length ());
            // Consuming the event stops EditText's own touch handling, such as cursor placement
            // and selection.
            return true;
        }
    }

    private class FocusChangeListener implements OnFocusChangeListener
    {
        @Override
        public void onFocusChange (View v, boolean hasFocus)
        {
            if (!hasFocus) {
                SipBox.this.hideSecurityKeyBoard();
                return;
            }
            try {
                showKeyBoard ();
            }
            catch (CodeException e) {
                MLog.traceError ("error in SipBox.FocusChangeListener.onFocusChange(): "
                    + "CodeException:" + e.getCode ()
                    + e.getMessage ());
            }
        }
    }

    /**
     * Returns false only when the popup is already showing; otherwise returns true even if nothing
     * could be shown because the view has no window token yet.
     */
    private boolean showKeyBoard ()
            throws CodeException
    {
        if ((this.keyBoard != null) && (this.keyBoard.keyboardWindow.isShowing())) {
            return false;
        }
        this.setCursorVisible(true);
        this.hideSecurityKeyBoard();
        InputMethodManager imm = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes the system input method so only the secure keyboard is visible.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (this.keyBoard == null) {
            // This fallback always uses the full layout and none of the settings initKeyBoard
            // applies.
            this.keyBoard = new SipKeyBoard(activity, this,
                    SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD, true);
        }
        if (this.getRootView ().getWindowToken () != null) {
            if (this.sipDelegator != null) {
                // The delegator gets the popup height before it is shown so the layout can make
                // room.
                this.sipDelegator.beforeKeyboardShow(this,
                        this.keyBoard.keyboardWindow.getHeight());
            }
            View rootView = SipBox.this.getRootView();
            if (this.keyBoard.keyboardWindow != null
                    && !this.keyBoard.keyboardWindow.isShowing()
                    && rootView.getRootView().getWindowToken() != null) {
                int[] location = new int[2];
                rootView.getRootView().getLocationOnScreen(location);
                // Screen y of the root view's bottom edge; e.g. top at 0 and height 2000 on a
                // 1920-pixel display gives offsetY 80, lifting the popup by 80 pixels.
                int bottom = rootView.getRootView().getHeight() + location[1];
                // shift the keyboard up by the part of the root view below the display
                int offsetY = bottom - this.keyBoard.activity.getWindowManager()
                        .getDefaultDisplay().getHeight();
                // autoHide decides whether key numbers are shuffled on every show.
                if (this.keyBoard.autoHide) {
                    this.keyBoard.keyboardWindow.shuffleKeyNumbers();
                }
                this.keyBoard.keyboardWindow.showAtLocation(rootView.getRootView(),
                        Gravity.BOTTOM, 0, offsetY);
            }
        }
        // The cursor is hidden now and shown again about 500 ms later by a what=1 message to the
        // static handler; the sleep runs on a separate thread so the UI thread is not blocked.
        this.setCursorVisible(false);
        Thread thread = new Thread (new Runnable()
        {
            public void run ()
            {
                try {
                    Thread.sleep (500);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = SipBox.this;
                    handler.sendMessage(msg);
                }
                catch (InterruptedException e) {}
            }
        });
        thread.start();
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection (EditorInfo outAttrs)
    {
        // Every new input connection is followed by hiding the system soft input, while the
        // connection itself is still returned.
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if ((this.activity != null)) {
            InputMethodManager imm = (InputMethodManager) this.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        return ic;
    }

    /**
     * Static, so it is shared by all boxes and bound to the looper of the thread that loads the
     * class; msg.obj names the box whose cursor is shown, and the per-instance clearTextRunnable
     * keeps removeCallbacks from touching other boxes.
     */
    static Handler handler = new Handler()
    {
        @Override
        public final void handleMessage (Message msg)
        {
            switch (msg.what) {
                case 1: {
                    ((SipBox) msg.obj).setCursorVisible(true);
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * hide the secure keyboard.
     */
    public void hideSecurityKeyBoard()
    {
        // Dismisses only a popup that is showing; otherwise nothing happens.
        if (this.keyBoard != null) {
            boolean isShow = this.keyBoard.keyboardWindow.isShowing();
            if (isShow){
                this.keyBoard.dismiss();
            }
        }
    }
    
    public void clickDoneButton(){
        // Same notification as onClickDone but without its null check, so a delegator must be set
        // first.
        sipDelegator.afterClickDown(this);
    }
    
    /**
     * get the SipResult's instance.
     * 
     * @return SipResult object.
     * @throws CodeException
     *             throw CodeException if any error happened.
     */
    public SipResult getValue()
            throws CodeException
    {
        // Returns null when there is no keyboard or encryption is disabled; otherwise both JNI
        // calls must succeed or a CodeException is thrown.
        if (this.keyBoard != null) {
            EncryptParams valueResult;
            // Without encryption there is no encrypted value, so the result is null.
            if (!this.keyBoard.encryptEnabled) {
                return null;
            } else {
                // e.g. minLength 6 with inputLength 4 throws before any encryption is attempted.
                if (this.keyBoard.minLength > this.keyBoard.inputLength) {
                    throw new CodeException(-1073676285, "input is shorter than minLength");
                }
                valueResult = new EncryptParams();
                JniResult result = SipCryptorJni.GetEncryptedValue(
                        this.keyBoard.cryptor.handle, this.keyBoard.outputValueType);
                if (result.getErrorCode() != 0) {
                    throw new CodeException(result.getErrorCode(),
                            "error in SipCryptor.getEncryptedValue()");
                }
                valueResult.encryptPassword = result.getStringResult();
                JniResult randomResult = SipCryptorJni.GetEncryptedClientRandom(
                        this.keyBoard.cryptor.handle);
                if (randomResult.getErrorCode() != 0) {
                    throw new CodeException(randomResult.getErrorCode(),
                            "error in SipCryptor.getEncryptedClientRandom()");
                }
                valueResult.encryptRandomNum = randomResult.getStringResult();
            }
            // valueResult is always set here, because the branch without encryption has already
            // returned.
            SipResult value = new SipResult();
            value.setEncryptPassword(valueResult.encryptPassword);
            value.setEncryptRandomNum(valueResult.encryptRandomNum);
            return value;
        }
        return null;
    }
    
    /**
     * bytes[] to string.
     * 
     * @param b
     *            byte[] array
     * @return string.
     */
    public String bytesToString (byte[] b)
    {
        // Each byte is masked with 0xFF so it maps to a char 0–255, e.g. {0x41, (byte) 0xE9} gives
        // "A" followed by U+00E9 rather than a negative value; a null array throws
        // NullPointerException.
        StringBuffer sb = new StringBuffer("");
        int i = 0;
        for (int len = b.length; i < len; i++) {
            sb.append((char) (b[i] & 0xFF));
        }
        return sb.toString();
    }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back is consumed only while the secure popup is showing; otherwise the normal
                // back handling runs.
                if ((this.keyBoard != null)
                        && (this.keyBoard.keyboardWindow.isShowing())) {
                    this.hideSecurityKeyBoard();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // D-pad center follows the touch sequence: TYPE_NULL on key down, then on key up
                // the keyboard is shown and text input restored.
                this.setInputType(InputType.TYPE_NULL);
                this.setSelection(getText().length ());
                break;
            }
            default: {
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                try {
                    this.showKeyBoard();
                }
                catch (CodeException e) {
                    MLog.traceError ("error in SipBox.onKeyUp(): " 
                            + "CodeException:" + e.getCode () + e.getMessage ());
                }
                this.setInputType(InputType.TYPE_CLASS_TEXT);
                this.setSelection(getText().length());
                break;
            }
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean dispatchKeyEvent (KeyEvent event)
    {
        // A long-press of Menu is consumed; the short-circuit means super never sees it, while all
        // other keys dispatch normally.
        return ((event.isLongPress()) && (event.getKeyCode() == KeyEvent.KEYCODE_MENU))
                || (super.dispatchKeyEvent(event));
    }
    
    @Override
    public void onClickDone(){
        if (sipDelegator != null) {
            sipDelegator.afterClickDown(this);
        }
    }
    
    @Override
    public boolean onInsertCharacters (String characters)
    {
        Editable editable = this.getText();
        // At the maximum length nothing is appended and false is returned to the keyboard.
        if (editable.length() >= passwordMaxLength) {
            return false;
        }
        if (!this.sourceTextSwitcher) {
            // Without source text only a mask is inserted, so the real character never appears in
            // the field.
            this.appendText(MASK_CHAR);
        } else {
            // Cancel the pending mask, mask the previous character, append the new one in clear,
            // then schedule its mask; typing 'a' then 'b' within a second gives "a", then "•b",
            // then "••".
            handler.removeCallbacks(clearTextRunnable);
            maskLastChar();
            this.appendText(characters);
            handler.postDelayed(clearTextRunnable, MASK_DELAY_MS);
        }
        return true;
    }

    /**
     * Posted on the static handler MASK_DELAY_MS after each clear character and removed when
     * another arrives or the text is cleared.
     */
    private Runnable clearTextRunnable = new Runnable() {
        @Override
        public void run () {
            maskLastChar();
        }
    };

    /**
     * The outer check uses the length at call time; the runnable rereads it so it masks whatever
     * is last when it runs, and runOnUiThread keeps these edits in call order.
     */
    private void maskLastChar () {
        final Editable editable = this.getText ();
        if (editable.length() > 0) {
            activity.runOnUiThread (new Runnable()
            {
                @Override
                public void run ()
                {
                    int end = getText ().length ();
                    if (end > 0) {
                        editable.replace (end - 1, end, MASK_CHAR);
                    }
                    setSelection (getText ().length ());
                }
            });
        }
    }

    private void appendText (final String appendedText)
    {
        // Inserted at the current end on the UI thread, after any mask queued just before it.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run ()
            {
                Editable editable = getText();
                int end = editable.length();
                editable.insert(end, appendedText);
            }
        });
    }

    @Override
    public boolean onDeleteCharacters()
    {
        // Removes the last visible character on the UI thread; returns false without queuing
        // anything when the field is empty.
        final Editable editable = this.getText();
        if (editable.length() > 0) {
            this.activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run ()
                {
                    editable.delete(editable.length() - 1, editable.length());
                }
            });
            return true;
        }
        return false;
    }
    
    @Override
    public void onKeyboardDismiss(){
        if (sipDelegator != null) {
            // Reports the popup height so the delegator can undo the room it made in
            // beforeKeyboardShow.
            sipDelegator.afterKeyboardHidden(this,
                    this.keyBoard.keyboardWindow.getHeight());
        }
    }
    
    /**
     * set the title of the done key.
     * 
     * @param doneTitle
     *            title of the done key.
     */
    public void setDoneKeyTitle(String doneTitle){
        if (this.keyBoard != null) {
            // Null or empty falls back to DONE_TITLE; without a keyboard the call does nothing.
            if (doneTitle == null || doneTitle.equals("")) {
                this.keyBoard.setDoneKeyTitle(DONE_TITLE);
            } else {
                this.keyBoard.setDoneKeyTitle(doneTitle);
            }
        }
    }
}
