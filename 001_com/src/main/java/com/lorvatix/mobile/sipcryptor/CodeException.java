/*
 * A checked exception that carries a string error code, which SipCryptor fills with the native
 * error number as text. Each constructor logs the code, and the message when one is given, through
 * MLog as soon as the object is built. Only the code-and-message constructor is public.
 */
package com.lorvatix.mobile.sipcryptor;

import com.lorvatix.mobile.log.MLog;

/**
 * 抛出通用异常时携带错误码
 */
public class CodeException extends Exception {

    private static final long serialVersionUID = -4250114006581270822L;

    private final String traceHead = "[CodeException]";

    private static int CFCA_OK;
    private static int CFCA_ERROR;

    /**
     * 错误码
     */
    public String code;

    private CodeException(String code) {
        super();
        this.code = code;
        MLog.traceError(this.traceHead + "code: " + code);
    }

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
        MLog.traceError(this.traceHead + "code: " + code + ", " + message);
    }

    private CodeException(String code, Throwable cause) {
        super(cause);
        this.code = code;
        MLog.traceError(this.traceHead + "code: " + code);
    }

    private CodeException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        MLog.traceError(this.traceHead + "code: " + code + ", " + message);
    }

    /**
     * 获取错误码
     */
    public final String getCode() {
        return code;
    }

}
