package com.lorvatix.mobile.sipedit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.lorvatix.mobile.hke.sipkeyboard.Key;
import com.lorvatix.mobile.hke.sipkeyboard.RepeatKeyboardView;
import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.hke.sipkeyboard.SipKeyboardLayout;
import com.lorvatix.mobile.sipcryptor.StandInCipher;
import com.lorvatix.mobile.sipkeyboard.SipResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start of 006_mobile: opens the password field of SipEditTextExampleActivity, types the system
 * property example.input by touching the keyboard view at each key's place, prints getEncryptData(),
 * what it decrypts to with the stand-in's key and getCipherAttributes(), and saves the screen with
 * the keyboard window to target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SipEditTextExample {

    @Test
    public void run() throws Exception {
        // The default needs shift, both pages and symbols, so a run without the property exercises
        // every switch.
        String input = System.getProperty("example.input", "Pass#2024");
        SipEditTextExampleActivity activity = Robolectric.setupActivity(SipEditTextExampleActivity.class);
        RepeatKeyboardView keyboard = open(activity.passwordEdit);
        type(keyboard, input);
        SipResult result = activity.passwordEdit.getEncryptData();
        System.out.println("typed: " + activity.passwordEdit.getText());
        System.out.println("encrypted input: " + result.getEncryptInput());
        System.out.println("encrypted client random: " + result.getEncryptRandomNum());
        System.out.println("decrypts to: " + typedText(SipEditText.CIPHER_TYPE_SM2, result.getEncryptInput()));
        System.out.println("cipher attributes: " + Arrays.toString(activity.passwordEdit.getCipherAttributes()));
        save(activity.getWindow().getDecorView(), keyboard, "target/example.png");
    }

    /**
     * Decrypts a value with the stand-in's key and returns the text that follows the server random.
     */
    static String typedText(int algorithm, String value) throws Exception {
        return new String(StandInCipher.decryptAfter(algorithm, value, SipEditTextExampleActivity.SERVER_RANDOM), StandardCharsets.UTF_8);
    }

    /**
     * Touches the field as a user does and returns the keyboard view that its window shows.
     */
    static RepeatKeyboardView open(SipEditText edit) {
        long now = SystemClock.uptimeMillis();
        // A down alone at (1, 1) inside the field opens the keyboard.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Lets the posted window add run before the window list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // From the newest window back, so a keyboard window still listed from an earlier show
        // loses.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof RepeatKeyboardView) {
                return (RepeatKeyboardView) windows.get(i);
            }
        }
        throw new IllegalStateException("no keyboard window is shown");
    }

    /**
     * The page the keyboard view shows.
     */
    static SipKeyboardLayout page(RepeatKeyboardView keyboard) {
        // Reads the private field by name; renaming it breaks every caller here and in the tests.
        return ReflectionHelpers.getField(keyboard, "keyboardModel");
    }

    /**
     * Touches the key of each character, first switching to the symbol page for digits and symbols
     * and back for letters, and turning shift on or off for the letter's case.
     */
    static void type(RepeatKeyboardView keyboard, String text) {
        for (char c : text.toCharArray()) {
            // Read again for each character, since a switch key replaces the page.
            SIPKeyboardType type = page(keyboard).getKeyboardType();
            if (type == SIPKeyboardType.QWERT_KEYBOARD && !Character.isLetter(c)) {
                // -2 goes to the symbol page and -4 back, as the tests assert.
                touch(keyboard, -2);
            } else if (type == SIPKeyboardType.SYMBOL_KEYBOARD && Character.isLetter(c)) {
                touch(keyboard, -4);
            }
            // isHeld is the shift state, and shift stays on after a letter, so "Pa" touches -1, p,
            // -1, a.
            if (Character.isLetter(c) && Character.isUpperCase(c) != keyboard.isHeld()) {
                touch(keyboard, -1);
            }
            // Letter keys carry lower-case codes; digits and symbols pass through toLowerCase
            // unchanged.
            touch(keyboard, Character.toLowerCase(c));
        }
    }

    /**
     * Presses and releases a finger on the middle of the key with the code.
     */
    static void touch(RepeatKeyboardView keyboard, int code) {
        Key key = page(keyboard).findKeyByCode(code);
        if (key == null) {
            throw new IllegalArgumentException("no key " + code + " on " + page(keyboard).getKeyboardType());
        }
        float x = key.getX() + key.getWidth() / 2;
        float y = key.getY() + key.getHeight() / 2;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            // Each down and up gets 20 ms of looper time so its callbacks run before the next
            // touch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void save(View screen, View keyboard, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The keyboard lives in its own window, so it is drawn over the bottom: a 800-tall screen
        // and 200-tall keyboard put it at y 600.
        canvas.translate(0, screen.getHeight() - keyboard.getHeight());
        keyboard.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
