/*
 * Declares the entry points of the SipCryptor native library, which the static block loads. Every
 * method except the first two takes a long handle made by InitializeSIPHandle. All but loadMLogSO
 * return a JniResult, and SipCryptor checks its error code against zero before reading a result
 * field.
 */
package com.lorvatix.mobile.sipcryptor;

public class SipCryptorJni 
{
    private static String libraryName = "SipCryptor";

    static {
        System.loadLibrary(libraryName);
    }

    /**
     * SipCryptor.createInstance calls this with the path from MLog.getSoFilePath before
     * InitializeSIPHandle.
     */
    public native static void loadMLogSO(String soPath);

    /**
     * On success the new handle is in the long result, which SipCryptor stores.
     */
    public native static JniResult InitializeSIPHandle();

    public native static JniResult UninitializeSIPHadle(long handle);

    public native static JniResult SetServerRandom(long handle,
                                                   String serverRandom);

    public native static JniResult SetMatchReg(long handle,
                                               String matchReg);

    public native static JniResult InsertCharacter(long handle,
                                                   String character);

    public native static JniResult DeleteCharacter(long hande);

    public native static JniResult ClearAllCharacters(long handle);

    public native static JniResult GetEncryptedValue(long handle, int index);

    public native static JniResult GetPlainText (long handle);

    public native static JniResult GetEncryptedClientRandom(long handle);

    public native static JniResult CheckCharactersMatchReg(long handle,
                                                           String character);

    public native static JniResult CheckInputValueMatch(long handle,
                                                        long pos);
    public native static JniResult SetKeyAlgType(long handle, int keyAlg);
}
