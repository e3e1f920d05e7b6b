/*
 * Holds one encryption result: the ciphertext string and its random number. Code in this package
 * fills it through the package-private setters, and other code reads it through the getters.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 获取加密结果实体<br>
 * 1. 随机数<br>
 * 2. 密文字符串<br>
 *
 */
public final class EncryptInfo {
    public String encryptedValue;//密文字符串
    public String encryptRandomNum;//随机数

    public String getEncryptRandomNum() {
        return encryptRandomNum;
    }

    /**
     * Package-private, so only code in this package sets the random number through this method.
     */
    void setEncryptRandomNum(String encryptRandomNum) {
        this.encryptRandomNum = encryptRandomNum;
    }

    public String getEncryptedValue() {
        return encryptedValue;
    }

    void setEncryptedValue(String encryptedValue) {
        this.encryptedValue = encryptedValue;
    }

}
