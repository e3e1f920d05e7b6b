package cn.landania.passguard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard2.BaseKeyboard;
import com.lorvatix.mobile.keyboard2.LetterKeyboard;
import com.lorvatix.mobile.keyboard2.NumericKeyboard;
import com.lorvatix.mobile.sipcryptor.StandInCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The start of 001_com: opens the password field of PassGuardExampleActivity, types the system
 * property example.input by touching SecureKeyboard's own keys, prints getOutput1(), what it
 * decrypts to with the stand-in's key, getOutput3() and getPassLevel(), and saves the screen with
 * the keyboard to target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassGuardExample {

    @Test
    public void run() throws Exception {
        // The default mixes capitals, lower case, a symbol and digits.
        String input = System.getProperty("example.input", "Pass#2024");
        PassGuardExampleActivity activity = Robolectric.setupActivity(PassGuardExampleActivity.class);
        // type and save both work on the window view that opening the field adds, so the field
        // must be opened first.
        ViewGroup keyboard = open(activity.passwordEdit);
        type(keyboard, input);
        String output = activity.passwordEdit.getOutput1();
        System.out.println("typed: " + activity.passwordEdit.getText());
        System.out.println("getOutput1: " + output);
        System.out.println("decrypts to: " + typedText(output));
        System.out.println("getOutput3: " + activity.passwordEdit.getOutput3());
        System.out.println("getPassLevel: " + Arrays.toString(activity.passwordEdit.getPassLevel()));
        save(activity.getWindow().getDecorView(), keyboard, "target/example.png");
    }

    /**
     * Decrypts a value with the stand-in's SM2 key and returns the text after the server random.
     */
    static String typedText(String value) throws Exception {
        return new String(StandInCipher.decryptAfter(0, value, PassGuardExampleActivity.SERVER_RANDOM), StandardCharsets.UTF_8);
    }

    /**
     * Touches the field as a user does and returns the keyboard that it adds to the window.
     */
    static ViewGroup open(PassGuardEdit edit) {
        // (1, 1) lies inside the field, so the touch goes through the field's own handler as a
        // finger would.
        touch(edit, 1, 1);
        // The keyboard is taken to be the last window view added. Any window opened after this
        // touch would be picked instead.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return (ViewGroup) windows.get(windows.size() - 1);
    }

    /**
     * Touches the key showing each character, first going to the page that has it: letters (with
     * shift for capitals), then digits, then symbols, in the order the switch keys lead.
     */
    static void type(ViewGroup keyboard, String text) {
        for (char c : text.toCharArray()) {
            String label = String.valueOf(c);
            // The condition is checked again after every switch, because each touch changes which
            // page is visible.
            for (int turns = 0; find(shown(keyboard), label) == null; turns++) {
                BaseKeyboard page = shown(keyboard);
                // Three switches without a match end in an exception instead of cycling on.
                if (turns > 2) {
                    throw new IllegalArgumentException("no key shows " + label);
                }
                touch(page, page.findViewById(page instanceof LetterKeyboard ? 102 : 103));
            }
            BaseKeyboard page = shown(keyboard);
            // find ignores case, so shift is pressed only when its state differs from the
            // character's case. Other pages do not set case.
            if (page instanceof LetterKeyboard && Character.isUpperCase(c) != ((LetterKeyboard) page).isShifted()) {
                touch(page, page.findViewById(1027));
            }
            touch(page, find(page, label));
        }
    }

    /**
     * Touches the Done key of the page shown.
     */
    static void done(ViewGroup keyboard) {
        BaseKeyboard page = shown(keyboard);
        touch(page, page.findViewById(page instanceof NumericKeyboard ? 106 : 101));
    }

    /**
     * The first visible child is the page, since SecureKeyboard.show hides all pages but one.
     */
    static BaseKeyboard shown(ViewGroup keyboard) {
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            if (keyboard.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (BaseKeyboard) keyboard.getChildAt(i);
            }
        }
        throw new IllegalStateException("no keyboard page is shown");
    }

    /**
     * The key of the page that shows the label in either case; shift sets the case.
     */
    static KeyButton find(BaseKeyboard page, String label) {
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof KeyButton && label.equalsIgnoreCase(((KeyButton) child).getText())) {
                return (KeyButton) child;
            }
        }
        return null;
    }

    /**
     * Presses and releases a finger on the middle of a key of the page.
     */
    static void touch(BaseKeyboard page, View key) {
        // Key positions are relative to the page, which is the view the events are sent to.
        touch(page, key.getLeft() + key.getWidth() / 2, key.getTop() + key.getHeight() / 2);
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one time and one point, a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Running queued main-thread work lets a page switch or the keyboard's window take effect
        // before the next key is looked for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(View screen, View keyboard, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The keyboard is in its own window, so the decor view does not draw it. It is drawn over
        // the bottom of the screen: with a 1920-high screen and a 600-high keyboard, it starts at
        // 1320.
        canvas.translate(0, screen.getHeight() - keyboard.getHeight());
        keyboard.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
