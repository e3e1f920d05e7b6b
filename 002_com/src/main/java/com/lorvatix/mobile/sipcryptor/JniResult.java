package com.lorvatix.mobile.sipcryptor;

/**
 * JNI's result call encapsulation class
 *
 */
public class JniResult
{
	/**
	 * SIP operation status code.
	 */
	private int errorCode = 0;

	/**
	 * Default value of result data.
	 */
	public static int defaultValue = 0;

	/**
	 * Integer result data.
	 */
	private int intResult = 0;

	/**
	 * Long result data.
	 */
	private long longResult = 0;

	/**
	 * Byte array result data.
	 */
	private byte[] byteResult = null;

	/**
	 * Boolean result data.
	 */
	private boolean boolResult = false;

	/**
	 * String result data.
	 */
	private String stringResult = null;

	/**
	 * Integer array result data.
	 */
	private int[] intArrayResult = null;

	/**
	 * get Integer result data.
	 *
	 * @return the intResult
	 */
	public int getIntResult()
	{
		return intResult;
	}

	/**
	 * set Integer result data.
	 *
	 * @param intResult the intResult to set
	 */
	public void setIntResult(int intResult)
	{
		this.intResult = intResult;
	}

	/**
	 * get byte array result data.
	 *
	 * @return the byteResult
	 */
	public byte[] getByteResult()
	{
		return byteResult;
	}

	/**
	 * set byte array result data.
	 *
	 * @param byteResult the byteResult to set
	 */
	public void setByteResult(byte[] byteResult)
	{
		this.byteResult = byteResult;
	}

	/**
	 * get boolean result data.
	 *
	 * @return the boolResult
	 */
	public boolean getBoolResult()
	{
		return boolResult;
	}

	/**
	 * set boolean result data.
	 *
	 * @param boolResult the boolResult to set
	 */
	public void setBoolResult(boolean boolResult)
	{
		this.boolResult = boolResult;
	}

	/**
	 * get string result data.
	 *
	 * @return the stringResult
	 */
	public String getStringResult()
	{
		return stringResult;
	}

	/**
	 * set string result data.
	 *
	 * @param stringResult the stringResult to set
	 */
	public void setStringResult(String stringResult)
	{
		this.stringResult = stringResult;
	}

	/**
	 * get long result data.
	 *
	 * @return the longResult
	 */
	public long getLongResult()
	{
		return longResult;
	}

	/**
	 * set long result data.
	 *
	 * @param longResult the longResult to set
	 */
	public void setLongResult(long longResult)
	{
		this.longResult = longResult;
	}

	/**
	 * get integer array result data.
	 *
	 * @return the intArrayResult
	 */
	public int[] getIntArrayResult()
	{
		return intArrayResult;
	}

	/**
	 * set integer array result data.
	 *
	 * @param intArrayResult the intArrayResult to set
	 */
	public void setIntArrayResult(int[] intArrayResult)
	{
		this.intArrayResult = intArrayResult;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode)
	{
		// A value other than 0 is turned into a CodeException by callers that report failure, or
		// into a trace line by setKeyAlgType and release.
		this.errorCode = errorCode;
	}

}
