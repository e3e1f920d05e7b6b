package cn.lanriza.foundation.security;

/**
 * An RSA key pair as the native library builds it: the public and the private key as text.
 */
public class RsaKeyPair {
    /**
     * The fields are final, so a pair never changes after it is built; neither key is checked for
     * null.
     */
    private final String publicKey;
    private final String privateKey;

    public RsaKeyPair(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
