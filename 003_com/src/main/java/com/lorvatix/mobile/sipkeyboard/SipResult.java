/*
 * Holds the two strings that getEncryptData produces, the encrypted input and the encrypted client
 * random; the setters are package-private, so only this package fills it in.
 */
package com.lorvatix.mobile.sipkeyboard;

public class SipResult {
    public String encryptedInput;
    public String encryptedRandomNum;

    public String getEncryptRandomNum() {
        return this.encryptedRandomNum;
    }

    final void setEncryptedRandomNum(final String encryptedRandomNum) {
        this.encryptedRandomNum = encryptedRandomNum;
    }

    public String getEncryptInput() {
        return this.encryptedInput;
    }

    final void setEncryptedInput(final String encryptedInput) {
        this.encryptedInput = encryptedInput;
    }
}
