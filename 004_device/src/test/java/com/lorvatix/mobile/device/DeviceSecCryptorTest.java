/*
 * Checks DeviceSecCryptor's envelopes of device info, its plain-text hashing and its input checks.
 * Lengths are measured after Base64 decoding. Each rejected input must throw a CodeException with
 * its own code, and the log test also expects the code for empty plain text in the MLog file.
 */
package com.lorvatix.mobile.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class DeviceSecCryptorTest {
    private final DeviceSecCryptor cryptor = DeviceSecCryptor.getInstatnce();

    /**
     * The basic decoder throws IllegalArgumentException on line breaks or any character outside
     * the Base64 alphabet, so the envelopes must be unwrapped Base64.
     */
    private static int decodedLength(String base64) {
        return Base64.getDecoder().decode(base64).length;
    }

    @Test
    public void encryptsDeviceInfoWithTheChosenKeyAndHash() throws CodeException {
        SecResult rsa = cryptor.getEncryptedInfo(DeviceSecCryptor.CIPHER_RSA, DeviceSecCryptor.WITHOUT_HASH, "5a5a", "860000000000001", "00:11:22:33:44:55");
        SecResult sm2 = cryptor.getEncryptedInfo(DeviceSecCryptor.CIPHER_SM2, DeviceSecCryptor.WITHOUT_HASH, "5a5a", "860000000000001", "00:11:22:33:44:55");
        assertEquals(0, rsa.getErrorCode());
        assertEquals(0, sm2.getErrorCode());
        // A 1024-bit RSA block, against an SM2 C1 point, C3 digest and 16-byte C2.
        assertEquals(128, decodedLength(rsa.getEncryptedRC()));
        assertEquals(65 + 32 + 16, decodedLength(sm2.getEncryptedRC()));
        // "IMEI:MAC" in plain is 33 bytes; hashed it is two SHA-1 hex digests, 81 bytes.
        assertEquals(48, decodedLength(sm2.getEncryptedInfo()));
        SecResult hashed = cryptor.getEncryptedInfo(DeviceSecCryptor.CIPHER_SM2, DeviceSecCryptor.WITH_HASH, "5a5a", "860000000000001", "00:11:22:33:44:55");
        assertEquals(96, decodedLength(hashed.getEncryptedInfo()));
        // Only inequality is checked; the two envelopes come from separate calls with different
        // hash flags.
        assertNotEquals(sm2.getEncryptedRC(), hashed.getEncryptedRC());
    }

    @Test
    public void hashesPlainText() throws CodeException {
        // The result is 40 hex characters, a 20-byte digest, with no cipher applied.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", cryptor.getEncryptedInfo("abc").getEncryptedInfo());
    }

    @Test
    public void rejectsMissingInputWithItsCodeAndLogsIt() throws Exception {
        File log = File.createTempFile("cfcalog", ".log");
        // Logging goes to a temp file before the failing calls, so the code they log can be read
        // back from it afterwards.
        MLog.init(log.getPath(), 100 * 1024);
        // An empty server random, a null IMEI, an empty MAC and empty plain text each have their
        // own code.
        expectCode(0x80070057, () -> cryptor.getEncryptedInfo(DeviceSecCryptor.CIPHER_RSA, DeviceSecCryptor.WITH_HASH, "", "1", "2"));
        expectCode(0x20531002, () -> cryptor.getEncryptedInfo(DeviceSecCryptor.CIPHER_RSA, DeviceSecCryptor.WITH_HASH, "5a", null, "2"));
        expectCode(0x20531001, () -> cryptor.getEncryptedInfo(DeviceSecCryptor.CIPHER_RSA, DeviceSecCryptor.WITH_HASH, "5a", "1", ""));
        expectCode(0x20531003, () -> cryptor.getEncryptedInfo(""));
        // An empty IMEI is accepted: only a null one fails.
        assertEquals(0, cryptor.getEncryptedInfo(DeviceSecCryptor.CIPHER_SM2, DeviceSecCryptor.WITH_HASH, "5a", "", "2").getErrorCode());
        MLog.fini();
        // String concatenation prints the code in decimal, so the log must contain 542314499.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("error new CodeException :" + 0x20531003));
    }

    /**
     * Runnable cannot throw the checked CodeException, so the lambdas need this interface.
     */
    private interface Call {
        void run() throws CodeException;
    }

    private static void expectCode(int code, Call call) {
        try {
            call.run();
            // fail throws an AssertionError, which the catch below does not take, so a missing
            // exception fails the test.
            fail("no CodeException for code " + code);
        } catch (CodeException e) {
            assertEquals(code, e.getCode());
        }
    }
}
