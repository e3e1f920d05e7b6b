package com.lorvatix.mobile.log;

/**
 * Each constructor writes a trace line through the native MLog library, so the first CodeException
 * loads and runs that library.
 */
public class CodeException extends Exception
{
	/**
	 * Native calls fill this holder. Every caller treats errorCode 0 as success and reads a result
	 * field only in that case. Only the field that matches the call is set; the others keep their
	 * defaults.
	 */
	private static final long serialVersionUID = -3058040130681661476L;
	private static int successCode = 0;
	private static int invalidCode = -1;
	private static int failureCode = -2147024809;
	private static int alternateErrorCode = -536805372;
	private final String traceHead = "error new CodeException :";

	/**
	 * SIP error code.
	 */
	private int code;

	/**
	 * Constructor.
	 * @param _code SIP error codes.
	 */
	public CodeException(int _code)
	{
		code = _code;
		MLog.traceError(traceHead + _code);
	}

	/**
	 * Constructor.
	 * @param _code SIP error codes.
	 * @param _message failure reason in string format.
	 */
	public CodeException(int _code, String _message)
	{
		super(_message);
		code = _code;
		MLog.traceError(traceHead + _code + ",  with meeage:" + _message);
	}

	/**
	 * Constructor.
	 * @param _code SIP error codes.
	 * @param _throwable the cause.
	 */
	public CodeException(int _code, Throwable _throwable)
	{
		super(_throwable);
		code = _code;
		// getMessage() is called on the cause, so a null cause throws NullPointerException here
		// instead of building the exception.
		MLog.traceError(traceHead + _code + ",  with Throwable:" + _throwable.getMessage());
	};

	/**
	 * Constructor.
	 * @param _code SIP error codes.
	 * @param _message failure reason in string format.
	 * @param _throwable the cause.
	 */
	public CodeException(int _code, String _message, Throwable _throwable)
	{
		super(_message, _throwable);
		code = _code;
		// Only the message goes into the trace line here, not the cause's message.
		MLog.traceError(traceHead + _code + ", " + _message);
	};

	/**
	 * @return the SIP error code of this exception.
	 */
	public int getCode()
	{
		return code;
	}
}
