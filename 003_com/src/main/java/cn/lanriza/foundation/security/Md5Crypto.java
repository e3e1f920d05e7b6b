/*
 * Forwards a string to a native digest method in the UnionCrypto library.
 */
package cn.lanriza.foundation.security;

public class Md5Crypto {
    static{
        System.loadLibrary ("UnionCrypto");
    }

    public static String md5(String data){
        return md5Jni(data);
    }

    private static native String md5Jni(String data);
}
