package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import cfca.mobile.sip.SipBox;

/**
 * A screen as an app builds it: one SipBox on the complete keyboard for a password, encrypted with
 * SM2, and one on the number keyboard for a PIN, encrypted with RSA.
 */
public class SipBoxExampleActivity extends Activity {
    /**
     * Both boxes get this server random, and typedText passes it to decryptAfter to find where the
     * typed text starts.
     */
    static final String SERVER_RANDOM = "5f3c9a1e7b2d4086";

    SipBox passwordBox;
    SipBox pinBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        passwordBox = new SipBox(this);
        passwordBox.setHint("Password");
        // The password box uses SM2 and the PIN box RSA 1024; decrypting must use the same
        // algorithm constant.
        passwordBox.setCipherType(SipBox.Algorithm_SM2);
        passwordBox.setRandomKey_S(SERVER_RANDOM);
        passwordBox.setPasswordMaxLength(16);
        layout.addView(passwordBox);

        pinBox = new SipBox(this);
        pinBox.setHint("PIN");
        pinBox.setKeyBoardType(SipBox.NUMBER_KEYBOARD);
        pinBox.setCipherType(SipBox.Algorithm_RSA1024);
        pinBox.setRandomKey_S(SERVER_RANDOM);
        layout.addView(pinBox);

        setContentView(layout);
    }
}
