/*
 * Declares the native entry points of the SecCryptor library, which is loaded once at class
 * initialization; DeviceSecCryptor calls them for hashing and encryption.
 */
package com.lorvatix.mobile.device;

/**
 * SecCryptorJni, native methods to encrypt IMEI and Mac
 *
 */
public class SecCryptorJni {
    static public String libraryName = "SecCryptor";

    static {
        // A failed load surfaces when this class is first initialized.
        System.loadLibrary(libraryName);
    }

    /**
     * DeviceSecCryptor always passes WITHOUT_HASH here, having already hashed if asked, and
     * imeimac as "imei:mac".
     */
    public static native SecResult GetEncryptedInfo(final int id, final int withSHA1, final String serverRandom, final String publicKey, final String imeimac);

    public static native SecResult GetEncryptedHashInfo(final String plainText);

    public static native String CalculateHash(String imei);
}
