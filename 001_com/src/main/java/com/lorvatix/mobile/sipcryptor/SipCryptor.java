/*
 * Wraps a native encryption context identified by a long handle. createInstance loads the logging
 * library and creates the handle. Every other method passes the handle to the matching
 * SipCryptorJni call and turns a nonzero errorCode into a CodeException whose code is that number
 * as text. Characters are inserted, deleted or cleared one at a time on the native side, which
 * then reports the encrypted value, regex and length checks, and strength info. The handle is
 * released in finalize, reached through uninitialize or the garbage collector.
 */
package com.lorvatix.mobile.sipcryptor;

import android.content.Context;

import com.lorvatix.mobile.log.MLog;

import java.io.Serializable;

/**
 * 对输入的字符进行加密
 */
public class SipCryptor implements Serializable {

	private static final long serialVersionUID = 1L;

    /* Native接口返回句柄*/
	public long handle;

	/**
	 * Private, so instances come only from createInstance, which sets handle from a successful
	 * native call.
	 */
	private SipCryptor() {
	}

    /**
     * 创建SipCryptor实例
     *
     * @throws CodeException 构造失败
     */
    public static SipCryptor createInstance(Context context) throws CodeException {

		// The logging library is loaded from the context's library path before the native handle
		// is created.
		SipCryptorJni.loadMLogSO(MLog.getLibraryPath(context));

		JniResult result = SipCryptorJni.InitializeSIPHandle();
		// On success the new handle is read from longResult; on failure no instance is built and
		// the error number becomes the exception code.
		if (result.getErrorCode() == 0) {
			SipCryptor sipCryptor = new SipCryptor();
			sipCryptor.handle = result.getLongResult();
			return sipCryptor;
		} else {
			throw new CodeException(String.valueOf(result.getErrorCode()), "SipCryptor createInstance");
		}
	}

    /**
     * 获取内部句柄值
     *
     * @return 句柄值
     */
    public final long getHandle() {
		return this.handle;
	}

    /**
     * 设置加密公钥
     *
     * @param keyInfo     加密公钥
     * @param exponent    公钥指数
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
     */
	public final void setPublicKey(int modelLen, String keyInfo, String exponent) throws CodeException {
        // modelLen and both strings are forwarded unchanged, and any native failure surfaces as a
        // CodeException.
        JniResult jniResult = SipCryptorJni.SetPublicKey(this.handle, modelLen, keyInfo, exponent);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor setPublicKey");
		}
	}

    /**
     * 设置密钥交换值
     *
     * @param serverRandom 密钥交换值
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
     */
	public final void setServerRandom(String serverRandom) throws CodeException {
        JniResult jniResult = SipCryptorJni.SetServerRandom(this.handle, serverRandom);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor SetServerRandom");
		}
	}

    /**
     * 设置正则表达式
     *
     * @param regex 正则表达式
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
     */
	public final void setMatchReg(String regex) throws CodeException {
        JniResult jniResult = SipCryptorJni.SetMatchReg(this.handle, regex);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor SetMatchReg");
		}
	}

    /**
     * 增加输入字符
     *
     * @param c 输入的字符
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
     */
	public final void insertCharacter(String c) throws CodeException {
        // The character is held only on the native side; this class keeps no copy of the input.
        JniResult jniResult = SipCryptorJni.InsertCharacter(this.handle, c);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor InsertCharacter");
		}
	}

	/**
	 * 删除最后输入的字符
     *
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
	 */
	public final void deleteCharacter() throws CodeException {
        JniResult jniResult = SipCryptorJni.DeleteCharacter(this.handle);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor DeleteCharacter");
		}
	}

	/**
	 * 清空已有的输入字符
     *
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
	 */
	public final void clearAllCharacters() throws CodeException {
        JniResult jniResult = SipCryptorJni.ClearAllCharacters(this.handle);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor ClearAllCharacters");
		}
	}

	/**
	 * 获取加密值
     *
	 * @return 加密值
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
	 */
	public final String getEncryptedValue() throws CodeException {
        // Reads stringResult only when errorCode is 0, and otherwise throws with the native code.
        JniResult result = SipCryptorJni.GetEncryptedValue(this.handle);
		if (result.getErrorCode() == 0) {
			return result.getStringResult();
		} else {
			throw new CodeException(String.valueOf(result.getErrorCode()), "SipCryptor getEncryptedValue");
		}
	}

	/**
	 * 获取输入字符匹配正则表达式的结果
     *
	 * @param chars 代校验字符
	 * @return 校验结果。true：正则匹配；false：正则校验未通过
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
	 */
	public final boolean checkCharactersMatchReg(String chars) throws CodeException {
        JniResult jniResult = SipCryptorJni.CheckCharactersMatchReg(this.handle, chars);
		if (jniResult.getErrorCode() == 0) {
			return jniResult.getBoolResult();
		} else {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor CheckCharactersMatchReg");
		}
	}

    /**
     * 获取输入字符长度是否相同
     *
     * @param length 输入字符的长度
     * @return true：等于已经输入的字符长度；false：不等于已输入字符长度
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
     */
	public final boolean checkInputValueMatch(long length) throws CodeException {
        // The length is forwarded as given, and the native side compares it with the characters it
        // holds.
        JniResult jniResult = SipCryptorJni.CheckInputValueMatch(this.handle, length);
		if (jniResult.getErrorCode() == 0) {
			return jniResult.getBoolResult();
		} else {
			throw new CodeException(String.valueOf(jniResult.getErrorCode()), "SipCryptor CheckInputValueMatch");
		}
	}

	/**
	 * 获取输入的字符对应的强度显示
     *
	 * @return 密码强度信息
	 * @throws CodeException 当调用方法失败时抛出信息，详见{@link CodeException#getCode()}
	 */
	public final int[] getPasswordLevel(int checkFlag) throws CodeException {
		// checkFlag is passed through unchanged, and the returned array is the one the native call
		// set.
		JniResult result = SipCryptorJni.GetPasswordLevel(this.handle, checkFlag);
		if (result.getErrorCode() == 0) {
			return result.getIntArrayResult();
		} else {
			throw new CodeException(String.valueOf(result.getErrorCode()), "SipCryptor GetPassLevel");
		}
	}

	/**
	 * SipCryptor 的逆初始化方法
	 */
	public final void uninitialize() throws Throwable {
		// Releases the native handle by calling finalize directly; finalize clears the handle, so
		// the garbage collector's later call does not release it again.
		this.finalize();
        // Logged even when the native release reported an error, because finalize only logs that
        // error and does not throw it.
        MLog.traceInfo("[SipCryptor:uninitialize]end");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
        MLog.traceInfo("[SipCryptor:finalize]handle is: " + handle);
        if (this.handle == 0) {
            return;
        }
        JniResult jniResult = SipCryptorJni.UninitializeSIPHadle(this.handle);
        // Cleared before the error check, so a failed release is not retried by a later call.
        this.handle = 0;
		if (jniResult.getErrorCode() != 0) {
            MLog.traceError("[SipCryptor:finalize]jniResult errorCode: " + jniResult.getErrorCode());
		}
	}

}
