/*
 * Checks that a SipCryptor rebuilt from a Parcel keeps its typed input after the original's
 * finalize has run.
 */
package com.lorvatix.mobile.sipcryptor;

import static org.junit.Assert.assertArrayEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SipCryptorTest {

    @Test
    public void aParcelledCopyKeepsTheInputWhenTheOriginalIsCollected() throws Throwable {
        SipCryptor cryptor = SipCryptor.create();
        cryptor.insertMappedValue(cryptor.getMappedValue("a"));
        Parcel parcel = Parcel.obtain();
        cryptor.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound before the copy is read.
        parcel.setDataPosition(0);
        SipCryptor copy = SipCryptor.CREATOR.createFromParcel(parcel);
        cryptor.finalize();
        assertArrayEquals(new int[] {1, 0, 1, 0}, copy.getCipherAttributes());
    }
}
