/*
 * Checks the security package's primitives and its key store. DES round trips and rejects other
 * keys, MD5 gives a fixed digest, and RSA pairs encrypt and sign. UnionAlgCrypto keeps generated
 * pairs in a DataStore, by index and under a password. The key-store tests build UnionAlgCrypto
 * and DataStore on the same Robolectric application context, so both see the same stored entries.
 */
package cn.lanriza.foundation.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanriza.foundation.storage.DataStore;

@RunWith(RobolectricTestRunner.class)
public class UnionCryptoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void desDecryptsWithItsKeyOnly() {
        String key = DesCrypto.generateKey(128);
        String cipher = DesCrypto.encrypt("secret text", key);
        assertNotEquals("secret text", cipher);
        assertEquals("secret text", DesCrypto.decrypt(cipher, key));
        // The wrong key is the MD5 hex of other text; the test only requires that the result is
        // not the plain text, whether it comes back null or garbled.
        assertNotEquals("secret text", DesCrypto.decrypt(cipher, Md5Crypto.md5("another key")));
        // An empty key gives null rather than throwing.
        assertNull(DesCrypto.decrypt(cipher, ""));
    }

    @Test
    public void md5OfAKnownText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Crypto.md5("abc"));
    }

    @Test
    public void rsaEncryptsAndSignsWithAGeneratedPair() {
        // 0x10001 is the public exponent 65537.
        RsaKeyPair pair = RsaCrypto.generateKeyPair(1024, 0x10001);
        String cipher = RsaCrypto.encryptByPk("secret text", pair.getPublicKey());
        assertEquals("secret text", RsaCrypto.decryptByVk(cipher, pair.getPrivateKey()));
        String signature = RsaCrypto.sign("signed text", pair.getPrivateKey());
        assertTrue(RsaCrypto.verify("signed text", signature, pair.getPublicKey()));
        assertFalse(RsaCrypto.verify("signed text!", signature, pair.getPublicKey()));
    }

    @Test
    public void keyStoreKeepsKeysEncryptedUnderItsPassword() {
        UnionAlgCrypto crypto = new UnionAlgCrypto(context, "password");
        String publicKey = crypto.generateKeyPair(1024, 1);
        DataStore store = new DataStore(context);
        // Entries are named by prefix plus index, so index 1 gives "UnionRSAPublicKey1"; the
        // stored value differs from the returned key, so it is not kept in plain.
        assertNotEquals(publicKey, store.get("UnionRSAPublicKey1"));
        assertFalse(store.get("UnionRSAPrivateKey1").isEmpty());

        String signature = crypto.sign("signed text", 1);
        assertTrue(crypto.verify("signed text", signature, 1));
        // Verification works both through the stored key at index 1 and through a public key
        // string passed in.
        assertTrue(crypto.verify("signed text", signature, publicKey));
        assertFalse(crypto.verify("changed text", signature, 1));

        UnionAlgCrypto other = new UnionAlgCrypto(context, "another password");
        // Same store, different password: signing yields null and verification fails instead of
        // throwing.
        assertNull(other.sign("signed text", 1));
        assertFalse(other.verify("signed text", signature, 1));
        // Index 9 was never generated, so there is no private key to sign with.
        assertNull(crypto.sign("signed text", 9));
    }

    @Test
    public void publicKeyBroughtInEncryptedIsStoredAtTheGivenIndex() {
        UnionAlgCrypto crypto = new UnionAlgCrypto(context, "password");
        String publicKey = crypto.generateKeyPair(1024, 1);
        RsaKeyPair party = RsaCrypto.generateKeyPair(1024, 0x10001);
        // The party's key is encrypted under the public key at index 1; decryptPublicKeyCipher
        // reads it with the private key at index 1 and stores it at index 2, which the verify
        // below then uses.
        String cipher = crypto.encryptPublicKeyPlaintext(party.getPublicKey(), publicKey);
        assertEquals(party.getPublicKey(), crypto.decryptPublicKeyCipher(cipher, 1, 2));
        assertTrue(crypto.verify("party text", RsaCrypto.sign("party text", party.getPrivateKey()), 2));
    }
}
