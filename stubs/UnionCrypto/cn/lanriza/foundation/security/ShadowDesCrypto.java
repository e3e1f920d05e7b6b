/*
 * Stand-in for DesCrypto's natives in libUnionCrypto.so; the formats are those stated in
 * ShadowRsaCrypto: hex keys of 8, 16 or 24 bytes, ECB mode with PKCS#5 padding, Base64 cipher text.
 */
package cn.lanriza.foundation.security;

import static cn.lanriza.foundation.security.ShadowRsaCrypto.orNull;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Implements(DesCrypto.class)
public class ShadowDesCrypto {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * A fresh key of 64, 128 or 192 bits as hex; null for another length.
     */
    @Implementation
    protected static String generateKeyJni(int keyLewnghInBits) {
        if (keyLewnghInBits != 64 && keyLewnghInBits != 128 && keyLewnghInBits != 192) {
            return null;
        }
        byte[] key = new byte[keyLewnghInBits / 8];
        new SecureRandom().nextBytes(key);
        return Hex.toHexString(key);
    }

    @Implementation
    protected static String encryptJni(String data, String key) {
        return orNull(() -> Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8))));
    }

    @Implementation
    protected static String decryptJni(String cipherText, String key) {
        return orNull(() -> new String(cipher(Cipher.DECRYPT_MODE, key)
                .doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8));
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] bytes = Hex.decode(key);
        Cipher cipher;
        if (bytes.length == 8) {
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(bytes, "DES"));
            return cipher;
        }
        if (bytes.length == 16) {
            byte[] threeKeys = new byte[24];
            System.arraycopy(bytes, 0, threeKeys, 0, 16);
            System.arraycopy(bytes, 0, threeKeys, 16, 8);
            bytes = threeKeys;
        }
        cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(bytes, "DESede"));
        return cipher;
    }
}
