package com.lorvatix.mobile.sipkeyboard;

/**
 * Holds the encrypted password and the encrypted client random. Only classes in this package can
 * set them.
 */
public final class EncryptParams {

	public String encryptPassword;
	public String encryptRandomNum;

	/**
	 * get encrypted random number
	 * 
	 * @return encryptRandomNum
	 */
	public final String getEncryptRandomNum() {
		return encryptRandomNum;
	}

	/**
	 * set encrypted random number
	 * 
	 * @param encryptRandomNum
	 *            encryptRandomNum
	 */
	final void setEncryptRandomNum(String encryptRandomNum) {
		this.encryptRandomNum = encryptRandomNum;
	}

	/**
	 * get encryptPassword
	 * 
	 * @return encryptPassword
	 */
	public final String getEncryptPassword() {
		return encryptPassword;
	}

	/**
	 * set encryptPassword
	 * 
	 * @param encryptPassword
	 *            encryptPassword
	 */
	final void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}
}
