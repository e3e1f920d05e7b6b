/*
 * Static wrappers over native key-pair generation, encryption, decryption, signing and
 * verification in the UnionCrypto library. Each public method passes its arguments through
 * unchanged, except that encrypt and decrypt also add a fixed type argument.
 */
package cn.lanriza.foundation.security;

public class RsaCrypto {
    static{
        System.loadLibrary ("UnionCrypto");
    }

    public static RsaKeyPair generateKeyPair(int modulusLength, int eValue){
        return generateKeyPairJni(modulusLength, eValue);
    }

    /**
     * Passes type 0 to the native call, and decryptByVk passes the same 0, so both directions use
     * one type setting.
     */
    public static String encryptByPk(String data, String pk){
        return encryptJni(data, pk, 0);
    }

    public static String decryptByVk(String cipherText, String vk){
        return decryptJni(cipherText, vk, 0);
    }

    public static String sign(String data, String vk){
        return signJni(data, vk);
    }

    public static boolean verify(String data, String signature, String pk){
        return verifyJni(data, signature, pk);
    }

    private static native RsaKeyPair generateKeyPairJni(int modulusLength, int eValue);
    private static native String encryptJni(String data, String pk, int type);
    private static native String decryptJni(String cipherText, String vk, int type);
    private static native String signJni(String data, String vk);
    private static native boolean verifyJni(String rawData, String signedData, String pk);

}
