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
	private static final int CFCA_OK = 0;
	private static final int CFCA_ERROR = -1;
	public static final int ERROR_INVALID_PARAMETER = 0x80070057;
	private static int alternateErrorCode = -536805372;
	private final String traceHead = "error new CodeException :";

	/**
	 * SIP error code.
	 */
	private int code;

	/**
	 * Constructor.
	 * @param code SIP error codes.
	 */
	public CodeException(int code)
	{
		this.code = code;
		MLog.traceError(traceHead + code);
	}

	/**
	 * Constructor.
	 * @param code SIP error codes.
	 * @param message failure reason in string format.
	 */
	public CodeException(int code, String message)
	{
		super(message);
		this.code = code;
		MLog.traceError(traceHead + code + ",  with meeage:" + message);
	}

	/**
	 * Constructor.
	 * @param code SIP error codes.
	 * @param cause the cause.
	 */
	public CodeException(int code, Throwable cause)
	{
		super(cause);
		this.code = code;
		// getMessage() is called on the cause, so a null cause throws NullPointerException here
		// instead of building the exception.
		MLog.traceError(traceHead + code + ",  with Throwable:" + cause.getMessage());
	}

	/**
	 * Constructor.
	 * @param code SIP error codes.
	 * @param message failure reason in string format.
	 * @param cause the cause.
	 */
	public CodeException(int code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
		// Only the message goes into the trace line here, not the cause's message.
		MLog.traceError(traceHead + code + ", " + message);
	}

	/**
	 * @return the SIP error code of this exception.
	 */
	public int getCode()
	{
		return code;
	}
}
