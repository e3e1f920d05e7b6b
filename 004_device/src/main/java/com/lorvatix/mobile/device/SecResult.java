package com.lorvatix.mobile.device;

/**
 * SecResult, 通过加密运算后的IMEI和Mac数据封装类
 * 
 */
public class SecResult {

    /**
     * Error code
     */
    private final static int CFCA_OK = 0;
    /**
     * encyrpted RawRandom
     */
    private String encryptedRC;
    /**
     * encypted IMEI and Mac
     */
    private String encryptedInfo;
    /**
     * Starts at CFCA_OK (0), so a result whose code is never set reads as success.
     */
    private int errorCode = CFCA_OK;

    /**
     * Both strings stay null until the native side or a caller sets them; check errorCode before
     * reading them.
     */
    public SecResult() {
        this.encryptedInfo = null;
        this.encryptedRC = null;
    }

    /**
     * @return the encryptedRC
     */
    public String getEncryptedRC() {
        return encryptedRC;
    }

    /**
     * @param encryptedRC the encryptedRC to set
     */
    public void setEncryptedRC(String encryptedRC) {

        this.encryptedRC = encryptedRC;
    }

    /**
     * @return the encryptedInfo
     */
    public String getEncryptedInfo() {
        return encryptedInfo;
    }

    /**
     * @param encryptedInfo the encryptedInfo to set
     */
    public void setEncryptedInfo(String encryptedInfo) {

        this.encryptedInfo = encryptedInfo;
    }

    public void setErrorCode(int errorCode) {

        this.errorCode = errorCode;
    }

    public int getErrorCode() {

        return errorCode;
    }

}
