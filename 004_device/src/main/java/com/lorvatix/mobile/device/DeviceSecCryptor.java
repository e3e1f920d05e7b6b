package com.lorvatix.mobile.device;

import com.lorvatix.mobile.log.CodeException;

import java.io.Serializable;

/**
 * DeviceSecCryptor, 设备信息加密提供工具类，程序可以从此类中获取已加密的设备信息
 */
public class DeviceSecCryptor implements Serializable {

    public static final String tag = DeviceSecCryptor.class.toString();
    public static final long serialVersionUID = 1L;
    /**
     * 使用SM2算法对设备信息进行加密
     */
    public final static int CIPHER_SM2 = 0;
    /**
     * 使用RSA算法对设备信息进行加密
     */
    public final static int CIPHER_RSA = 1;

    /**
     * 1: IMEI和MAC先进行哈希运算
     * 2: IMEI和MAC不进行哈希运算
     */
    public final static int WITH_HASH = 1;
    public final static int WITHOUT_HASH = 2;

    private DeviceSecCryptor() {
    }

    /**
     * 获取DeviceSecCryptor的单例(Singleton Class)
     *
     * @return an instance of DeviceSecCryptor
     */
    public final static DeviceSecCryptor getInstatnce() {
        return DeviceSecCryptorHolder.INSTANCE;
    }

    /**
     * 获取版本号
     *
     * @return the version
     */
    public static String getVersion() {
        return Constants.VERSION;
    }

    /**
     * 获取已加密的IMEI、MAC
     *
     * @param cipherAlgorithm 指定设备信息加密所使用的算法
     *                        {@link #CIPHER_SM2}或{@link  #CIPHER_RSA}
     * @param withSHA1        是否对IMEI和MAC进行哈希运算
     *                        可以选择{@link #WITH_HASH}或{@link  #WITHOUT_HASH}
     * @param serverRandom    服务器随机数
     * @param imei            IMEI
     * @param mac             MAC
     * @return 一个含有加密后IMEI、MAC的 {@link SecResult} 对象
     * @throws CodeException 服务器随机数、IMEI或MAC信息不可用
     */
    public SecResult getEncryptedInfo(
            final int cipherAlgorithm,
            final int withSHA1,
            final String serverRandom,
            final String imei,
            final String mac)

            throws CodeException {

        // An empty or null server random is rejected, while an empty IMEI is accepted and only
        // null fails.
        if (serverRandom == null || serverRandom.length() <= 0) {
            throw new CodeException(CodeException.ERROR_INVALID_PARAMETER, "Server Random Number is inavailable!");
        }

        //Check IMEI Status
        if (imei == null) {
            throw new CodeException(Constants.ERROR_IMEI, "IMEI is inavailable!");
        }

        //Check MAC Status
        if (mac == null || mac.length() <= 0) {
            throw new CodeException(Constants.ERROR_MAC, "Mac is inavailable!");
        }

        String publicKey;
        //Switch CIPHER_SM2 or CIPHER_RSA
        if (CIPHER_RSA == cipherAlgorithm) {
            publicKey = Constants.RSA_PUBLIC_KEY;
        } else {
            // Any cipherAlgorithm other than CIPHER_RSA, not just CIPHER_SM2, falls through to the
            // SM2 key.
            publicKey = Constants.SM2_PUBLIC_KEY;
        }

        // Hashing, if asked for, is done here in Java. The native call therefore always gets
        // WITHOUT_HASH and the joined string "IMEI:MAC", e.g. "abc:def".
        String cryptoIMEI = imei;
        String cryptoMac = mac;
        //With Hash
        if (WITH_HASH == withSHA1) {
            // An empty IMEI is left empty rather than hashed, giving ":hash(mac)".
            if (imei.length() > 0)
                cryptoIMEI = SecCryptorJni.CalculateHash(imei);
            cryptoMac = SecCryptorJni.CalculateHash(mac);
        }

        //Native call to encrypt device informatin
        return SecCryptorJni.GetEncryptedInfo(cipherAlgorithm, WITHOUT_HASH, serverRandom, publicKey, cryptoIMEI + ":" + cryptoMac);
    }

    /**
     * 获取明文的哈希信息
     *
     * @param plainText 明文
     * @return 一个含有plainText哈希值的 {@link SecResult} 对象
     * @throws CodeException 错误信息
     */
    public SecResult getEncryptedInfo(final String plainText)

            throws CodeException {

        // Check plainText
        if (plainText == null || plainText.length() <= 0) {
            throw new CodeException(Constants.ERROR_PLAIN_TEXT, "plainText is inavailable!");

        }

        return SecCryptorJni.GetEncryptedHashInfo(plainText);
    }


    /**
     * The holder class is loaded on first call to getInstatnce, so the single instance is created
     * lazily and class loading keeps creation thread-safe.
     */
    private static class DeviceSecCryptorHolder {
        private final static DeviceSecCryptor INSTANCE = new DeviceSecCryptor();
    }

}
