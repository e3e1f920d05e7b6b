/*
 * An EditText that swaps the system soft keyboard for a SecureKeyboard popup window. In encrypted
 * mode the field shows only mask characters, while the real input lives in a native cryptor
 * reached through SipCryptorJni calls on keyBoard.cryptor.handle. Touch, focus and D-pad centre
 * all lead to openKeyBoard, which builds the keyboard on first use through initSecurityKeyBoard
 * and pushes the settings cached in fields into it. The keyboard calls back through the
 * KeyboardEventHandler methods to insert or delete characters, and those edits reach the Editable
 * through Activity.runOnUiThread. Configuration, visible text and the serialized cryptor are saved
 * in a Bundle and rebuilt on restore.
 */
package com.lorvatix.mobile.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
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

import com.lorvatix.mobile.keyboard.KeyboardEventHandler;
import com.lorvatix.mobile.keyboard.SecureKeyboard;
import com.lorvatix.mobile.keyboard2.LetterKeyboard;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The lint suppression covers the OnTouchListener, which consumes every touch itself. The class is
 * handed to SecureKeyboard as `this` when the keyboard is built, and it receives the insert,
 * delete, show, hide and click-down callbacks declared by KeyboardEventHandler.
 */
@SuppressLint("ClickableViewAccessibility")
public class SipEditText extends EditText implements KeyboardEventHandler {
    /**
     * 输入密码的最小长度
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Appended to the absolute path of the files directory, which has no trailing separator, so
     * the name carries its own leading slash.
     */
    private static final String LOG_FILE_NAME = "/cfcalog.log";

    /**
     * In encrypted mode the Editable holds one of these per entered character. The visible length
     * therefore equals the number of characters typed, even though the real characters are not in
     * the view.
     */
    private static final String MASK_CHAR = "•";

    /**
     * 100 * 1024 = 102400, passed to MLog.init as its size limit together with the log path.
     */
    private static final int LOG_MAX_SIZE = 100 * 1024;

    //加密状态
    private boolean encryptState = true;

    //是否显示按键动画
    private boolean keyAnimation = false;

    //是否显示最后一个字符
    private boolean lastCharacterShown = false;

    //是否关注键盘以外区域的点击事件
    private boolean watchOutside = false;

    //是否显示空格
    private boolean isBlankSpace = true;

    //设置显示符号键盘
    private boolean symbolKeyboardDisplay = true;

    /**
     * serverRandom, publicKey, signature and both regexes are cached here so that
     * initSecurityKeyBoard can apply them when they were set before the keyboard existed.
     */
    private String serverRandom = null;

    private String publicKey = null;

    private String signature = null;

    private String inputRegex = null;

    private String matchRegex = null;

    //键盘类型
    private int keyBoardType = 0;

    //最大输入长度
    private int maxLength = 100;

    /**
     * Used only together with publicKey and signature, and only when both of those are non-null at
     * keyboard creation.
     */
    private int publicKeyIndex = 0;

    /**
     * May be null; every callback that forwards to it checks first.
     */
    private SipEditTextDelegator sipDelegator;

    /**
     * Needed for FLAG_SECURE, the input method manager and every runOnUiThread edit. It stays null
     * when the two-argument constructor finds no Activity in the context chain.
     */
    private Activity activity;

    /**
     * Null until initSecurityKeyBoard runs and set back to null by destroyKeyBoard, so each public
     * method checks it before use.
     */
    private SecureKeyboard keyBoard;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * view. Its only job is to re-show the cursor after openKeyBoard hides it.
     */
    private CursorHandler handler = new CursorHandler(this);

    private static final int CURSOR_MSG = 1;

    /**
     * A single shared instance, so insertMaskedCharacter can cancel a pending mask with
     * removeCallbacks before scheduling the next one.
     */
    private Runnable maskRunnable = new Runnable() {
        @Override
        public void run() {
            maskLastCharacter();
        }
    };

