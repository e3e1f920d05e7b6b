package com.lorvatix.mobile.sipcryptor;

/**
 * Returned by the SipCryptorJni native methods. errorCode 0 means success, and the caller reads
 * whichever result field fits the call.
 */
public class JniResult 
{
	public static int defaultStatus = 0;
	private int intResult = 0;
	private byte[] byteResult;
	private boolean boolResult;
	private String stringResult;
	private long longResult;
	private int[] intArrayResult;
	private int errorCode;
	
	public JniResult()
	{
		// 0 equals CodeException.CFCA_OK, so a result whose code is never set reads as success.
		errorCode = 0;
		longResult = 0;
		byteResult = null;
		boolResult = false;
		stringResult = null;
		intArrayResult = null;
	}
	
	/**
	 * @return the intResult
	 */
	public int getIntResult() {
		return intResult;
	}
	/**
	 * @param intResult the intResult to set
	 */
	public void setIntResult(int intResult) {
		this.intResult = intResult;
	}
	/**
	 * @return the byteResult
	 */
	public byte[] getByteResult() {
		return byteResult;
	}
	/**
	 * @param byteResult the byteResult to set
	 */
	public void setByteResult(byte[] byteResult) {
		this.byteResult = byteResult;
	}
	/**
	 * @return the booleanResult
	 */
	public boolean getBoolResult() {
		return boolResult;
	}
	/**
	 * @param booleanResult the booleanResult to set
	 */
	public void setBoolResult(boolean booleanResult) {
		this.boolResult = booleanResult;
	}
	/**
	 * @return the stringResult
	 */
	public String getStringResult() {
		return stringResult;
	}
	/**
	 * @param stringResult the stringResult to set
	 */
	public void setStringResult(String stringResult) {
		this.stringResult = stringResult;
	}

	/**
	 * @return the longResult
	 */
	public long getLongResult() {
		return longResult;
	}

	/**
	 * @param longResult the longResult to set
	 */
	public void setLongResult(long longResult) {
		this.longResult = longResult;
	}

	/**
	 * @return the intArrayResult
	 */
	public int[] getIntArrayResult() {
		return intArrayResult;
	}

	/**
	 * @param intArrayResult the intArrayResult to set
	 */
	public void setIntArrayResult(int[] intArrayResult) {
		this.intArrayResult = intArrayResult;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	
}
