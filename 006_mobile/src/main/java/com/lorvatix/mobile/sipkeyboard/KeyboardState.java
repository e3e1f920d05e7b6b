/*
 * Holds every setting of the secure keyboard in one Parcelable object, with defaults set where the
 * fields are declared: enabled, a length range of 0 to 100, encrypt mode 1, cipher type 0, the
 * QWERT layout and no disorder. SipKeyboardManager keeps one instance and writes to it through
 * these setters as its own setters are called, while the keyboard view and the cryptor get their
 * copies separately. writeToParcel and the private Parcel constructor must visit the fields in
 * exactly the same order and with the same encodings, because a Parcel is read by position. A new
 * field has to be added at the same position in both. Enums travel as their ordinal, with -1
 * standing for null.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvatix.mobile.hke.sipkeyboard.DisorderType;
import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;

public class KeyboardState implements Parcelable {

    /**
     * When false, the manager bypasses the cryptor: characters are only counted, and buildResult
     * returns null.
     */
    private boolean enabled = true;

    /**
     * Stored even while disabled; the manager forwards it to the cryptor only if enabled is
     * already true at the moment it is set.
     */
    private String serverRandom = null;

    // 输入的匹配模式
    private String inputRegex = null;

    // 输入密钥的最小长度
    private int minLength = 0;

    // 输入密钥的最大长度
    private int maxLength = 100;

    /**
     * Passed unchanged to the cryptor's getEncryptedValue when the manager builds a result.
     */
    private int encryptMode = 1;

    /**
     * Mirrors the key algorithm type that the manager also hands to the cryptor.
     */
    private int cipherType = 0;

    // 是否显示预览
    private boolean previewEnabled = false;

    // 是否开启点击声音
    private boolean soundEnabled = false;

    private boolean allowPaste = false;

    // 默认键盘乱序类型
    private DisorderType disorderType = DisorderType.NONE;

    // 失去焦点时是否自动关闭键盘
    private boolean autoDismiss = false;

    // 当前键盘类型
    private SIPKeyboardType keyboardType = SIPKeyboardType.QWERT_KEYBOARD;

    /**
     * Text that the manager applies to the space key of the QWERT and symbol layouts; it stays
     * null until a non-empty value is set.
     */
    private String spaceKeyIcon;

    /**
     * Label the manager pushes to all three layouts through setEnterKeyText; empty values are
     * never stored.
     */
    private String finishKeyText;

    /**
     * Label that the manager sets only on the symbol layout's switch key.
     */
    private String backKeyText;

    public DisorderType getDisorderType() {
        return disorderType;
    }

    public void setDisorderType(DisorderType disorderType) {
        this.disorderType = disorderType;
    }

    public String getSpaceKeyIcon() {
        return spaceKeyIcon;
    }

    public void setSpaceKeyIcon(String spaceKeyIcon) {
        this.spaceKeyIcon = spaceKeyIcon;
    }

    public SIPKeyboardType getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(SIPKeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getInputRegex() {
        return inputRegex;
    }

    public void setServerRandom(String serverRandom) {
        this.serverRandom = serverRandom;
    }

    public String getServerRandom() {
        return serverRandom;
    }

    public void setInputRegex(String inputRegex) {
        this.inputRegex = inputRegex;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public int getCipherType() {
        return cipherType;
    }

    public void setCipherType(int cipherType) {
        this.cipherType = cipherType;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isAllowPaste() {
        return allowPaste;
    }

    public void setAllowPaste(boolean allowPaste) {
        this.allowPaste = allowPaste;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public String getFinishKeyText() {
        return finishKeyText;
    }

    public void setFinishKeyText(String finishKeyText) {
        this.finishKeyText = finishKeyText;
    }

    public String getBackKeyText() {
        return backKeyText;
    }

    public void setBackKeyText(String backKeyText) {
        this.backKeyText = backKeyText;
    }

    public KeyboardState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.serverRandom);
        dest.writeString(this.inputRegex);
        dest.writeInt(this.minLength);
        dest.writeInt(this.maxLength);
        dest.writeInt(this.encryptMode);
        dest.writeInt(this.cipherType);
        dest.writeByte(this.previewEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.soundEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowPaste ? (byte) 1 : (byte) 0);
        // An ordinal depends on the enum's declaration order, so a parcel can only be read back by
        // code with the same DisorderType and SIPKeyboardType order; null is written as -1.
        dest.writeInt(this.disorderType == null ? -1 : this.disorderType.ordinal());
        dest.writeByte(this.autoDismiss ? (byte) 1 : (byte) 0);
        dest.writeInt(this.keyboardType == null ? -1 : this.keyboardType.ordinal());
        dest.writeString(this.spaceKeyIcon);
        dest.writeString(this.finishKeyText);
        dest.writeString(this.backKeyText);
    }

    /**
     * Must mirror writeToParcel field for field; reading one value out of order shifts every later
     * read.
     */
    private KeyboardState(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.serverRandom = in.readString();
        this.inputRegex = in.readString();
        this.minLength = in.readInt();
        this.maxLength = in.readInt();
        this.encryptMode = in.readInt();
        this.cipherType = in.readInt();
        this.previewEnabled = in.readByte() != 0;
        this.soundEnabled = in.readByte() != 0;
        this.allowPaste = in.readByte() != 0;
        int tmpDisorderType = in.readInt();
        // -1 restores null; any other value is used directly as an index into values().
        this.disorderType = tmpDisorderType == -1 ? null : DisorderType.values()[tmpDisorderType];
        this.autoDismiss = in.readByte() != 0;
        int tmpKeyboardType = in.readInt();
        this.keyboardType = tmpKeyboardType == -1 ? null : SIPKeyboardType.values()[tmpKeyboardType];
        this.spaceKeyIcon = in.readString();
        this.finishKeyText = in.readString();
        this.backKeyText = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel and allocate typed arrays of them.
     */
    public static final Creator<KeyboardState> CREATOR = new Creator<KeyboardState>() {
        @Override
        public KeyboardState createFromParcel(Parcel source) {
            return new KeyboardState(source);
        }

        @Override
        public KeyboardState[] newArray(int size) {
            return new KeyboardState[size];
        }
    };
}
