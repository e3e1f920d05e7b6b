/*
 * Static wrappers that hand key generation, encryption and decryption to native methods in the
 * UnionCrypto library, which the static block loads when the class is first initialized.
 */
package cn.lanriza.foundation.security;

public class DesCrypto {
    static{
        System.loadLibrary ("UnionCrypto");
    }

    /**
     * The bit length goes to the native call unchecked.
     */
    public static String generateKey(int keyLewnghInBits){
        return generateKeyJni(keyLewnghInBits);
    }

    public static String encrypt(String data, String key){
        return encryptJni(data, key);
    }

    public static String decrypt(String cipherText, String key){
        return decryptJni(cipherText, key);
    }

    private static native String generateKeyJni(int keyLewnghInBits);
    private static native String encryptJni(String data, String key);
    private static native String decryptJni(String cipherText, String key);
}
