package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.grid.GridSipEditText;

/**
 * A screen as an app builds it: one SipEditText on the complete keyboard for a password, encrypted
 * with SM2, and one 6-cell GridSipEditText on the shuffled number keyboard for a PIN, encrypted with
 * RSA.
 */
public class SipEditTextExampleActivity extends Activity {
    /**
     * Shared by both fields and by SipEditTextExample.typedText, which needs the same value to
     * recover the typed text.
     */
    static final String SERVER_RANDOM = "5f3c9a1e7b2d4086";

    SipEditText passwordEdit;
    GridSipEditText pinGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        passwordEdit = new SipEditText(this);
        passwordEdit.setHint("Password");
        passwordEdit.setSipKeyBoardType(SipEditText.COMPLETE_KEYBOARD);
        passwordEdit.setCipherType(SipEditText.Algorithm_SM2);
        passwordEdit.setServerRandom(SERVER_RANDOM);
        // Allows up to 16 characters; the default example input has 9.
        passwordEdit.setPasswordMaxLength(16);
        passwordEdit.setKeyAnimation(true);
        layout.addView(passwordEdit);

        pinGrid = new GridSipEditText(this, 6);
        pinGrid.setSipKeyBoardType(SipEditText.NUMBER_KEYBOARD);
        // Makes the number pad shuffle its digits, so the example finds keys by their labels and
        // not by their positions.
        pinGrid.setNumDisorder(true);
        pinGrid.setCipherType(SipEditText.Algorithm_RSA1024);
        pinGrid.setServerRandom(SERVER_RANDOM);
        // Converts 48 dp to pixels, so the row keeps its height across screen densities.
        layout.addView(pinGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                GridSipEditText.dp2px(this, 48)));

        setContentView(layout);
    }
}
