/*
 * Robolectric tests of SipCryptor through the typed and typedData helpers. Typed text comes back
 * from the encrypted value under key algorithm types 0 and 1, and output type 1 gives the text's
 * SHA-256 instead. Deleting and clearing change the input, and a parcelled copy still works after
 * the original is finalized. Two inputs can be compared, and failing calls throw a CodeException
 * with a code and a message in the chosen language, besides logging a line.
 */
package com.lorvatix.mobile.hke.sipcryptor;

import static com.lorvatix.mobile.hke.sipcryptor.SipCryptorExample.typed;
import static com.lorvatix.mobile.hke.sipcryptor.SipCryptorExample.typedData;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.lorvatix.mobile.hke.sipedit.ErrorCode;
import com.lorvatix.mobile.hke.util.log.LogDelegate;
import com.lorvatix.mobile.hke.util.log.LogcatLogger;
import com.lorvatix.mobile.hke.util.log.Logger;
import com.lorvatix.mobile.log.CodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SipCryptorTest {

    @Test
    public void valueDecryptsToTheTypedTextUnderSm2AndRsaOrToItsHash() throws Exception {
        SipCryptor cryptor = typed("aB3$");
        // typedData's first argument matches the cryptor's key algorithm type: 0 here, then 1
        // after setKeyAlgType(1). Output type 2 decrypts to the typed UTF-8 bytes.
        assertEquals("aB3$", new String(typedData(0, cryptor.getEncryptedValue(2)), StandardCharsets.UTF_8));
        cryptor.setKeyAlgType(1);
        assertEquals("aB3$", new String(typedData(1, cryptor.getEncryptedValue(2)), StandardCharsets.UTF_8));
        // Output type 1 is the SHA-256 of the UTF-8 text, not the text itself.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("aB3$".getBytes(StandardCharsets.UTF_8)),
                typedData(1, cryptor.getEncryptedValue(1)));
    }

    @Test
    public void deleteAndClearChangeTheInput() throws Exception {
        SipCryptor cryptor = typed("abc");
        assertTrue(cryptor.deleteCharacter());
        assertEquals("ab", new String(typedData(0, cryptor.getEncryptedValue(2)), StandardCharsets.UTF_8));
        cryptor.clearAllCharacters();
        // Nothing is left after clearing, so delete reports false.
        assertFalse(cryptor.deleteCharacter());
    }

    @Test
    public void aParcelledCopyKeepsTheInputWhenTheOriginalIsCollected() throws Throwable {
        SipCryptor cryptor = typed("abc");
        Parcel parcel = Parcel.obtain();
        cryptor.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SipCryptor copy = SipCryptor.CREATOR.createFromParcel(parcel);
        // Calls finalize directly, as the collector would, before the copy is read. The copy must
        // still decrypt to abc.
        cryptor.finalize();
        assertEquals("abc", new String(typedData(0, copy.getEncryptedValue(2)), StandardCharsets.UTF_8));
    }

    @Test
    public void checkInputValueMatchComparesTwoInputs() {
        assertTrue(typed("pin42").checkInputValueMatch(typed("pin42")));
        assertFalse(typed("pin42").checkInputValueMatch(typed("pin43")));
    }

    @Test
    public void failuresCarryErrorCodesAndLocalisedMessages() {
        List<String> logged = new ArrayList<>();
        // Captures every message. The subList(1, ...) below leaves the first one out of the
        // comparison.
        Logger.setDelegate(new LogDelegate() {
            public boolean isLoggable(int level) {
                return true;
            }

            public void log(String method, String message) {
                logged.add(message);
            }
        });
        try {
            SipCryptor cryptor = SipCryptor.create();
            // Before setLanguage(1) the message is in Chinese; after it, messages come in English.
            assertFailure(cryptor, 2, ErrorCode.HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY, "输入内容为空");
            cryptor.setLanguage(1);
            // -7 is not a mapped value, so the insert fails and logs 11010007.
            assertFalse(cryptor.insertMappedValue(-7));
            // Maps x and inserts it, so the input is no longer empty; output type 3 is then
            // rejected.
            cryptor.insertMappedValue(cryptor.getMappedValue("x"));
            assertFailure(cryptor, 3, ErrorCode.HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE, "Output value type is invalid");
            // A keyword equal to the input makes output type 2 fail.
            cryptor.setKeywords(Collections.singletonList("x"));
            assertFailure(cryptor, 2, ErrorCode.HKESIPKIT_ERROR_MATCH_KEYWORDS, "Password is similar to keyword");
            // An empty and a non-hex server random log different codes, and type 7 is refused.
            // These three calls are checked only through the log lines below.
            cryptor.setServerRandom("");
            cryptor.setServerRandom("not hex");
            cryptor.setKeyAlgType(7);
            assertEquals(List.of("insertMappedValue failed: 11010007", "getEncryptedValue failed: 11010006",
                    "getEncryptedValue failed: 1101000d", "setServerRandom failed: 11010003",
                    "setServerRandom failed: 11010004", "setKeyAlgType failed: 1101000a"), logged.subList(1, logged.size()));
        } finally {
            // Restores the default logger even when an assertion fails, so later tests don't log
            // into this list.
            Logger.setDelegate(LogcatLogger.getInstance());
        }
    }

    private static void assertFailure(SipCryptor cryptor, int outputType, int code, String message) {
        try {
            cryptor.getEncryptedValue(outputType);
            // fail throws an AssertionError, which the CodeException catch does not take, so a
            // call that succeeds fails the test.
            fail("no error for code " + Integer.toHexString(code));
        } catch (CodeException e) {
            assertEquals(code, e.getCode());
            assertEquals(message, e.getMessage());
        }
    }
}
