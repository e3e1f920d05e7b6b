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
        // Returns a literal that matches Constants.VERSION; update both together.
        return "1.0.1.2";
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
            throw new CodeException(-2147024809, "Server Random Number is inavailable!");
        }

        //Check IMEI Status
        if (imei == null) {
            throw new CodeException(0x20531002, "IMEI is inavailable!");
        }

        //Check MAC Status
        if (mac == null || mac.length() <= 0) {
            throw new CodeException(0x20531001, "Mac is inavailable!");
        }

        // Despite the name, this holds the SM2 key whenever the RSA algorithm is not selected.
        String rsaPublickKey;
        //Switch CIPHER_SM2 or CIPHER_RSA
        if (CIPHER_RSA == cipherAlgorithm) {
            rsaPublickKey = "MIGJAoGBAK1w5T8PYBoo9IwK/i18iAOoYUgVgyAYbHThMYKh6iAbxTYAjoic/511LwfRm9Meds0x4NG2PIS5ptPuZEAeRZn7giKa9tW8mirhBFXtdf4WPiAxuNUdKN1qJRXs5klf3vKfk68gAxQbvajDxWzi9XCsKN+al6qBttKCyTztknJFAgMBAAE=";
        } else {
            // Any cipherAlgorithm other than CIPHER_RSA, not just CIPHER_SM2, falls through to the
            // SM2 key.
            rsaPublickKey = "V4MrggVgB0ZlMFTSEOXw9LCSdgtz1aWfaiyxSPhcRnNtWW08bg9CRNBSpSl02a7vNP6xV6FR5KQao4I4PqZaoA==";
        }

        // Hashing, if asked for, is done here in Java. The native call therefore always gets
        // WITHOUT_HASH and the joined string "IMEI:MAC", e.g. "abc:def".
        SecResult secResult;
        String cryptoIMEI = imei;
        String cryptoMcAddress = mac;
        //With Hash
        if (CIPHER_RSA == withSHA1) {
            // An empty IMEI is left empty rather than hashed, giving ":hash(mac)". CIPHER_RSA and
            // WITH_HASH are both 1, so this branch runs for WITH_HASH.
            if (imei.length() > 0)
                cryptoIMEI = SecCryptorJni.CalculateHash(imei);
            cryptoMcAddress = SecCryptorJni.CalculateHash(mac);
        }

        //Native call to encrypt device informatin
        secResult = SecCryptorJni.GetEncryptedInfo(cipherAlgorithm, WITHOUT_HASH, serverRandom, rsaPublickKey, cryptoIMEI + ":" + cryptoMcAddress);

        return secResult;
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
            throw new CodeException(0x20531003, "plainText is inavailable!");

        }

        SecResult secResult = SecCryptorJni.GetEncryptedHashInfo(plainText);
        return secResult;
    }


    /**
     * The holder class is loaded on first call to getInstatnce, so the single instance is created
     * lazily and class loading keeps creation thread-safe.
     */
    private static class DeviceSecCryptorHolder {
        private final static DeviceSecCryptor INSTANCE = new DeviceSecCryptor();
    }

}
