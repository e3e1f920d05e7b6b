/*
 * Stand-in for the native library UnionCrypto (libUnionCrypto.so), which the repository does not
 * hold: Robolectric shadows of DesCrypto, Md5Crypto, RsaCrypto (this file) and UnionAlgCrypto that
 * replace their static initializers and do each native's work with the JDK.
 *
 * The Java side leaves the formats open; the stand-in reads them so:
 * - Texts are UTF-8; every cipher text and signature is Base64.
 * - RSA keys are Base64 of their DER encoding: X.509 SubjectPublicKeyInfo for a public key, PKCS#8
 *   for a private key. Encryption is RSA/ECB/PKCS1Padding, block by block, so a text may be longer
 *   than one block (a public key, for instance); signatures are SHA256withRSA.
 * - DES keys are hex: 8 bytes for DES, 16 (two-key) or 24 bytes for triple DES, so the MD5 hex that
 *   UnionAlgCrypto passes is a two-key triple DES key. DES runs in ECB mode with PKCS#5 padding.
 * - MD5 is given as lower-case hex.
 * A wrong, empty or null key, a damaged cipher or an unknown type gives null (false from verify),
 * which the Java side passes on.
 */
package cn.lanriza.foundation.security;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

@Implements(RsaCrypto.class)
public class ShadowRsaCrypto {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static RsaKeyPair generateKeyPairJni(int modulusLength, int eValue) {
        return orNull(() -> {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(new RSAKeyGenParameterSpec(modulusLength, BigInteger.valueOf(eValue)));
            KeyPair pair = generator.generateKeyPair();
            Base64.Encoder base64 = Base64.getEncoder();
            return new RsaKeyPair(base64.encodeToString(pair.getPublic().getEncoded()),
                    base64.encodeToString(pair.getPrivate().getEncoded()));
        });
    }

    @Implementation
    protected static String encryptJni(String data, String pk, int type) {
        return type == 0 ? encrypt(data, pk) : null;
    }

    @Implementation
    protected static String decryptJni(String cipherText, String vk, int type) {
        return type == 0 ? decrypt(cipherText, vk) : null;
    }

    @Implementation
    protected static String signJni(String data, String vk) {
        return orNull(() -> {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey(vk));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        });
    }

    @Implementation
    protected static boolean verifyJni(String rawData, String signedData, String pk) {
        Boolean valid = orNull(() -> {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey(pk));
            signature.update(rawData.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(signedData));
        });
        return valid != null && valid;
    }

    /**
     * Encrypts a text with a public key, block by block.
     */
    static String encrypt(String data, String pk) {
        return orNull(() -> {
            PublicKey key = publicKey(pk);
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            int block = blockSize(key) - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length || i == 0; i += block) {
                out.write(cipher(Cipher.ENCRYPT_MODE, key)
                        .doFinal(plain, i, Math.min(block, plain.length - i)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        });
    }

    /**
     * Decrypts what encrypt gave with the matching private key.
     */
    static String decrypt(String cipherText, String vk) {
        return orNull(() -> {
            PrivateKey key = privateKey(vk);
            byte[] encrypted = Base64.getDecoder().decode(cipherText);
            int block = blockSize(key);
            if (encrypted.length == 0 || encrypted.length % block != 0) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < encrypted.length; i += block) {
                out.write(cipher(Cipher.DECRYPT_MODE, key).doFinal(encrypted, i, block));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        });
    }

    /**
     * The value of a call, or null when the call fails.
     */
    static <T> T orNull(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher;
    }

    private static int blockSize(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static PublicKey publicKey(String pk) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pk)));
    }

    private static PrivateKey privateKey(String vk) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(vk)));
    }
}
