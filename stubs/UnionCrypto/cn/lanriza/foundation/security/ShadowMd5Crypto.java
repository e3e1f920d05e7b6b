/*
 * Stand-in for Md5Crypto's native in libUnionCrypto.so: the MD5 digest of the UTF-8 text as
 * lower-case hex.
 */
package cn.lanriza.foundation.security;

import static cn.lanriza.foundation.security.ShadowRsaCrypto.orNull;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@Implements(Md5Crypto.class)
public class ShadowMd5Crypto {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String md5Jni(String data) {
        return orNull(() -> Hex.toHexString(
                MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))));
    }
}
