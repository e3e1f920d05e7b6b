package com.lorvatix.mobile.sipcryptor;

import android.content.Context;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;

import java.io.Serializable;

/**
 * Wraps a native handle. Each operation passes the handle to native code and turns a nonzero
 * errorCode into a CodeException.
 */
public class SipCryptor implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 0 means there is no handle, or it was released. Serializing copies only this number, which
     * refers to native memory in the process that created it.
     */
    public long handle;

    private SipCryptor(){};

    /**
     * create SipCryptor instance
     * @param context android.content.Context
     * @return SipCryptor
     * @throws CodeException if error occurred
     */
    public static SipCryptor createInstance(Context context) throws CodeException
    {
        // Calling MLog here loads its library before the native side receives the path.
        String soPath = MLog.getSoFilePath(context);
        SipCryptorJni.loadMLogSO(soPath);
        JniResult jniResult;
        jniResult = SipCryptorJni.InitializeSIPHandle();
        // An object is created only on success, so no instance holds a handle from a failed
        // initialization.
        if (jniResult.getErrorCode() == CodeException.CFCA_OK) {
            SipCryptor sipCryptor = new SipCryptor();
            sipCryptor.handle = jniResult.getLongResult();
            return sipCryptor;
        } else
            throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.createInstance()");
    }

    /**
     * get handle
     * @return only handle
     */
    public final long getHandle() {
        return this.handle;
    }

    /**
     * set server random
     * @param serverRandom String server random
     * @throws CodeException
     */
    public final void setServerRandom(String serverRandom) throws CodeException {
        // Throws on any nonzero code. Nothing here undoes native state after a failure.
        JniResult jniResult = SipCryptorJni.SetServerRandom(handle, serverRandom);
        if (jniResult.getErrorCode() != CodeException.CFCA_OK)
            throw new CodeException(jniResult.getErrorCode(),
                    "error in SipCryptor.SetServerRandom()");
    }

    /**
     * set matchReg regular expression
     * @param matchReg matchReg regular expression
     * @throws CodeException
     */
    public final void setMatchReg(String matchReg) throws CodeException {
        JniResult jniResult = SipCryptorJni.SetMatchReg(handle, matchReg);
        if (jniResult.getErrorCode() != CodeException.CFCA_OK)
            throw new CodeException(jniResult.getErrorCode(),
                    "error in SipCryptor.SetMatchReg()");
    }

    /**
     * insert a character
     * @param character insert character
     * @throws CodeException
     */
    public final void insertCharacter(String character) throws CodeException {
        JniResult jniResult = SipCryptorJni.InsertCharacter(handle, character);
        if (jniResult.getErrorCode() != CodeException.CFCA_OK)
            throw new CodeException(jniResult.getErrorCode(),
                    "error in SipCryptor.InsertCharacter()");
    }

    /**
     * delete a character
     * @throws CodeException
     */
    public final void deleteCharacter() throws CodeException {
        JniResult jniResult = SipCryptorJni.DeleteCharacter(handle);
        if (jniResult.getErrorCode() != CodeException.CFCA_OK)
            throw new CodeException(jniResult.getErrorCode(),
                    "error in SipCryptor.DeleteCharacter()");
    }

    public final void clearAllCharacters() throws CodeException {
        JniResult jniResult = SipCryptorJni.ClearAllCharacters(handle);
        if (jniResult.getErrorCode() != CodeException.CFCA_OK)
            throw new CodeException(jniResult.getErrorCode(),
                    "error in SipCryptor.ClearAllCharacters()");
    }

    /**
     * get encrypted value
     * @param index value passed to the native encryption
     * @return encrypted String
     * @throws CodeException
     */
    public final String getEncryptedValue(int index) throws CodeException {
        // index is handed to native code unchanged.
        JniResult jniResult = SipCryptorJni.GetEncryptedValue(handle, index);
        if (jniResult.getErrorCode() == CodeException.CFCA_OK)
            return jniResult.getStringResult();
        else throw new CodeException(jniResult.getErrorCode(),
                "error in SipCryptor.getEncryptedValue()");
    }

    /**
     * get the encrypted client random
     * 
     * @return encrypted clientrandom String
     * @throws CodeException
     */
    public final String getEncryptedClientRandom() throws CodeException {
        JniResult jniResult = SipCryptorJni.GetEncryptedClientRandom(handle);
        if (jniResult.getErrorCode() == CodeException.CFCA_OK)
            return jniResult.getStringResult();
        else throw new CodeException(jniResult.getErrorCode(),
                "error in SipCryptor.getEncryptedClientRandom()");
    }

    /**
     * check whether the input characters match the regular expression
     * @param character String to check
     * @return whether the characters match
     * @throws CodeException
     */
    public final boolean checkCharactersMatchReg(String character)
            throws CodeException {
        JniResult jniResult = SipCryptorJni.CheckCharactersMatchReg(handle, character);
        if (jniResult.getErrorCode() == CodeException.CFCA_OK)
            return jniResult.getBoolResult();
        else throw new CodeException(jniResult.getErrorCode(),
                "error in SipCryptor.CheckCharactersMatchReg()");
    }

    /**
     * check whether the input value matches
     * 
     * @param pos
     *            value to check
     * @return whether the input value matches
     * @throws CodeException
     */
    public final boolean checkInputValueMatch(long pos) throws CodeException {
        JniResult jniResult = SipCryptorJni.CheckInputValueMatch(handle, pos);
        if (jniResult.getErrorCode() == CodeException.CFCA_OK)
            return jniResult.getBoolResult();
        else throw new CodeException(jniResult.getErrorCode(),
                "error in SipCryptor.CheckInputValueMatch()");
    }

    /**
     * uninitialize this instance; the handle is cleared, so a later call or the finalizer does
     * not release it again
     */
    public final void uninitialize() throws Throwable {
        MLog.traceInfo("SipCryptor.Uninitial() called");
        if (handle == 0)
            return;
        JniResult jniResult = SipCryptorJni.UninitializeSIPHadle(handle);
        // The handle is cleared before the error check, so a failed release is never retried.
        handle = 0;
        // A failed release is only logged, never thrown, so finalize does not fail because of it.
        if (jniResult.getErrorCode() != CodeException.CFCA_OK)
            MLog.traceError(
                "error in SipCryptor.finalize(): jniResult errorCode: " + jniResult.getErrorCode());
    }

    /**
     * set key algorithm type
     * @param defaultKey key algorithm type
     */
    public final void setKeyAlgType(int defaultKey) {


        // Unlike the other setters, this one only logs a failure. Callers get no error.
        JniResult jniResult = SipCryptorJni.SetKeyAlgType(handle, defaultKey);
        if(jniResult.getErrorCode() != CodeException.CFCA_OK)
            MLog.traceError(
                    "error in SipCryptor.setKeyAlgType(): jniResult errorCode: " + jniResult.getErrorCode());
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs when the object is collected, so a handle that was never released explicitly is
        // released here.
        uninitialize();
    }

}
