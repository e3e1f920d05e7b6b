package com.lorvatix.mobile.sipcryptor;

/**
 * JNI class to call native code
 *
 */
public class SipCryptorJni
{
	private static String libraryName = "SipCryptor";

	static
	{
		// Runs once, when the class is first used. Every native method below depends on this load
		// having succeeded.
		System.loadLibrary("SipCryptor");
	}

	/**
	 * load the MLog library
	 * 
	 * @param _path String : the path of the library.
	 */
	public static native void loadMLogSO(String _path);

	/**
	 * @return : the handle of a new instance and the error code.
	 */
	public static native JniResult InitializeSIPHandle();

	/**
	 * release the handle of instance
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @return error code
	 */
	public static native JniResult UninitializeSIPHadle(long keyBoardPtrHandle);

	/**
	 * modify server Random
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @param serverRandomValue the input value of server Random
	 * @return error code
	 */
	public static native JniResult SetServerRandom(long keyBoardPtrHandle, String serverRandomValue);

	/**
	 * modify match reg
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @param matchReg 比对条件
	 * @return error code
	 */
	public static native JniResult SetMatchReg(long keyBoardPtrHandle, String matchReg);

	/**
	 * modify publicKeyType
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @param publicKeyType 公钥加密密钥的publicKeyType
	 * @return error code
	 */
	public static native JniResult SetPublicKeyToEncrypt(long keyBoardPtrHandle, int publicKeyType);

	/**
	 * insert one char to save
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @param key 要插入的内容
	 * @return error code
	 */
	public static native JniResult InsertCharacter(long keyBoardPtrHandle, String key);

	/**
	 * delete one char
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @return error code
	 */
	public static native JniResult DeleteCharacter(long keyBoardPtrHandle);

	/**
	 * clear all char
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @return errorCode
	 */
	public static native JniResult ClearAllCharacters(long keyBoardPtrHandle);

	/**
	 * get the encrypted value
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @param keyType 密钥的类型
	 * @return the encrypted data
	 */
	public static native JniResult GetEncryptedValue(long keyBoardPtrHandle, int keyType);

	/**
	 * get the encrypted client Random
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @return client Random
	 */
	public static native JniResult GetEncryptedClientRandom(long keyBoardPtrHandle);

	/**
	 * check the pattern match the matchReg
	 * 
	 * @param keyBoardPtrHandle the handle of instance
	 * @param pattern 校验模式的字符串参数
	 * @return boolean 成功/失败,error code
	 */
	public static native JniResult CheckCharactersMatchReg(long keyBoardPtrHandle, String pattern);

	/**
	 * 判断两个输入框的输入字符串是否相同
	 * 
	 * @param firstKeyBoardPtrHandle the handle of instance
	 * @param secondKeyBoardPtrHandle the handle of the other instance
	 * @return boolean 成功/失败,error code
	 */
	public static native JniResult CheckInputValueMatch(long firstKeyBoardPtrHandle, long secondKeyBoardPtrHandle);

	/**
	 * 设置加密算法类型
	 * 
	 * @return error code
	 */
	public static native JniResult SetKeyAlgType(long keyBoardPtrHandle, int keyAlgType);

}
