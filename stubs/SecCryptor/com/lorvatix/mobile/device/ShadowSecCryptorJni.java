/*
 * Stand-in for the native library SecCryptor (libSecCryptor.so), which the repository does not
 * hold. A Robolectric shadow of com.lorvatix.mobile.device.SecCryptorJni that does the work in Java
 * with the JDK and Bouncy Castle.
 *
 * GetEncryptedInfo builds an envelope for the server:
 * - encryptedRC: Base64 of a fresh 16-byte client random, encrypted with the given public key.
 *   id 1 (CIPHER_RSA): the key is a Base64 PKCS#1 RSAPublicKey, RSA/ECB/PKCS1Padding.
 *   Any other id: the key is the Base64 64-byte X||Y point on sm2p256v1, SM2 in C1C3C2 order.
 * - encryptedInfo: Base64 of the "IMEI:MAC" text, encrypted under the first 16 bytes of
 *   hash(client random || UTF-8 server random): SHA-256 and AES/ECB/PKCS5Padding for RSA,
 *   SM3 and SM4/ECB/PKCS5Padding for SM2.
 * The Java side hashes IMEI and MAC itself and always passes WITHOUT_HASH, so withSHA1 is not read.
 * A key or cipher failure leaves both strings null and sets errorCode to -1.
 * CalculateHash is the lower-case hex SHA-1 of the UTF-8 text; GetEncryptedHashInfo returns it in
 * encryptedInfo.
 */
package com.lorvatix.mobile.device;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Implements(SecCryptorJni.class)
public class ShadowSecCryptorJni {
    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static SecResult GetEncryptedInfo(int id, int withSHA1, String serverRandom, String publicKey, String imeimac) {
        SecResult result = new SecResult();
        boolean rsa = id == DeviceSecCryptor.CIPHER_RSA;
        byte[] clientRandom = new byte[16];
        RANDOM.nextBytes(clientRandom);
        try {
            byte[] key = Base64.getDecoder().decode(publicKey);
            byte[] encryptedRC = rsa ? encryptRsa(key, clientRandom) : encryptSm2(key, clientRandom);
            MessageDigest digest = MessageDigest.getInstance(rsa ? "SHA-256" : "SM3", BC);
            digest.update(clientRandom);
            byte[] sessionKey = Arrays.copyOf(digest.digest(serverRandom.getBytes(StandardCharsets.UTF_8)), 16);
            String symmetric = rsa ? "AES" : "SM4";
            Cipher cipher = Cipher.getInstance(symmetric + "/ECB/PKCS5Padding", BC);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, symmetric));
            result.setEncryptedRC(Base64.getEncoder().encodeToString(encryptedRC));
            result.setEncryptedInfo(Base64.getEncoder().encodeToString(cipher.doFinal(imeimac.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException | InvalidCipherTextException | IllegalArgumentException e) {
            result.setErrorCode(-1);
        }
        return result;
    }

    @Implementation
    protected static SecResult GetEncryptedHashInfo(String plainText) {
        SecResult result = new SecResult();
        result.setEncryptedInfo(CalculateHash(plainText));
        return result;
    }

    @Implementation
    protected static String CalculateHash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] encryptRsa(byte[] key, byte[] data) throws GeneralSecurityException {
        RSAPublicKey rsaKey = RSAPublicKey.getInstance(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(rsaKey.getModulus(), rsaKey.getPublicExponent())));
        return cipher.doFinal(data);
    }

    private static byte[] encryptSm2(byte[] xy, byte[] data) throws InvalidCipherTextException {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        byte[] point = new byte[65];
        point[0] = 0x04;
        System.arraycopy(xy, 0, point, 1, 64);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(
                curve.getCurve().decodePoint(point), new ECDomainParameters(curve)), RANDOM));
        return engine.processBlock(data, 0, data.length);
    }
}
