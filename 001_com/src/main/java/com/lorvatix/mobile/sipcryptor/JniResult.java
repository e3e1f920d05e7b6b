package com.lorvatix.mobile.sipcryptor;

/**
 * A holder filled by native calls: each SipCryptorJni method returns one instance, and SipCryptor
 * reads errorCode first, then the single field that call uses. That field is longResult for the
 * handle, stringResult for the encrypted value, boolResult for the checks and intArrayResult for
 * the strength info.
 */
public class JniResult {

	/**
	 * SipCryptor treats 0 as success; any other value becomes the CodeException code, for example
	 * 5 becomes "5".
	 */
	private int errorCode = 0;

	private int intResult = 0;

	private long longResult = 0;

	private byte[] byteResult = null;

	private boolean boolResult = false;

	private String stringResult = null;

	private int[] intArrayResult = null;

	public static int defaultValue = 0;

	public int getIntResult() {
		return intResult;
	}

	public void setIntResult(int intResult) {
		this.intResult = intResult;
	}

	public byte[] getByteResult() {
		return byteResult;
	}

	public void setByteResult(byte[] byteResult) {
		this.byteResult = byteResult;
	}

	public boolean getBoolResult() {
		return boolResult;
	}

	public void setBoolResult(boolean boolResult) {
		this.boolResult = boolResult;
	}

	public String getStringResult() {
		return stringResult;
	}

	public void setStringResult(String stringResult) {
		this.stringResult = stringResult;
	}

	public long getLongResult() {
		return longResult;
	}

	public void setLongResult(long longResult) {
		this.longResult = longResult;
	}

	public int[] getIntArrayResult() {
		return intArrayResult;
	}

	public void setIntArrayResult(int[] intArrayResult) {
		this.intArrayResult = intArrayResult;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
