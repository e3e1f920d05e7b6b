package com.lorvatix.mobile.device;

import com.lorvatix.mobile.log.CodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of 004_device: encrypts the IMEI, MAC and server random given as the system properties
 * example.imei, example.mac and example.serverRandom with RSA and with SM2, hashing both first, and
 * prints each envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSecCryptorExample {

    @Test
    public void run() throws CodeException {
        // Each default applies only when the matching system property is not set.
        String imei = System.getProperty("example.imei", "860000000000001");
        String mac = System.getProperty("example.mac", "00:11:22:33:44:55");
        String serverRandom = System.getProperty("example.serverRandom", "0123456789abcdef");
        DeviceSecCryptor cryptor = DeviceSecCryptor.getInstatnce();
        System.out.println("DeviceSecCryptor " + DeviceSecCryptor.getVersion());
        // Runs RSA first, then SM2, with the same inputs and hashing.
        for (int cipher : new int[]{DeviceSecCryptor.CIPHER_RSA, DeviceSecCryptor.CIPHER_SM2}) {
            // WITH_HASH hashes both IMEI and MAC before they are encrypted.
            SecResult result = cryptor.getEncryptedInfo(cipher, DeviceSecCryptor.WITH_HASH, serverRandom, imei, mac);
            System.out.println((cipher == DeviceSecCryptor.CIPHER_RSA ? "RSA" : "SM2")
                    + " encryptedRC=" + result.getEncryptedRC() + " encryptedInfo=" + result.getEncryptedInfo());
        }
    }
}
