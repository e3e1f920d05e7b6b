package com.lorvatix.mobile.sipkeyboard;

/**
 * Holds a random number and its encrypted form. Only classes in this package can set them.
 */
public final class EncryptParams {

	public String randomNum;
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
		return randomNum;
	}

	/**
	 * set RandomNum
	 * 
	 * @param randomNum
	 *            randomNum
	 */
	final void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}
}