    /**
     * FLAG_SECURE keeps the activity window out of screenshots and off non-secure displays. The
     * SDK check skips it on releases before Honeycomb.
     */
    private void enableSecureWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The view is built on the application context rather than on the activity, so getContext()
     * returns the application. The activity is kept separately for window flags and UI-thread
     * posting.
     */
    public SipEditText(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        enableSecureWindow();
        this.setInputType(InputType.TYPE_CLASS_TEXT);
        this.setOnTouchListener(new KeyboardTouchListener());
        this.setOnFocusChangeListener(new FocusChangeListener());
        setLongClickable(false);
        setClickable(false);
        MLog.init(activity.getFilesDir().getAbsolutePath() + LOG_FILE_NAME,LOG_MAX_SIZE);
        MLog.setMLogClose(true);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found or the chain ends. The touch and
     * focus listeners are attached only when an Activity is found, so without one, touching or
     * focusing the field never opens the keyboard.
     */
    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
            enableSecureWindow();
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            this.setOnTouchListener(new KeyboardTouchListener());
            this.setOnFocusChangeListener(new FocusChangeListener());
        }
        setLongClickable(false);
        setClickable(false);
        // Uses getContext() rather than activity, so logging is set up even when no Activity was
        // found.
        MLog.init(getContext().getFilesDir().getAbsolutePath() + LOG_FILE_NAME,LOG_MAX_SIZE);
        MLog.setMLogClose(true);
    }

    /**
     * 设置加密状态,可以让当前控件进入加密状态或明文状态
     * 如果当前已有输入内容，清空当前输入内容
     *
     * @param encryptState false 普通文本框，true 加密键盘文本框
     */
    public void setEncryptState(boolean encryptState) {
        // Existing input is dropped on a mode switch. Mask characters in the view cannot become
        // plain text, and plain text was never fed to the cryptor.
        this.encryptState = encryptState;
        if (getInputLength() > 0) {
            clear();
        }
    }

    public boolean getEncryptState() {
        return encryptState;
    }

    /**
     * 设置键盘按键动画
     *
     * @param keyAnimation 是否需要动画
     */
    public void setKeyAnimation(boolean keyAnimation) {
        // Written straight into the keyboard field if it exists, and cached so that a keyboard
        // created later gets the same value.
        if (getKeyBoard() != null) {
            getKeyBoard().keyAnimation = keyAnimation;
        }
        this.keyAnimation = keyAnimation;
    }

    public boolean getKeyAnimation() {
        return keyAnimation;
    }

    /**
     * 设置是否显示空格
     *
     * @param isBlankSpace 是否显示空格
     */
    public void setIsBlankSpace(boolean isBlankSpace) {
        if (getKeyBoard() != null) {
            getKeyBoard().setIsBlankSpace(isBlankSpace);
        }
        this.isBlankSpace = isBlankSpace;
    }

    public boolean getIsBlankSpace() {
        return isBlankSpace;
    }

    /**
     * 设置是否显示符号键盘
     *
     * @param display 是否显示符号键盘
     */
    public void setSymbolKeyboardDisplay(boolean display) {
        if (getKeyBoard() != null) {
            getKeyBoard().setSymbolKeyboardDisplay(display);
        }
        symbolKeyboardDisplay = display;
    }

    public boolean isSymbolKeyboardDisplay() {
        return symbolKeyboardDisplay;
    }

    /**
     * 设置输入时是否短暂显示最后输入的字符
     *
     * @param lastCharacterShown 是否显示最后输入的字符
     */
    public void setInputDisplayAnimation(boolean lastCharacterShown) {
        // Only read by insertMaskedCharacter, so it affects characters entered after the call and
        // leaves text already shown unchanged.
        this.lastCharacterShown = lastCharacterShown;
    }

    /**
     * 设置是否响应非输入区域的点击事件隐藏键盘
     *
     * @param watchOutside 是否响应键盘以外区域点击
     */
    public void setWatchOutside(boolean watchOutside) {
        if (getKeyBoard() != null) {
            getKeyBoard().setTouchDismiss(watchOutside);
        }
        this.watchOutside = watchOutside;
    }

    /**
     * 设置加密随机数
     *
     * @param serverRandom 服务器随机因子
     */
    public void setServerRandom(String serverRandom) {
        // A CodeException from the keyboard is logged and swallowed. The field is still stored,
        // and initSecurityKeyBoard applies it again the next time it runs.
        this.serverRandom = serverRandom;
        if (getKeyBoard() != null) {
            try {
                getKeyBoard().setServerRandom(serverRandom);
            } catch (CodeException e) {
                MLog.traceError("setServerRandom exception: " + e);
            }
        }
    }

    /**
     * @param regex 输入内容正则(即连续输入时每次输入的字符判断)
     */
    public void setInputRegex(String regex) {
        // Besides going to the keyboard, the regex is checked locally in onInsertCharacters
        // against each inserted string.
        if (getKeyBoard() != null) {
            getKeyBoard().inputRegex = regex;
        }
        inputRegex = regex;
        MLog.traceInfo("[SipEditText:setInputRegex]end");
    }

    /**
     * @param regex 完整输入内容格式校验正则
     */
    public void setMatchRegex(String regex) {
        // In plain mode checkMatch runs this regex with Pattern.matches. In encrypted mode the
        // keyboard validates the hidden input instead.
        if (getKeyBoard() != null) {
            try {
                getKeyBoard().setMatchRegex(regex);
            } catch (CodeException e) {
                MLog.traceError("[SipEditText:setMatchRegex] CodeException: " + e.code);
            }
        }
        matchRegex = regex;
    }

    /**
     * 设置自定义公钥及签名，在初始化键盘时生效
     *
     * @param index     key的索引值
     * @param publicKey 公钥
     * @param signature 签名
     */
    public void setPublicKeyAndSignature(int index, String publicKey, String signature) {
        // Only stored here. It takes effect in initSecurityKeyBoard, so it must be set before the
        // keyboard is first created to reach the cryptor.
        this.publicKeyIndex = index;
        this.publicKey = publicKey;
        this.signature = signature;
    }

    /**
     * 设置最大输入长度限制，如果当前输入超过该长度，清空当前输入内容
     *
     * @param maxLength 最大输入长度
     */
    public void setMaxLength(int maxLength) {
        // The clear test runs before the limit is validated. For example, with 5 characters
        // entered, setMaxLength(0) clears the input because 5 > 0, then returns and keeps the old
        // limit.
        if (getInputLength() > maxLength) {
            clear();
        }
        if (maxLength <= 0) {
            return;
        }
        this.maxLength = maxLength;
        // Replaces the whole filter array with a single LengthFilter, so any filter set earlier on
        // this view is removed.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(this.maxLength);
        this.setFilters(filters);
    }

    /**
     * 设置键盘类型, 注意: 键盘创建后再设置无效
     *
     * @param keyBoardType 键盘类型
     */
    public void setSIPKeyBoardType(int keyBoardType) {
        // The type is only passed to the SecureKeyboard constructor, so once a keyboard exists the
        // call is ignored.
        if (getKeyBoard() != null) {
            return;
        }
        this.keyBoardType = keyBoardType;
    }

    /**
     * 事件代理
     *
     * @param delegator 事件代理
     */
    public void setSipDelegator(SipEditTextDelegator delegator) {
        this.sipDelegator = delegator;
    }

    public SipEditTextDelegator getSipDelegator() {
        return sipDelegator;
    }

    /**
     * 获取密码强度级别
     *
     * @return [0] 包含的字符种类数（数字、字母、符号），[1] 是否由相同或连续字符组成（1 是，0 否）
     */
    public int[] getPassLevel() {
        // The default {0, 1} means no character classes and weak. It is returned in encrypted mode
        // when there is no keyboard or the native call fails.
        int[] ret = new int[]{0, 1};
        if (!encryptState) {
            String input = this.getText().toString();
            if (input == null) {
                ret[0] = 0;
            } else {
                // Each counter is a 0/1 flag rather than a tally, so the sum is the number of
                // distinct classes, 0 to 3. For example, "abc123" gives 2. Non-ASCII letters fall
                // into the symbol class because isLetter only accepts A–Z and a–z.
                int digitCount = 0;
                int letterCount = 0;
                int symbolCount = 0;
                for (int i = 0; i < input.length(); i++) {
                    if (Character.isDigit(input.charAt(i))) {
                        digitCount = 1;
                    } else if (isLetter(input.charAt(i))) {
                        letterCount = 1;
                    } else {
                        symbolCount = 1;
                    }
                }
                ret[0] = digitCount + letterCount + symbolCount;
            }
            //长度小于6时，认为是弱密码
            if (input.length() < MIN_PASSWORD_LENGTH) {
                ret[1] = 1;
            } else {
                // Inputs shorter than MIN_PASSWORD_LENGTH are weak outright. Otherwise
                // hasSequentialRun gets the full length, so only a string that is one unbroken run
                // counts as weak. "123456" gives 1, while "123457" gives 0.
                if (isAllSameChar(input)) {
                    ret[1] = 1;
                } else {
                    //判断单调字符长度
                    ret[1] = (hasSequentialRun(input, input.length())) ? 1 : 0;
                }
            }
        } else {
            try {
                if (getKeyBoard() != null) {
                    // In encrypted mode the view holds only mask characters, so the level comes
                    // from the native cryptor, using the keyboard's own count of entered
                    // characters.
                    JniResult rs = SipCryptorJni.GetPasswordLevel(getKeyBoard().cryptor.handle,
                            getKeyBoard().inputLength);
                    int code = rs.getErrorCode();
                    if (code != 0) {
                        throw new CodeException(String.valueOf(code), "SipCryptor GetPassLevel");
                    }
                    ret = rs.getIntArrayResult();
                }
            } catch (CodeException e) {
                MLog.traceError("getPassLevel CodeException: " + e.code);
            }
        }
        return ret;
    }

    /**
     * 验证输入字符串格式
     *
     * @return true 符合规则
     */
    public boolean checkMatch() {
        if (!encryptState) {
            String inputStr = this.getText().toString();
            try {
                // A null matchRegex accepts any input. Pattern.matches needs the whole string to
                // match, not a substring, and an invalid pattern is logged and treated as no
                // match.
                if (matchRegex == null || Pattern.matches(matchRegex, inputStr)) {
                    return true;
                } else {
                    return false;
                }
            } catch (PatternSyntaxException e) {
                MLog.traceError("[SipEditText:checkMatch]PatternSyntaxException: " +
                        e.getMessage());
                return false;
            }
        } else {
            try {
                if (getKeyBoard() != null) {
                    // In encrypted mode the answer comes from the keyboard. Without a keyboard, or
                    // on a CodeException, the method falls through to false.
                    return getKeyBoard().isInputMatchedRegex();
                }
            } catch (CodeException e) {
                MLog.traceError("checkMatch CodeException: " + e.code);
            }
        }
        return false;
    }

    public void initSecurityKeyBoard() {
        try {
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]start");
            // Re-applies the length filter from the cached maxLength each time a keyboard is
            // initialised or re-initialised.
            setMaxLength(maxLength);
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]" + (keyBoard == null ?
                    "keyBoard == null" : "keyBoard != null"));
            if (keyBoard == null) {
                // The keyboard is built only once. Later calls reuse it and just re-push the
                // cached settings below.
                keyBoard = new SecureKeyboard(activity, this, keyBoardType);
            }
            // Regex and server random are pushed only when non-null, so the keyboard keeps its own
            // defaults for settings that were never set.
            getKeyBoard().keyAnimation = keyAnimation;
            getKeyBoard().setIsBlankSpace(isBlankSpace);
            getKeyBoard().setSymbolKeyboardDisplay(symbolKeyboardDisplay);
            if (inputRegex != null) {
                getKeyBoard().inputRegex = inputRegex;
            }
            if (matchRegex != null) {
                getKeyBoard().setMatchRegex(matchRegex);
            }
            if (serverRandom != null) {
                getKeyBoard().setServerRandom(serverRandom);
            }
            // A non-zero code from SetPublicKey is thrown and caught at the end of this method.
            // That skips the remaining steps, so touch dismiss is not applied when the key is
            // rejected.
            if (publicKey != null && signature != null) {
                JniResult rs = SipCryptorJni.SetPublicKey(getKeyBoard().cryptor.handle,
                        publicKeyIndex, publicKey, signature);
                int code = rs.getErrorCode();
                if (code != 0) {
                    throw new CodeException(String.valueOf(code), "SipCryptor setPublicKey");
                }
            }
            if (watchOutside) {
                getKeyBoard().setTouchDismiss(watchOutside);
            }
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]end");
        } catch (CodeException e) {
            MLog.traceError("[SipEditText:initSecurityKeyBoard]CodeException: " + e.code);
        }
    }

    /**
     * 销毁键盘
     */
    public void destroyKeyBoard() throws Throwable {
        // The keyboard is dismissed before its cryptor is uninitialised. Clearing the reference
        // makes the next openKeyBoard build a new keyboard with a new cryptor.
        if (getKeyBoard() != null) {
            if (getKeyBoard().isShowing()) {
                getKeyBoard().dismiss();
            }
            getKeyBoard().cryptor.uninitialize();
            keyBoard = null;
        }
    }

    /**
     * 返回键盘显示状态
     *
     * @return true 正在显示，false 没在显示
     */
    public boolean isKeyBoardShowing() {
        if (getKeyBoard() != null) {
            return getKeyBoard().isShowing();
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void hideSecurityKeyBoard() {
        if (getKeyBoard() != null) {
            if (getKeyBoard().isShowing()) {
                getKeyBoard().dismiss();
            }
        }
    }

    /**
     * 显示键盘
     */
    public void showSecurityKeyBoard() {
        // Does nothing when there is no keyboard, when it is already showing, or when its content
        // view or context is missing.
        if (getKeyBoard() != null) {
            if (!getKeyBoard().isShowing()) {
                SecureKeyboard keyboard = getKeyBoard();
                if (keyboard.contentView != null && keyboard.context != null) {
                    // The show callback fires before the window is added, so a delegate's
                    // beforeKeyboardShow sees the keyboard height before it appears on screen.
                    if (keyboard.eventHandler != null) {
                        keyboard.eventHandler.onShowKeyboard();
                    }
                    // Every show starts on the letter layout, unshifted, with the digit and symbol
                    // layouts hidden, whatever layout was last used.
                    if (keyboard.letterKeyboard != null) {
                        keyboard.letterKeyboard.setVisibility(View.VISIBLE);
                        LetterKeyboard letterKeyboard = keyboard.letterKeyboard;
                        if (letterKeyboard.isShifted()) {
                            letterKeyboard.resetShift();
                        }
                        if (keyboard.digitKeyboard != null) {
                            keyboard.digitKeyboard.setVisibility(View.GONE);
                        }
                        if (keyboard.symbolKeyboard != null) {
                            keyboard.symbolKeyboard.setVisibility(View.GONE);
                        }
                    }
                    // 键盘以悬浮窗形式贴在屏幕底部显示
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // The popup is a separate application window, full width and keyboard.height
                    // tall, pinned to the bottom of the screen.
                    params.gravity = Gravity.BOTTOM;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = keyboard.height;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    // NOT_FOCUSABLE leaves input focus with the EditText. NOT_TOUCH_MODAL lets
                    // touches outside the popup reach the windows behind it, and
                    // WATCH_OUTSIDE_TOUCH still reports those touches to the popup as
                    // ACTION_OUTSIDE.
                    params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.format = PixelFormat.RGBA_8888;
                    keyboard.showing = true;
                    ((WindowManager) keyboard.context.getSystemService(Context.WINDOW_SERVICE))
                            .addView(keyboard.contentView, params);
                }
            }
        }
    }

    /**
     * 清空用户输入
     */
    public void clear() {
        // The native buffer is cleared first, and the keyboard's inputLength is reset only when
        // ClearAllCharacters returns 0.
        if (getKeyBoard() != null) {
            try {
                int errorCode =
                        SipCryptorJni.ClearAllCharacters(getKeyBoard().cryptor.handle)
                                .getErrorCode();
                if (errorCode != 0) {
                    throw new CodeException(String.valueOf(errorCode), "SipCryptor " +
                            "ClearAllCharacters");
                }
                getKeyBoard().inputLength = 0;
            } catch (CodeException e) {
                MLog.traceError("clear CodeException: " + e.code);
            }
        }
        // runOnUiThread runs immediately on the UI thread but posts from any other thread. Called
        // from elsewhere, the text may still be visible when clear returns.
        final Editable editable = this.getText();
        if (editable.length() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editable.delete(0, editable.toString().length());
                }
            });
        }
    }

    /**
     * 获取用户输入长度
     *
     * @return 输入长度
     */
    public int getInputLength() {
        if (getKeyBoard() != null) {
            // A mismatch between the visible length and the keyboard's count is only logged. The
            // visible length is always what gets returned.
            if (this.getText().length() != getKeyBoard().inputLength) {
                MLog.traceError("Input length of keyboard and edittext inconsistent");
            }
        }
        return this.getText().length();
    }

    /**
     * @return 获取加密输入密文值
     */
    public String getEncryptData() throws CodeException {
        // Plain mode returns the raw text. Encrypted mode returns the native ciphertext and throws
        // on a non-zero code. It returns null only when encrypted with no keyboard.
        if (!encryptState) {
            return this.getText().toString();
        } else {
            if (getKeyBoard() != null) {
                JniResult rs =
                        SipCryptorJni.GetEncryptedValue(getKeyBoard().cryptor.handle);
                int code = rs.getErrorCode();
                if (code == 0) {
                    return rs.getStringResult();
                } else {
                    throw new CodeException(String.valueOf(code), "SipCryptor " +
                            "getEncryptedValue");
                }
            }
        }
        return null;
    }

    public boolean isInputMatchedRegex() throws CodeException {
        if (getKeyBoard() != null) {
            return getKeyBoard().isInputMatchedRegex();
        } else {
            return false;
        }
    }

    public boolean inputEqualsWith(SipEditText value) throws CodeException {

        // False unless both fields have keyboards, because the comparison is done natively between
        // the two cryptor handles and neither value is exposed.
        if (value == null || getKeyBoard() == null || value.getKeyBoard() == null) {
            return false;
        }

        JniResult rs = SipCryptorJni.CheckInputValueMatch(getKeyBoard().cryptor.handle,
                value.getKeyBoard().cryptor.handle);
        int code = rs.getErrorCode();
        if (code == 0) {
            return rs.getBoolResult();
        } else {
            throw new CodeException(String.valueOf(code), "SipCryptor CheckInputValueMatch");
        }
    }

    /**
     * 获取键盘高度（键盘未创建时返回0）
     *
     * @return 键盘高度
     */
    public int getKeyBoardHeight() {
        if (getKeyBoard() != null) {
            return getKeyBoard().height;
        } else {
            return 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes the popup window before the view leaves its window, so the overlay does not
        // outlive the field.
        hideSecurityKeyBoard();
        super.onDetachedFromWindow();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not a Bundle was not produced by onSaveInstanceState here, so it goes
        // straight to the superclass.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;

        // Config is restored before initSecurityKeyBoard so the keyboard is built with the saved
        // settings. Keyboard type, server random, public key and the blank-space flag are not in
        // the bundle, so their current field values are used.
        restoreConfig(bundle);

        String inputText = bundle.getString("input");
        this.setText(inputText);
        this.setInputType(InputType.TYPE_CLASS_TEXT);
        // Places the cursor after the restored text.
        this.setSelection(inputText.length());

        this.initSecurityKeyBoard();

        //恢复keyBoard
        if (bundle.getSerializable("keyBoard") != null) {
            // The freshly built keyboard's cryptor is replaced by the deserialized one.
            // inputLength is set to the restored text length so it agrees with the visible text in
            // getInputLength.
            getKeyBoard().inputLength = inputText.length();
            getKeyBoard().cryptor = (SipCryptor) bundle.getSerializable("keyBoard");
        }

        // The nested superclass state is applied last, after the text and keyboard are in place.
        super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under "instanceState" so onRestoreInstanceState can hand
        // it back to super unchanged.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putString("input", getText().toString());

        saveConfig(bundle);

        //保存keyBoard
        if (getKeyBoard() != null) {
            if (getKeyBoard().cryptor != null) {
                // The cryptor is saved only when a keyboard exists. On restore its absence just
                // leaves the new keyboard's own cryptor in place.
                bundle.putSerializable("keyBoard", getKeyBoard().cryptor);
            }
        }
        return bundle;
    }

    private void saveConfig(Bundle bundle) {
        // These keys must match those read in restoreConfig.
        bundle.putBoolean("isEncryptState", encryptState);
        bundle.putBoolean("isWithKeyAnimation", keyAnimation);
        bundle.putBoolean("isLastCharacterShown", lastCharacterShown);
        bundle.putBoolean("isOutSideDisappear", watchOutside);
        bundle.putBoolean("isWithSymbolKeyboard", symbolKeyboardDisplay);
        bundle.putInt("maxLength", maxLength);
        bundle.putString("inputRegex", inputRegex);
        bundle.putString("matchRegex", matchRegex);
    }

    private void restoreConfig(Bundle bundle) {
        // Missing keys read back as false, 0 or null rather than as the field defaults.
        encryptState = bundle.getBoolean("isEncryptState");
        keyAnimation = bundle.getBoolean("isWithKeyAnimation");
        lastCharacterShown = bundle.getBoolean("isLastCharacterShown");
        watchOutside = bundle.getBoolean("isOutSideDisappear");
        symbolKeyboardDisplay = bundle.getBoolean("isWithSymbolKeyboard");
        maxLength = bundle.getInt("maxLength");
        inputRegex = bundle.getString("inputRegex");
        matchRegex = bundle.getString("matchRegex");
    }

    /**
     * While the base onTouchEvent runs, TYPE_NULL marks the field as non-editable for the system
     * input method. The text type is then restored and the cursor moved to the end. Returning true
     * consumes the touch.
     */
    final class KeyboardTouchListener implements OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // openKeyBoard runs before the base touch handling, so the secure keyboard is
            // requested before any cursor placement the TextView does.
            SipEditText.this.setInputType(InputType.TYPE_NULL);
            //open键盘
            SipEditText.this.openKeyBoard();
            SipEditText.this.onTouchEvent(event);
            SipEditText.this.setInputType(InputType.TYPE_CLASS_TEXT);
            SipEditText.this.setSelection(SipEditText.this.getText().length());
            return true;
        }
    }

    final class FocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus hides the popup and gaining focus opens it, so moving between fields
            // swaps the keyboard along with focus.
            if (!hasFocus) {
                SipEditText.this.hideSecurityKeyBoard();
            } else {
                //open键盘
                SipEditText.this.openKeyBoard();
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The system input method is hidden every time an input connection is created, which is
        // when it would try to attach to this field.
        InputConnection con = super.onCreateInputConnection(outAttrs);
        hideSystemInputMethod();
        return con;
    }

    private void openKeyBoard() {
        // Returning early while the popup is showing avoids adding its content view to the window
        // manager a second time.
        if (getKeyBoard() != null && getKeyBoard().isShowing()) {
            return;
        }
        this.requestFocus();
        //为控件加上光标
        this.setCursorVisible(true);
        hideSystemInputMethod();
        if (getKeyBoard() == null) {
            this.initSecurityKeyBoard();
        }
        this.showSecurityKeyBoard();
        // The cursor is hidden while the keyboard appears and shown again by CursorHandler 500 ms
        // later through a CURSOR_MSG message.
        this.setCursorVisible(false);
        Message msg = new Message();
        msg.what = CURSOR_MSG;
        //500ms后重新显示光标
        handler.sendMessageDelayed(msg, 500);
    }

    private void hideSystemInputMethod() {
        // Needs the activity for the service lookup. The call hides any soft input attached to
        // this view's window token, using no flags.
        if (activity != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context
                            .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClickDown() {
        // The keyboard is hidden before the delegate's afterClickDown runs, so the delegate sees
        // it already closed.
        hideSecurityKeyBoard();
        if (sipDelegator != null) {
            sipDelegator.afterClickDown(this);
        }
    }

    @Override
    public void onShowKeyboard() {
        if (sipDelegator != null) {
            // Reads the height straight from the keyboard. These callbacks are reached only
            // through keyboard events, when a keyboard exists.
            sipDelegator.beforeKeyboardShow(this, getKeyBoard().height);
        }
    }

    @Override
    public void onHideKeyboard() {
        if (sipDelegator != null) {
            sipDelegator.afterKeyboardHidden(this, getKeyBoard().height);
        }
    }

    @Override
    public boolean onInsertCharacters(String character) {
        Editable editable = this.getText();
        try {
            // inputRegex is matched against each inserted string on its own, not the whole text,
            // and must match it entirely. For example, "[0-9]" rejects "a".
            if (inputRegex == null || Pattern.matches(inputRegex, character)) {
                if (editable.length() >= maxLength) {
                    return false;
                }
                // Inserting into an empty field first clears the native buffer as well, so the
                // cryptor and the visible text start from the same empty state.
                if (editable.length() == 0) {
                    clear();
                }
                // Encrypted input returns true after queueing a mask or the shown character. Plain
                // input is written into the Editable and returns false.
                if (encryptState) {
                    insertMaskedCharacter(character);
                    return true;
                } else {
                    // The cursor position is captured now, because the posted insert may run
                    // later.
                    final int selectionPosition = this.getSelectionStart();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editable.insert(selectionPosition, character);
                        }
                    });
                    return false;
                }
            } else {
                MLog.traceInfo("[SipEditText:onInsertCharacters]character doesnot " +
                        "match inputRegex");
                return false;
            }
        } catch (PatternSyntaxException e) {
            MLog.traceError("[SipEditText:onInsertCharacters]PatternSyntaxException: " +
                    e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onDeleteCharacters() {
        final int length;
        final Editable editable = this.getText();
        length = editable.length();
        // Always removes the final character, whatever the cursor position, and the removal is
        // posted to the UI thread. It returns true only in encrypted mode and false for empty
        // text.
        if (length > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editable.delete(length - 1, length);
                }
            });
            if (encryptState) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //插入输入的字符，判断是否显示输入完的一个字符
    private void insertMaskedCharacter(String character) {
        Editable editable = this.getText();
        // Rechecks the limit, since this method can be reached without onInsertCharacters' own
        // length test.
        if (editable.length() >= maxLength) {
            return;
        }
        // Without lastCharacterShown a mask is inserted at once. Otherwise the pending mask is
        // cancelled, the previously shown character is masked now, the new character is shown, and
        // it is masked after 500 ms. Typing "a" then "b" quickly shows "•b", then "••".
        if (!lastCharacterShown) {
            insertText(MASK_CHAR);
        } else {
            // The removeCallbacks and postDelayed calls share maskRunnable, so only the newest
            // shown character has a timer pending.
            handler.removeCallbacks(maskRunnable);
            maskLastCharacter();
            insertText(character);
            handler.postDelayed(maskRunnable, 500);
        }
    }

    private void maskLastCharacter() {
        final Editable editable = this.getText();
        final int len = editable.length();
        // Empty text returns early, which keeps the replace below from using the range -1..0.
        if (len <= 0) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cursor is read when the runnable runs. Because edits keep it at the end,
                // position - 1 is the last character, and it is moved to the end again after the
                // replace.
                int position =
                        SipEditText.this.getSelectionStart();
                // 替换
                editable.replace(position - 1, position, MASK_CHAR);
                // 重设置光标位置
                SipEditText.this.setSelection(SipEditText.this.getText().length());
            }
        });
    }

    private void insertText(final String character) {
        // The insert point is read at run time rather than at call time, so posted inserts land
        // wherever the cursor is by then.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Editable editable = SipEditText.this.getText();
                int position = SipEditText.this.getSelectionStart();
                editable.insert(position, character);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Centre-down sets TYPE_NULL and centre-up opens the keyboard and sets a password text
            // type, mirroring the touch listener for D-pad input.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                SipEditText.this.setInputType(InputType.TYPE_NULL);
                SipEditText.this.setSelection(SipEditText.this.getText().length());
                break;
            // Back closes an open secure keyboard and consumes the key. Otherwise it falls through
            // to the default handling.
            case KeyEvent.KEYCODE_BACK:
                MLog.traceInfo("[SipEditText:onKeyDown]KEYCODE_BACK");
                if (keyBoard != null && keyBoard.isShowing()) {
                    MLog.traceInfo("[SipEditText:onKeyDown]keyboard is showing");
                    hideSecurityKeyBoard();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                SipEditText.this.openKeyBoard();
                SipEditText.this.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                        .TYPE_TEXT_VARIATION_PASSWORD);
                SipEditText.this.setSelection(SipEditText.this.getText().length());
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns 0 to 3, the number of distinct classes among digits, ASCII letters and everything
     * else. A null input gives 0.
     */
    private int countCharacterTypes(String input) {
        if (input == null) {
            return 0;
        }

        int digitCount = 0;
        int letterCount = 0;
        int symbolCount = 0;
        for (int i = 0; i < input.length(); i++) {
            if (Character.isDigit(input.charAt(i))) {
                digitCount = 1;
            } else if (isLetter(input.charAt(i))) {
                letterCount = 1;
            } else {
                symbolCount = 1;
            }
        }

        return digitCount + letterCount + symbolCount;
    }

    /**
     * ASCII only, so accented and other non-Latin letters are not counted as letters.
     */
    private static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * Null, empty and one-character strings count as all the same. Otherwise each character is
     * compared with the first one.
     */
    private static boolean isAllSameChar(String input) {
        if (input == null || input.length() == 0 || input.length() == 1) {
            return true;
        }
        char a = input.charAt(0);
        for (int i = 1; i < input.length(); i++) {
            char b = input.charAt(i);
            if (a != b) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasSequentialRun(String input, int length) {
        if (input == null || input.length() <= 1) {
            return true;
        }
        // Tracks the current run of neighbouring characters whose values step by exactly +1 or -1.
        // A change of direction restarts the run at 2, and any other step resets it to 1.
        char a = input.charAt(0);
        int direction = 0;
        int currentRun = 1;
        for (int i = 1; i < input.length(); i++) {
            char b = input.charAt(i);
            if ((a - 1) == b) {
                if (direction == -1) {
                    currentRun++;
                } else {
                    direction = -1;
                    currentRun = 2;
                }
            } else if ((a + 1) == b) {
                if (direction == 1) {
                    currentRun++;
                } else {
                    currentRun = 2;
                    direction = 1;
                }
            } else {
                currentRun = 1;
                direction = 0;
            }
            // Returns true once the run reaches length. For example, "3210" with length 4 goes 2,
            // 3, 4 and returns true, while "1232" goes 2, 3, then 2 on the turn and returns false.
            if (length <= currentRun) {
                return true;
            }
            a = b;
        }
        return false;
    }


    /**
     * Holds the view only weakly, so a delayed cursor message queued by openKeyBoard does not keep
     * a discarded view alive.
     */
    static final class CursorHandler extends Handler {
        // 定义弱引用实例
        private WeakReference<SipEditText> textRef;

        public CursorHandler(SipEditText text) {
            // 创建引用关联
            textRef = new WeakReference<SipEditText>(text);
        }

        @Override
        public void handleMessage(Message msg) {
            // A view that has already been collected is skipped, and message codes other than
            // CURSOR_MSG are ignored.
            SipEditText t;
            // 判断并获取SipEditText实例
            if ((t = textRef.get()) == null) return;
            switch (msg.what) {
                case CURSOR_MSG:
                    t.setCursorVisible(true);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * All code except onKeyDown, initSecurityKeyBoard and destroyKeyBoard's assignment reaches the
     * keyboard through this accessor.
     */
    private SecureKeyboard getKeyBoard() {
        return keyBoard;
    }
}
