package com.lorvatix.mobile.sipkeyboard;

/**
 * The encrypted input and the encrypted client random that SipKeyboardManager.buildResult reads
 * from the cryptor.
 */
public class SipResult {
    /**
     * Both stay null until buildResult sets them; the setters are package-private.
     */
    private String encryptedValue;
    private String encryptedClientRandom;

    public String getEncryptInput() {
        return encryptedValue;
    }

    void setEncryptedValue(String encryptedValue) {
        this.encryptedValue = encryptedValue;
    }

    public String getEncryptRandomNum() {
        return encryptedClientRandom;
    }

    void setEncryptedClientRandom(String encryptedClientRandom) {
        this.encryptedClientRandom = encryptedClientRandom;
    }
}
