package com.lorvatix.mobile.log;

/**
 * Exception that carries an int error code. Each constructor also writes the code to the native
 * error log.
 */
public class CodeException extends Exception {

    private static final long serialVersionUID = -3058040130681661476L;
    /**
     * CFCA_OK
     */
    public static final int CFCA_OK = 0;
	/**
	 * CFCA_ERROR
	 */
	public static final int CFCA_ERROR = -1;
	/**
	 * ERROR_INVALID_PARAMETER
	 */
	public static final int ERROR_INVALID_PARAMETER = 0x80070057;
	/**
	 * Callers compare this code with CFCA_OK and with the codes returned by native calls.
	 */
	private int code;
	private final String traceHead = "error new CodeException :";

	/**
	 * constructor of CodeException
	 * 
	 * @param code
	 *            error-code specifed to differ from other exceptions
	 */
	public CodeException(int code) {
		this.code = code;
		// Logging happens at construction, so an exception that is created but never thrown still
		// writes a log line.
		MLog.traceError(traceHead + code);
	}

	/**
	 * constructor of CodeException
	 * 
	 * @param code
	 *            error-code specifed to differ from other exceptions
	 * @param message
	 *            detail message instead of the default one.
	 */
	public CodeException(int code, String message) {
		super(message);
		this.code = code;
		MLog.traceError(traceHead + code + ",  with meeage:" + message);
	}

	/**
	 * constructor of CodeException
	 * 
	 * @param code
	 *            error-code specifed to differ from other exceptions
	 * @param cause
	 *            initialize exception class with its cause
	 */
	public CodeException(int code, Throwable cause) {
		super(cause);
		this.code = code;
		// cause must be non-null here, because its message is read.
		MLog.traceError(traceHead + code + ",  with Throwable:"
				+ cause.getMessage());
	}

	/**
	 * constructor of CodeException
	 * 
	 * @param code
	 *            error-code specifed to differ from other exceptions
	 * @param message
	 *            detail message instead of the default one.
	 * @param cause
	 *            initialize exception class with its cause
	 */
	public CodeException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
		MLog.traceError(traceHead + code + ", " + message);
	}

	/**
	 * return code to differ from other CodeException
	 * 
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
}
