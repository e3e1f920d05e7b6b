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
	 * get RandomNum
	 * 
	 * @return randomNum
	 */
	public final String getRandomNum() {
		return encryptPassword;
	}

	/**
	 * set RandomNum
	 * 
	 * @param randomNum
	 *            randomNum
	 */
	final void setRandomNum(String randomNum) {
		this.encryptPassword = randomNum;
	}
}
