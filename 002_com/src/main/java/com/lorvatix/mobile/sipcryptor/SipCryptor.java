package com.lorvatix.mobile.sipcryptor;

import android.content.Context;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;

import java.io.Serializable;

/**
 * SIP JAVA Abstract.
 * 
 */
public class SipCryptor implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The value comes from InitializeSIPHandle and is passed to every native call. It stays 0 only
	 * in an instance that never reached native initialization.
	 */
	public long handle = 0;

	/**
	 * private constructor
	 */
	private SipCryptor()
	{
	}

	/**
	 * create a instance of SipCryptor.
	 * 
	 * @return an instance of SipCryptor.
	 */
	public static SipCryptor createInstance(Context context) throws CodeException
	{
		// The native side is given the MLog library path before the handle is created, so that it
		// can log during initialization.
		SipCryptorJni.loadMLogSO(MLog.getLibraryPath(context));
		JniResult jniResult = SipCryptorJni.InitializeSIPHandle();
		if (jniResult.getErrorCode() == 0)
		{
			SipCryptor instance = new SipCryptor();
			// The handle is copied only when the status is 0. A failed call never yields an
			// instance.
			instance.handle = jniResult.getLongResult();

			return instance;
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.createInstance()");
		}
	}

	/**
	 * @return the native handle of this instance.
	 */
	public final long getHandle()
	{
		return this.handle;
	}

	/**
	 * Set server random.
	 * 
	 * @param hexValueOfRandom Server random number, hex string format.
	 * @throws CodeException fails to set server random number.
	 */
	public final void setServerRandom(String hexValueOfRandom) throws CodeException
	{
		JniResult jniResult = SipCryptorJni.SetServerRandom(this.handle, hexValueOfRandom);
		if (jniResult.getErrorCode() == 0)
		{
			return;
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.SetServerRandom()");
		}
	}

	/**
	 * Set matching rule of input text.
	 * 
	 * @param reg Normal reguler expression, used when buttons are being inputted.
	 * @throws CodeException fails to set matching rule.
	 */
	public final void setMatchReg(String reg) throws CodeException
	{
		JniResult jniResult = SipCryptorJni.SetMatchReg(this.handle, reg);
		if (jniResult.getErrorCode() == 0)
		{
			return;
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.SetMatchReg()");
		}
	}

	/**
	 * Set public key to encrypt.
	 * 
	 * @param keyIndex index of the public key.
	 * @throws CodeException fails to set public key.
	 */
	public final void setPublicKeyToEncrypt(int keyIndex) throws CodeException
	{
		JniResult jniResult = SipCryptorJni.SetPublicKeyToEncrypt(this.handle, keyIndex);
		if (jniResult.getErrorCode() == 0)
		{
			return;
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.SetPublicKeyToEncrypt()");
		}
	}

	/**
	 * Insert character.
	 * 
	 * @param character charater such as password
	 * @throws CodeException fail to insert character.
	 */
	public final void insertCharacter(String character) throws CodeException
	{
		JniResult jniResult = SipCryptorJni.InsertCharacter(this.handle, character);
		if (jniResult.getErrorCode() == 0)
		{
			return;
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.InsertCharacter()");
		}
	}

	/**
	 * Delete the last character.
	 * 
	 * @throws CodeException fails to delete last character.
	 */
	public final void deleteCharacter() throws CodeException
	{
		JniResult jniResult = SipCryptorJni.DeleteCharacter(this.handle);
		if (jniResult.getErrorCode() == 0)
		{
			return;
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.DeleteCharacter()");
		}
	}

	/**
	 * Clear all characters.
	 * 
	 * @throws CodeException fails to clear all characters.
	 */
	public final void clearAllCharacters() throws CodeException
	{
		JniResult jniResult = SipCryptorJni.ClearAllCharacters(this.handle);
		if (jniResult.getErrorCode() == 0)
		{
			return;
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.ClearAllCharacters()");
		}
	}

	/**
	 * Get encrypted input value.
	 * 
	 * @param keyboardInsertMethod output value type.
	 * @return the encrypted value.
	 * @throws CodeException fails to get the encrypted value.
	 */
	public final String getEncryptedValue(int keyboardInsertMethod) throws CodeException
	{
		JniResult jniResult = SipCryptorJni.GetEncryptedValue(this.handle, keyboardInsertMethod);
		if (jniResult.getErrorCode() == 0)
		{
			return jniResult.getStringResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.getEncryptedValue()");
		}
	}

	/**
	 * Get encrypted client random.
	 * 
	 * @return the encrypted client random.
	 * @throws CodeException fails to get client's random number.
	 */
	public final String getEncryptedClientRandom() throws CodeException
	{
		JniResult jniResult = SipCryptorJni.GetEncryptedClientRandom(this.handle);
		if (jniResult.getErrorCode() == 0)
		{
			return jniResult.getStringResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.getEncryptedClientRandom()");
		}
	}

	/**
	 * Check inputted characters match the Regular expression.
	 * 
	 * @param characters the regular expression to check against.
	 * @return TRUE means if match the Regular expression, else return FALSE .
	 * @throws CodeException fails to check inputted characters.
	 */
	public final boolean checkCharactersMatchReg(String characters) throws CodeException
	{
		JniResult jniResult = SipCryptorJni.CheckCharactersMatchReg(this.handle, characters);
		if (jniResult.getErrorCode() == 0)
		{
			return jniResult.getBoolResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.CheckCharactersMatchReg()");
		}
	}

	/**
	 * Check two input fields are equal.
	 * 
	 * @param otherKeypadKeyHandle handle of another SipCryptor instance.
	 * @return TRUE means they are equal.
	 * @throws CodeException fails to compare the two input fields.
	 */
	public final boolean checkInputValueMatch(long otherKeypadKeyHandle) throws CodeException
	{
		JniResult jniResult = null;
		// The other value must be the handle of a live SipCryptor. Comparing against 0 or against
		// a released handle is left to the native side.
		jniResult = SipCryptorJni.CheckInputValueMatch(this.handle, otherKeypadKeyHandle);
		if (jniResult.getErrorCode() == 0)
		{
			return jniResult.getBoolResult();
		}
		else
		{
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.CheckInputValueMatch()");
		}
	}

	/**
	 * release the handle of instance.
	 */
	public final void release() throws Throwable
	{
		MLog.traceInfo("SipCryptor.Uninitial() called");
		// The handle is reset to 0, so a second call, such as the finalizer's, releases nothing.
		// A failure is only traced, never thrown.
		if (handle == 0)
		{
			return;
		}
		JniResult jniResult = SipCryptorJni.UninitializeSIPHadle(handle);
		handle = 0;
		if (jniResult.getErrorCode() == 0)
		{
			return;
		}
		else
		{
			MLog.traceError("error in SipCryptor.finalize(): jniResult errorCode: " + jniResult.getErrorCode());
		}
	}

	/**
	 * set key algorithm type
	 * 
	 * @param keyAlgType, such as Algorithm_RSA1024 or Algorithm_SM2
	 */
	public final void setKeyAlgType(int keyAlgType)
	{
		JniResult jniResult = SipCryptorJni.SetKeyAlgType(this.handle, keyAlgType);
		// Unlike the other setters, a failure here is only logged and the caller gets no error.
		if (jniResult.getErrorCode() != 0)
		{
			MLog.traceError("error in SipCryptor.setKeyAlgType(): jniResult errorCode: " + jniResult.getErrorCode());
		}
	}

	/**
	 * Garbage collection also runs release(), so the native handle is freed even if the owner
	 * never calls release().
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		release();
	}
}
