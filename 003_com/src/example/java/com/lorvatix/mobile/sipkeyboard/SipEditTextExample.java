package com.lorvatix.mobile.sipkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvatix.mobile.sipcryptor.StandInCipher;
import com.lorvatix.mobile.sipedit.SipEditText;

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

/**
 * The start of 003_com: types the system property example.input on the password field's own keys
 * and its digits on the PIN grid's shuffled number pad, prints each encrypted result and what it
 * decrypts to with the stand-in's keys, and saves the screen with the keyboard to
 * target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SipEditTextExample {

    @Test
    public void run() throws Exception {
        // The default mixes upper case, lower case, a symbol and digits, so every keyboard page
        // gets typed.
        String input = System.getProperty("example.input", "Pass#2024");
        SipEditTextExampleActivity activity = Robolectric.setupActivity(SipEditTextExampleActivity.class);
        KeyboardPopup keyboard = open(activity.passwordEdit);
        type(keyboard, input);
        System.out.println("typed: " + activity.passwordEdit.getText());
        print("password", SipEditText.Algorithm_SM2, activity.passwordEdit.getEncryptData());

        // The number pad has only digits, so "Pass#2024" gives "2024".
        String digits = input.replaceAll("[^0-9]", "");
        KeyboardPopup pad = open(activity.pinGrid.getSipEditText());
        type(pad, digits);
        System.out.println("typed " + digits + " on the grid, cells: " + cells(activity.pinGrid));
        print("PIN", SipEditText.Algorithm_RSA1024, activity.pinGrid.getEncryptData());
        // The popup is drawn separately because it is a window of its own and not part of the
        // decor view.
        save(activity.getWindow().getDecorView(), pad.getContentView(), "target/example.png");
    }

    /**
     * The grid's cells in order, '#' for a filled one and '_' for an empty one.
     */
    static String cells(ViewGroup grid) {
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof EditText) {
                cells.append(((EditText) child).getText().length() > 0 ? '#' : '_');
            } else if (child instanceof ViewGroup) {
                // Nested groups are walked too, so cells wrapped in layouts are counted in order.
                cells.append(cells((ViewGroup) child));
            }
        }
        return cells.toString();
    }

    private static void print(String name, int algorithm, SipResult result) throws Exception {
        System.out.println("encrypted " + name + ": " + result.getEncryptInput());
        System.out.println("encrypted client random: " + result.getEncryptRandomNum());
        System.out.println("decrypts to: " + typedText(algorithm, result.getEncryptInput()));
    }

    /**
     * Decrypts a value with the stand-in's key and returns the text that follows the server random.
     */
    static String typedText(int algorithm, String value) throws Exception {
        return new String(StandInCipher.decryptAfter(algorithm, value, SipEditTextExampleActivity.SERVER_RANDOM), StandardCharsets.UTF_8);
    }

    /**
     * Touches the field as a user does and returns the keyboard popup that shows.
     */
    static KeyboardPopup open(SipEditText edit) {
        long now = SystemClock.uptimeMillis();
        // A single down event at (1, 1), with no up event, is what opens the keyboard here.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the queued main-thread work so the popup is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if no popup was shown, and throws ClassCastException if the latest one is
        // not a KeyboardPopup.
        return (KeyboardPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the key showing each character, first turning the shift key to capitals or to the
     * symbol keys where the character needs it.
     */
    static void type(KeyboardPopup keyboard, String text) {
        for (char c : text.toCharArray()) {
            // Pages are 0 lower case, 1 upper case and 2 symbols. Digits show on pages 0 and 1, so
            // a digit stays on the current page unless that page is 2, which moves to 1.
            int page = Character.isUpperCase(c) ? 1 : Character.isLowerCase(c) ? 0
                    : Character.isDigit(c) ? Math.min(page(keyboard), 1) : 2;
            // The number pad has no shift button, so it never changes page. Each click moves one
            // page on and wraps, so at most two clicks are needed.
            while (keyboard.shiftButton != null && page(keyboard) != page) {
                keyboard.shiftButton.performClick();
            }
            key(keyboard, String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static KeyButton key(KeyboardPopup keyboard, String label) {
        // Only visible keys match, so a digit is not found while the symbol page hides the digit
        // keys.
        List<KeyButton> keys = new ArrayList<KeyButton>(keyboard.digitKeys);
        keys.addAll(keyboard.letterKeys);
        keys.addAll(keyboard.alternateKeys);
        for (KeyButton key : keys) {
            if (key.getVisibility() == View.VISIBLE && label.equals(key.getText())) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key shows " + label);
    }

    private static int page(KeyboardPopup keyboard) {
        // Without letter keys this is the number pad, which has one page.
        if (keyboard.letterKeys.isEmpty()) {
            return 0;
        }
        // The symbol page is the only state that shows the alternate keys.
        if (keyboard.alternateKeys.get(0).getVisibility() == View.VISIBLE) {
            return 2;
        }
        return keyboard.letterKeys.get(0).getCaseMode() ? 1 : 0;
    }

    private static void save(View screen, View keyboard, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Moves the origin so the keyboard's bottom meets the screen's. For example, a 1920-high
        // screen and a 700-high keyboard draw the keyboard from y 1220.
        canvas.translate(0, screen.getHeight() - keyboard.getHeight());
        keyboard.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
