package cn.lanriza.foundation.security;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import cn.lanriza.foundation.storage.DataStore;

/**
 * The start of 003_com's local crypto: a key store under a password, with a key pair at index 1
 * that signs and verifies the system property example.input, an imported key pair that encrypts and
 * decrypts it, and a second party's public key brought in encrypted and stored at index 2, which
 * verifies that party's signature. Prints each result and the key store's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionCryptoExample {

    @Test
    public void run() {
        String input = System.getProperty("example.input", "Pass#2024");
        Context context = RuntimeEnvironment.getApplication();
        UnionAlgCrypto crypto = new UnionAlgCrypto(context, "example password");

        // Creates the 1024-bit pair that sign and verify use with 1. Its public key is kept to
        // encrypt the second party's key below.
        String publicKey = crypto.generateKeyPair(1024, 1);
        String signature = crypto.sign(input, 1);
        System.out.println("signature with key 1: " + signature);
        System.out.println("verifies with key 1: " + crypto.verify(input, signature, 1));
        // This is the same signature over the text plus "!", so this line shows what verify
        // returns for a changed text.
        System.out.println("verifies a changed text: " + crypto.verify(input + "!", signature, 1));

        RsaKeyPair imported = RsaCrypto.generateKeyPair(1024, 0x10001);
        // Both halves go to 3, where they are read back below as UnionRSAPublicKey3 and
        // UnionRSAPrivateKey3. The public half is passed with 0 and the private half with 1.
        crypto.importKey(imported.getPublicKey(), 0, 3);
        crypto.importKey(imported.getPrivateKey(), 1, 3);
        String cipher = crypto.encryptByPk(input, imported.getPublicKey());
        System.out.println("encrypted with the imported public key: " + cipher);
        System.out.println("decrypts with its private key to: " + RsaCrypto.decryptByVk(cipher, imported.getPrivateKey()));

        RsaKeyPair party = RsaCrypto.generateKeyPair(1024, 0x10001);
        String partyKeyCipher = crypto.encryptPublicKeyPlaintext(party.getPublicKey(), publicKey);
        // The key was encrypted under key 1's public key, so it is decrypted with 1 and kept at 2,
        // the index the verify call below uses.
        String partyKey = crypto.decryptPublicKeyCipher(partyKeyCipher, 1, 2);
        System.out.println("second party's public key arrived intact: " + party.getPublicKey().equals(partyKey));
        System.out.println("second party's signature verifies with key 2: "
                + crypto.verify(input, RsaCrypto.sign(input, party.getPrivateKey()), 2));

        // The TreeMap prints the entries sorted by name, whatever order the store returns them in.
        Map<String, String> entries = new TreeMap<String, String>(new DataStore(context).get(Arrays.asList(
                "UnionRSAPublicKey1", "UnionRSAPrivateKey1", "UnionRSAPublicKey2",
                "UnionRSAPublicKey3", "UnionRSAPrivateKey3")));
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // Only the first 40 characters are shown. A value shorter than 40 throws
            // StringIndexOutOfBoundsException, and a null value throws NullPointerException.
            System.out.println("store " + entry.getKey() + ": " + entry.getValue().substring(0, 40) + "...");
        }
    }
}
