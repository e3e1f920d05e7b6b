/*
 * Declares static native entry points into the SipCryptor library, which is loaded when the class
 * is first initialised. Every method except loadMLogSO returns a JniResult. Every method after
 * InitializeSIPHandle takes the handle it returned.
 */
package com.lorvatix.mobile.sipcryptor;

/**
 *  JNI调用，用于调用native方法
 */
public class SipCryptorJni {

	private static String libraryName = "SipCryptor";

	static {
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError during class
		// initialisation, before any native method can run.
		System.loadLibrary("SipCryptor");
	}

	public static native void loadMLogSO(String soFileDir);

	public static native JniResult InitializeSIPHandle();

	public static native JniResult UninitializeSIPHadle(long handle);

	public static native JniResult SetPublicKey(long handle, int modelLen, String keyInfo, String exponent);

	public static native JniResult SetServerRandom(long handle, String serverRandom);

	public static native JniResult SetMatchReg(long handle, String regex);

	public static native JniResult InsertCharacter(long handle, String c);

	public static native JniResult DeleteCharacter(long handle);

	public static native JniResult ClearAllCharacters(long handle);

	public static native JniResult GetEncryptedValue(long handle);

	public static native JniResult CheckCharactersMatchReg(long handle, String c);

	public static native JniResult CheckInputValueMatch(long handle, long length);

	public static native JniResult GetPasswordLevel(long handle, int checkFlag);
}
