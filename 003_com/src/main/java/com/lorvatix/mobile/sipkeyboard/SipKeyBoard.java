/*
 * Ties a popup keyboard to an optional native cryptor and a host delegator. A key press goes
 * through handleKeyClick, which asks the delegator first, then passes the character to the cryptor
 * through JNI and counts it in inputLength. handleDelete and clear undo that count, and
 * getEncryptData reads the encrypted result once at least minLength characters are counted.
 * encryptEnabled gates every cryptor call, and the cryptor is created only while it is on.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.Serializable;

public class SipKeyBoard {
    public Activity activity = null;
    public KeyboardPopup keyboardPopup = null;
    public SipCryptor cryptor = null;
    public SIPKeyboardType keyboardType = null;
    /**
     * When true, showKeyboard reshuffles the digit keys before each show.
     */
    public boolean numDisorder = false;
    private String matchRegex = null;
    public boolean outsideTouchable = true;
    public boolean inputLocked = false;
    public boolean encryptEnabled = true;
    boolean buttonClickSound = false;
    /**
     * minLength is checked only by getEncryptData. maxLength only triggers onInputComplete; it
     * does not stop further input.
     */
    public int minLength = 4;
    public int maxLength = 6;
    /**
     * Counts accepted characters in step with the cryptor's buffer; in this class only clear
     * resets it.
     */
    public int inputLength = 0;
    /**
     * Passed unchanged to GetEncryptedValue.
     */
    public int outputValueType = 1;
    public KeyboardDelegator delegator = null;
    private static String clearLabel = "清空";
    private static String doneLabel = "完成";
    private static String upperCaseLabel = "大写";
    private static String lowerCaseLabel = "小写";
    private static String sdkVersion = "3.5.0.3";
    private static String libraryName = "cfca_sip";
    private static int Algorithm_RSA1024 = 1;
    private static int Algorithm_SM2 = 0;

    SipKeyBoard() {
    }

    /**
     * Without encryption no cryptor is made, which is why the native calls below first check
     * encryptEnabled. SipCryptor.createInstance and KeyboardPopup.create may each throw
     * CodeException.
     */
    public SipKeyBoard(final Activity activity, final KeyboardDelegator keyboardDelegator, final SIPKeyboardType keyboardType, final boolean encryptEnabled) throws CodeException {
        if (keyboardDelegator == null || activity == null) {
            throw new CodeException(CodeException.ERROR_INVALID_PARAMETER, "keyBoardDelegator is null");
        }
        this.activity = activity;
        this.keyboardType = keyboardType;
        this.encryptEnabled = encryptEnabled;
        this.delegator = keyboardDelegator;
        if (this.encryptEnabled) {
            this.cryptor = SipCryptor.createInstance(activity);
        }
        this.keyboardPopup = KeyboardPopup.create(activity, this, this.keyboardType);
    }

    /**
     * Unlike the other native setters, an error here is only logged. The call is skipped when
     * cryptor is null, not when encryption is off.
     */
    public final void setKeyAlgorithm(final int keyAlgType) {
        if (this.cryptor != null) {
            final JniResult result = SipCryptorJni.SetKeyAlgType(this.cryptor.handle, keyAlgType);
            if (result.getErrorCode() != 0) {
                MLog.traceError("error in SipCryptor.setKeyAlgType(): jniResult errorCode: " + result.getErrorCode());
            }
        }
    }

    public final void notifyDone() {
        if (this.delegator != null) {
            this.delegator.onClickDone();
        }
    }

    public final void setInputLocked(final boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    public final boolean isInputLocked() {
        return this.inputLocked;
    }

    public final void setHasButtonClickSound(final boolean buttonClickSound) {
        this.buttonClickSound = buttonClickSound;
        if (this.activity == null) {
        }
    }

    public final boolean isHasButtonClickSound() {
        return this.buttonClickSound;
    }

    /**
     * Returns null while encryption is off, even if a cryptor is still set.
     */
    public final Serializable getCryptor() {
        if (!this.encryptEnabled) {
            return null;
        }
        return this.cryptor;
    }

    /**
     * Calls the cryptor without a null check, so encryption being on must mean a cryptor exists.
     */
    public final void setServerRandom(final String serverRandom) throws CodeException {
        if (this.encryptEnabled) {
            final JniResult result = SipCryptorJni.SetServerRandom(this.cryptor.handle, serverRandom);
            if (result.getErrorCode() != 0) {
                throw new CodeException(result.getErrorCode(), "error in SipCryptor.SetServerRandom()");
            }
        }
    }

    /**
     * The regex is stored only while encryption is on. A null regex clears the stored value and
     * makes no native call.
     */
    public final void setMatchRegex(final String matchRegex) throws CodeException {
        if (!this.encryptEnabled) {
            return;
        }
        this.matchRegex = matchRegex;
        if (this.matchRegex != null) {
            final JniResult result = SipCryptorJni.SetMatchReg(this.cryptor.handle, this.matchRegex);
            if (result.getErrorCode() != 0) {
                throw new CodeException(result.getErrorCode(), "error in SipCryptor.SetMatchReg()");
            }
        }
    }

    private String getMatchRegex() {
        return this.matchRegex;
    }

    /**
     * The native buffer is cleared before the count is reset, so a native failure leaves
     * inputLength unchanged.
     */
    public final void clear() throws CodeException {
        if (this.encryptEnabled) {
            final JniResult result = SipCryptorJni.ClearAllCharacters(this.cryptor.handle);
            if (result.getErrorCode() != 0) {
                throw new CodeException(result.getErrorCode(), "error in SipCryptor.ClearAllCharacters()");
            }
        }
        this.inputLength = 0;
    }

    /**
     * Views other than KeyButton are ignored. The delegator decides first, and only on true is the
     * character sent to the cryptor and counted. With maxLength 6, the sixth accepted character
     * fires onInputComplete, and so does every later one, since the test is >=.
     */
    public final void handleKeyClick(final View view) throws CodeException {
        if (view instanceof KeyButton) {
            String character;
            // Ids 991 to 1000 are the digit keys. The offset is the key's id less the digit it
            // shows, so id 993 showing 2 has the offset 991 and the digit is '0' + 2, giving '2'.
            if (view.getId() >= 991 && view.getId() <= 1000) {
                // Digit keys may be shuffled; map the key id back to the digit it shows.
                character = String.valueOf((char) ('0' + (view.getId() - this.keyboardPopup.getDigitKeyOffsets()[view.getId() - 991])));
            } else {
                // Other keys map their id and current case mode to text.
                character = KeyTextResolver.getKeyText(view.getId(), ((KeyButton) view).getCaseMode());
            }
            if (this.delegator.onInsertCharacters(character)) {
                if (this.encryptEnabled) {
                    final JniResult result = SipCryptorJni.InsertCharacter(this.cryptor.handle, character);
                    if (result.getErrorCode() != 0) {
                        throw new CodeException(result.getErrorCode(), "error in SipCryptor.InsertCharacter()");
                    }
                }
                ++this.inputLength;
                if (this.inputLength >= this.maxLength) {
                    this.delegator.onInputComplete();
                }
            }
        }
    }

    /**
     * Nothing changes unless the delegator accepts. The count stops at zero, so a delete on empty
     * input still reaches the cryptor but leaves inputLength at 0.
     */
    public final void handleDelete() throws CodeException {
        if (this.delegator.onDeleteCharacters()) {
            if (this.encryptEnabled) {
                final JniResult result = SipCryptorJni.DeleteCharacter(this.cryptor.handle);
                if (result.getErrorCode() != 0) {
                    throw new CodeException(result.getErrorCode(), "error in SipCryptor.DeleteCharacter()");
                }
            }
            if (this.inputLength > 0) {
                --this.inputLength;
            }
        }
    }

    /**
     * The length is checked before any native call: with minLength 4 and three characters, 4 > 3
     * throws. Otherwise the encrypted value is fetched, then the encrypted client random, and a
     * failure in either throws without returning a partial result.
     */
    public final SipResult getEncryptData() throws CodeException {
        if (!this.encryptEnabled) {
            return null;
        }
        if (this.minLength > this.inputLength) {
            throw new CodeException(-1073676285, "input is shorter than minLength");
        }
        final SipResult sipResult = new SipResult();
        final JniResult valueResult = SipCryptorJni.GetEncryptedValue(this.cryptor.handle, this.outputValueType);
        if (valueResult.getErrorCode() != 0) {
            throw new CodeException(valueResult.getErrorCode(), "error in SipCryptor.getEncryptedValue()");
        }
        sipResult.setEncryptedInput(valueResult.getStringResult());
        final JniResult randomResult = SipCryptorJni.GetEncryptedClientRandom(this.cryptor.handle);
        if (randomResult.getErrorCode() != 0) {
            throw new CodeException(randomResult.getErrorCode(), "error in SipCryptor.getEncryptedClientRandom()");
        }
        sipResult.setEncryptedRandomNum(randomResult.getStringResult());
        return sipResult;
    }

    /**
     * Returns true without asking the cryptor when no regex is set or encryption is off.
     */
    public final boolean isInputMatchedRegex() throws CodeException {
        if (this.matchRegex == null || !this.encryptEnabled) {
            return true;
        }
        final JniResult result = SipCryptorJni.CheckCharactersMatchReg(this.cryptor.handle, this.matchRegex);
        if (result.getErrorCode() != 0) {
            throw new CodeException(result.getErrorCode(), "error in SipCryptor.CheckCharactersMatchReg()");
        }
        return result.getBoolResult();
    }

    /**
     * Compares this input with another keyboard's inside the native layer. The other keyboard must
     * have encryption on, because its getCryptor returns null otherwise. Returns false when this
     * one has encryption off.
     */
    public final boolean isInputMatch(final SipKeyBoard sipKeyBoard) throws CodeException {
        if (!this.encryptEnabled) {
            return false;
        }
        final long otherHandle = ((SipCryptor) sipKeyBoard.getCryptor()).handle;
        final JniResult result = SipCryptorJni.CheckInputValueMatch(this.cryptor.handle, otherHandle);
        if (result.getErrorCode() != 0) {
            throw new CodeException(result.getErrorCode(), "error in SipCryptor.CheckInputValueMatch()");
        }
        return result.getBoolResult();
    }

    /**
     * A non-null background is set only when outside touches are allowed. Each call also installs
     * a new DismissListener, and setKeyboardType calls this so that a new popup gets one too.
     */
    public final void setOutsideTouchable(final boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        final KeyboardPopup keyboardPopup = this.keyboardPopup;
        BitmapDrawable backgroundDrawable;
        if (!outsideTouchable) {
            backgroundDrawable = null;
        }
        else {
            backgroundDrawable = new BitmapDrawable();
        }
        keyboardPopup.setBackgroundDrawable(backgroundDrawable);
        this.keyboardPopup.setOutsideTouchable(outsideTouchable);
        this.keyboardPopup.setOnDismissListener(new DismissListener());
    }

    private boolean isOutsideTouchable() {
        return this.outsideTouchable;
    }

    public final void setFocusable(final boolean focusable) {
        this.keyboardPopup.setFocusable(false);
    }

    private int getInputLength() {
        return this.inputLength;
    }

    /**
     * Ignored while encryption is off; any other type than SipCryptor makes the cast throw
     * ClassCastException.
     */
    public final void setCryptor(final Serializable serializable) {
        if (!this.encryptEnabled) {
            return;
        }
        this.cryptor = (SipCryptor)serializable;
    }

    private KeyboardDelegator getDelegator() {
        return this.delegator;
    }

    private void setDelegator(final KeyboardDelegator delegator) {
        this.delegator = delegator;
    }

    private SIPKeyboardType getKeyboardType() {
        return this.keyboardType;
    }

    /**
     * Builds a new popup only when the type changes, then reapplies the digit shuffle and
     * outside-touch settings to it. A showing popup is hidden first. A creation failure is logged,
     * and the old popup and type are kept.
     */
    public final void setKeyboardType(final SIPKeyboardType keyboardType) {
        try {
            if (this.keyboardType != keyboardType) {
                this.dismissKeyboard();
                this.keyboardPopup = KeyboardPopup.create(this.activity, this, keyboardType);
                this.keyboardPopup.setNumDisorder(this.numDisorder);
                this.keyboardType = keyboardType;
                this.setOutsideTouchable(this.outsideTouchable);
            }
        }
        catch (CodeException ex) {
            MLog.traceInfo("error in SipKeyboard.setKeyboardType() " + "CodeException" + ":" + ex.getCode() + ":" + ex.getMessage());
        }
    }

    private int getDisplayHeight() {
        return this.activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public final boolean isShowing() {
        return this.keyboardPopup.isShowing();
    }

    /**
     * Dismisses the popup if it is showing; the dismiss listener notifies the delegator.
     */
    public final void dismissKeyboard() {
        if (this.keyboardPopup == null || !this.keyboardPopup.isShowing()) {
            return;
        }
        this.keyboardPopup.dismiss();
    }

    /**
     * Does nothing until the view's root is attached to a window, since showing needs its token.
     * offsetY is the root's top on screen plus its height minus the display height: a root at y 0
     * and 1800 tall, on a 1920-pixel display, gives -120.
     */
    public final void showKeyboard(final View view) {
        if (this.keyboardPopup == null || this.keyboardPopup.isShowing() || view.getRootView().getWindowToken() == null) {
            return;
        }
        final int[] location = new int[2];
        view.getRootView().getLocationOnScreen(location);
        final int offsetY = location[1] + view.getRootView().getHeight() - this.getDisplayHeight();
        if (this.numDisorder) {
            this.keyboardPopup.shuffleDigitKeys();
        }
        this.keyboardPopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, offsetY);
    }

    public final int getHeight() {
        return this.keyboardPopup.getHeight();
    }

    private boolean isNumDisorder() {
        return this.numDisorder;
    }

    /**
     * setKeyboardType copies the stored flag to any popup it builds later.
     */
    public final void setNumDisorder(final boolean numDisorder) {
        this.numDisorder = numDisorder;
        this.keyboardPopup.setNumDisorder(numDisorder);
    }

    private int getOutputValueType() {
        return this.outputValueType;
    }

    public final void setOutputValueType(final int outputValueType) {
        this.outputValueType = outputValueType;
    }

    private int getMinLength() {
        return this.minLength;
    }

    public final void setMinLength(final int minLength) {
        this.minLength = minLength;
    }

    private int getMaxLength() {
        return this.maxLength;
    }

    public final void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

    private boolean isEncryptEnabled() {
        return this.encryptEnabled;
    }

    /**
     * Switching encryption on makes a new, empty cryptor; switching it off releases and drops the
     * old one. Any failure is only logged; when no cryptor can be made, encryption stays off.
     */
    public final void setEncryptState(final boolean encryptEnabled) {
        // Equal values return early, so a repeated call neither replaces nor releases the cryptor.
        if (this.encryptEnabled == encryptEnabled) {
            return;
        }
        this.encryptEnabled = encryptEnabled;
        try {
            if (this.encryptEnabled) {
                this.cryptor = SipCryptor.createInstance(this.activity);
            }
            else {
                this.cryptor.uninitialize();
                this.cryptor = null;
            }
        }
        catch (CodeException ex) {
            this.encryptEnabled = false;
            MLog.traceInfo("error in SipKeyboard.setEncryptState() " + "CodeException" + ":" + ex.getCode() + ":" + ex.getMessage());
        }
        catch (Throwable t) {
            MLog.traceInfo("error in SipKeyboard.setEncryptState() Throwable:" + t.getMessage());
        }
    }

    /**
     * The layout kind passed to KeyboardPopup.create.
     */
    public enum SIPKeyboardType
    {
        COMPLETE_KEYBOARD,
        NUMBER_KEYBOARD
    }

    /**
     * Forwards the popup's dismissal to the owner's delegator, if one is set.
     */
    final class DismissListener implements PopupWindow.OnDismissListener
    {
        private SipKeyBoard owner;

        private DismissListener() {
            this.owner = SipKeyBoard.this;
        }

        public final void onDismiss() {
            if (this.owner.delegator != null) {
                this.owner.delegator.onKeyboardDismiss();
            }
        }
    }
}
