package com.lorvatix.mobile.sipkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.StandInCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cfca.mobile.sip.SipBox;
import cfca.mobile.sip.SipResult;

/**
 * The start of 002_com: opens the password SipBox of SipBoxExampleActivity, types the system
 * property example.input on its own keys, prints the encrypted result and what it decrypts to with
 * the stand-in's key, and saves the screen with the keyboard to target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SipBoxExample {

    @Test
    public void run() throws Exception {
        // The default mixes capitals, lower case, digits and a symbol, so all three keyboard pages
        // are used.
        String input = System.getProperty("example.input", "Pass#2024");
        SipBoxExampleActivity activity = Robolectric.setupActivity(SipBoxExampleActivity.class);
        SipKeyboardView keyboard = open(activity.passwordBox);
        type(keyboard, input);
        System.out.println("typed: " + activity.passwordBox.getText());
        // getValue throws CodeException when the input breaks a length rule; the code is printed
        // in hex.
        try {
            SipResult result = activity.passwordBox.getValue();
            System.out.println("encrypted password: " + result.getEncryptPassword());
            System.out.println("encrypted client random: " + result.getEncryptRandomNum());
            System.out.println("decrypts to: " + typedText(SipBox.Algorithm_SM2, result.getEncryptPassword()));
        } catch (CodeException e) {
            System.out.println("rejected with code 0x" + Integer.toHexString(e.getCode()) + ": " + e.getMessage());
        }
        // The keyboard lives in a separate popup window, so it is drawn onto the screen bitmap
        // separately, at the bottom.
        save(activity.getWindow().getDecorView(), keyboard.getContentView(), "target/example.png");
    }

    /**
     * Decrypts a value with the stand-in's key and returns the text that follows the server random.
     */
    static String typedText(int algorithm, String value) throws Exception {
        return new String(StandInCipher.decryptAfter(algorithm, value, SipBoxExampleActivity.SERVER_RANDOM), StandardCharsets.UTF_8);
    }

    /**
     * Touches the box as a user does and returns the keyboard window that it opens.
     */
    static SipKeyboardView open(SipBox box) {
        long now = SystemClock.uptimeMillis();
        // A real ACTION_DOWN at (1, 1); idling the main looper lets the popup show before it is
        // fetched.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return (SipKeyboardView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the key showing each character, first turning the shift key to capitals or to the
     * symbol page where the character needs it.
     */
    static void type(SipKeyboardView keyboard, String text) {
        for (char c : text.toCharArray()) {
            // Page 0 is lower case and digits, 1 is capitals and 2 is symbols, matching page()
            // below.
            int page = Character.isUpperCase(c) ? 1 : Character.isLetterOrDigit(c) ? 0 : 2;
            // Each click of shift moves to another page. A null shift button skips page switching
            // entirely.
            while (keyboard.getShiftButton() != null && page(keyboard) != page) {
                keyboard.getShiftButton().performClick();
            }
            key(keyboard, String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static KeyView key(SipKeyboardView keyboard, String label) {
        // All key lists are searched, but only visible keys match, so a label on a hidden page is
        // ignored.
        List<KeyView> keys = new ArrayList<KeyView>(keyboard.getNumberKeys());
        keys.addAll(keyboard.getLetterKeys());
        keys.addAll(keyboard.getSymbolKeys());
        for (KeyView key : keys) {
            if (key.getVisibility() == View.VISIBLE && label.equals(key.getLabel())) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key shows " + label);
    }

    private static int page(SipKeyboardView keyboard) {
        // A visible first symbol key means the symbol page; otherwise the first letter key's case
        // tells capitals from lower case.
        if (keyboard.getSymbolKeys().get(0).getVisibility() == View.VISIBLE) {
            return 2;
        }
        return keyboard.getLetterKeys().get(0).isUpperCase() ? 1 : 0;
    }

    private static void save(View screen, View keyboard, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The keyboard's top is placed at screen height minus keyboard height: with 1920 and 600
        // it is drawn from y 1320.
        canvas.translate(0, screen.getHeight() - keyboard.getHeight());
        keyboard.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
