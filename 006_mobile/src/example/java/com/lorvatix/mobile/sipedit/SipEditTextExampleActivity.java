package com.lorvatix.mobile.sipedit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;

/**
 * A screen as an app builds it: one SipEditText on the QWERTY keyboard for a password, encrypted
 * with SM2, and one on the number keyboard for a PIN, encrypted with RSA; both give the original
 * input encrypted, not its hash.
 */
public class SipEditTextExampleActivity extends Activity {
    /**
     * Both fields and the decryption in the example and tests share this value; changing it here
     * changes all of them.
     */
    static final String SERVER_RANDOM = "5f3c9a1e7b2d4086";

    /**
     * Package-private so the example and tests reach the fields directly.
     */
    SipEditText passwordEdit;
    SipEditText pinEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        passwordEdit = new SipEditText(this);
        passwordEdit.setHint("Password");
        passwordEdit.setSipKeyBoardType(SIPKeyboardType.QWERT_KEYBOARD);
        passwordEdit.setCipherType(SipEditText.CIPHER_TYPE_SM2);
        // The original value is what lets the tests decrypt back to the typed text.
        passwordEdit.setOutputValueType(SipEditText.OUTPUT_VALUE_ORIGINAL);
        passwordEdit.setServerRandom(SERVER_RANDOM);
        passwordEdit.setPasswordMaxLength(16);
        passwordEdit.setKeyAnimation(true);
        layout.addView(passwordEdit);

        pinEdit = new SipEditText(this);
        pinEdit.setHint("PIN");
        pinEdit.setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD);
        pinEdit.setCipherType(SipEditText.CIPHER_TYPE_RSA);
        pinEdit.setOutputValueType(SipEditText.OUTPUT_VALUE_ORIGINAL);
        pinEdit.setServerRandom(SERVER_RANDOM);
        // Tests that type more digits raise this first.
        pinEdit.setPasswordMaxLength(6);
        layout.addView(pinEdit);

        setContentView(layout);
    }
}
