package cn.landania.passguard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * A screen as an app builds it: one PassGuardEdit on the letter keyboard for a password and one on
 * the number pad for a PIN, both encrypted under the server random.
 */
public class PassGuardExampleActivity extends Activity {
    /**
     * typedText decrypts with this same constant, so both fields and the example change together
     * when it changes.
     */
    static final String SERVER_RANDOM = "5f3c9a1e7b2d4086";

    PassGuardEdit passwordEdit;
    PassGuardEdit pinEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        passwordEdit = new PassGuardEdit(this);
        passwordEdit.setHint("Password");
        passwordEdit.setCipherKey(SERVER_RANDOM);
        passwordEdit.setButtonPress(true);
        // The password field takes up to 16 characters on the letter keyboard.
        passwordEdit.setMaxLength(16);
        layout.addView(passwordEdit);

        pinEdit = new PassGuardEdit(this);
        pinEdit.setHint("PIN");
        // The PIN field uses the number pad and takes up to 6 characters.
        pinEdit.useNumberPad(true);
        pinEdit.setCipherKey(SERVER_RANDOM);
        pinEdit.setMaxLength(6);
        layout.addView(pinEdit);

        setContentView(layout);
    }
}
