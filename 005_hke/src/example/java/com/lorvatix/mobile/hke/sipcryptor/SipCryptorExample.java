package com.lorvatix.mobile.hke.sipcryptor;

import com.lorvatix.mobile.hke.sipedit.ErrorCode;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.StandInCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The start of 005_hke's cryptor: feeds the system property example.input through mapped values,
 * prints the encrypted value under SM2 and RSA and what each decrypts to with the stand-in's keys,
 * compares it with a second cryptor, and shows the localised error messages for a keyword and for
 * an empty server random.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCryptorExample {
    /**
     * Every cryptor built by typed() gets this value, and typedData strips it off after
     * decrypting.
     */
    static final String SERVER_RANDOM = "5f3c9a1e7b2d4086";

    @Test
    public void run() throws Exception {
        String input = System.getProperty("example.input", "Pass#2024");
        SipCryptor cryptor = typed(input);
        // Algorithm 0 is printed as SM2 and 1 as RSA.
        for (int algorithm = 0; algorithm <= 1; algorithm++) {
            cryptor.setKeyAlgType(algorithm);
            String value = cryptor.getEncryptedValue(2);
            System.out.println((algorithm == 0 ? "SM2" : "RSA") + " value: " + value);
            System.out.println("decrypts to: " + new String(typedData(algorithm, value), StandardCharsets.UTF_8));
        }
        // The second cryptor has the same server random and input, so it should match.
        System.out.println("a second cryptor with the same input matches: " + cryptor.checkInputValueMatch(typed(input)));

        // The keyword is the first three characters of the input, or all of it when shorter.
        // getEncryptedValue should then throw.
        cryptor.setKeywords(Collections.singletonList(input.substring(0, Math.min(3, input.length()))));
        for (int language = 0; language <= 1; language++) {
            cryptor.setLanguage(language);
            try {
                cryptor.getEncryptedValue(2);
            } catch (CodeException e) {
                System.out.println("keyword error " + Integer.toHexString(e.getCode()) + ": " + e.getMessage());
            }
            System.out.println("empty server random: " + ErrorCode.getSipErrorMessage(language,
                    ErrorCode.HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY));
        }
    }

    /**
     * A cryptor with the server random set and the text typed through mapped values.
     */
    static SipCryptor typed(String text) {
        SipCryptor cryptor = SipCryptor.create();
        cryptor.setServerRandom(SERVER_RANDOM);
        for (char c : text.toCharArray()) {
            // Each character goes in only as its mapped value, never as the raw character.
            cryptor.insertMappedValue(cryptor.getMappedValue(String.valueOf(c)));
        }
        return cryptor;
    }

    /**
     * Decrypts a value with the stand-in's key and returns what follows the server random.
     */
    static byte[] typedData(int algorithm, String value) throws Exception {
        return StandInCipher.decryptAfter(algorithm, value, SERVER_RANDOM);
    }
}
