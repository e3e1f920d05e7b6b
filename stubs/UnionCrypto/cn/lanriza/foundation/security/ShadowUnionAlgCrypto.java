/*
 * Stand-in for UnionAlgCrypto's natives in libUnionCrypto.so; the formats are those stated in
 * ShadowRsaCrypto. A public key text is longer than one RSA block, so it is encrypted block by
 * block. The digital envelope natives are reached by nothing and left out.
 */
package cn.lanriza.foundation.security;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UnionAlgCrypto.class)
public class ShadowUnionAlgCrypto {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String encryptPublicKeyPlaintextJni(String plainTextData, String pk) {
        return ShadowRsaCrypto.encrypt(plainTextData, pk);
    }

    @Implementation
    protected String decryptPublicKeyCipherJni(String cipher, String vk) {
        return ShadowRsaCrypto.decrypt(cipher, vk);
    }
}
