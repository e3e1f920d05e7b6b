/*
 * Exercises RepeatKeyboardView under Robolectric with native graphics. page() builds a keyboard
 * model from geometry and keys. show() installs that model as the activity's content, with a
 * listener that turns each callback into a string in events. touch() sends a one-finger event at a
 * key's centre and then advances the main looper's clock, so that delayed work such as key repeat
 * can run. Tests compare the recorded strings, in order, against expected lists, or read pixels
 * from a bitmap the view drew into.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepeatKeyboardViewTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own activity, view and
     * event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RepeatKeyboardView view = new RepeatKeyboardView(activity);
    private final List<String> events = new ArrayList<>();

    /**
     * A keyboard page built as a manager builds it: geometry, then keys, then the model.
     */
    private SipKeyboardLayout page(SIPKeyboardType type, int width, int height) {
        // Any type other than QWERTY or number falls through to the symbol geometry.
        KeyboardLayout geometry = type == SIPKeyboardType.QWERT_KEYBOARD ? KeyboardLayout.createQwerty(width, height)
                : type == SIPKeyboardType.NUMBER_KEYBOARD ? KeyboardLayout.createNumber(width, height)
                : KeyboardLayout.createSymbol(width, height);
        List<Key> keys = new KeyListBuilder(geometry, new KeyboardResources(activity)).buildKeys();
        return new SipKeyboardLayout(type, width, height, keys);
    }

    /**
     * Returns the first key whose code matches and throws when none does, so a test naming a code
     * the page lacks fails here rather than on a null key.
     */
    private Key show(SIPKeyboardType type, int code) {
        SipKeyboardLayout page = page(type, 320, 200);
        view.setKeyboard(page);
        activity.setContentView(view);
        // Each callback is logged with the key's code as a decimal number, so 'q' appears as 113
        // in expected lists; the held flags are not recorded.
        view.addListener(new RepeatKeyboardView.KeyListener() {
            public void onKeyPress(Key key) {
                events.add("press " + key.getCode());
            }

            public void onKeyRelease(Key key, boolean held) {
                events.add("release " + key.getCode());
            }

            public void onKeyRepeat(Key key) {
                events.add("repeat " + key.getCode());
            }

            public void onKeyHold(Key key, boolean held) {
                events.add("hold " + key.getCode());
            }

            public void onCancel() {
                events.add("cancel");
            }
        });
        // Running the pending main-looper tasks lets the view be laid out after setContentView, so
        // its width and key positions are set before a test draws or touches.
        shadowOf(Looper.getMainLooper()).idle();
        for (Key key : page.getKeys()) {
            if (key.getCode() == code) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key " + code);
    }

    private void touch(int action, Key key, long heldMillis) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                key.getX() + key.getWidth() / 2, key.getY() + key.getHeight() / 2, 0));
        // Idling for a duration moves the clock forward by that much and runs any callback the
        // view posted with a delay inside it; a zero duration only runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
    }

    @Test
    public void eachPageDrawsItsKeys() {
        for (SIPKeyboardType type : SIPKeyboardType.values()) {
            // The number page is probed with its '5' key and the other pages with code -3, which
            // show() must find on both the QWERTY and symbol pages.
            Key key = show(type, type == SIPKeyboardType.NUMBER_KEYBOARD ? '5' : -3);
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            assertEquals(320, view.getWidth());
            // A new ARGB_8888 bitmap starts with every pixel 0, so a non-zero pixel two pixels
            // inside the key's left edge shows the view painted there.
            assertNotEquals(0, bitmap.getPixel((int) (key.getX() + 2), (int) (key.getY() + key.getHeight() / 2)));
        }
    }

    @Test
    public void drawBeforeLayoutDrawsNothing() {
        view.setKeyboard(page(SIPKeyboardType.NUMBER_KEYBOARD, 320, 200));
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // The view was never attached, so its size stays 0 and the test passes as long as draw
        // returns without throwing.
        assertEquals(0, view.getWidth());
    }

    @Test
    public void touchOnAKeyReportsHoldAndReleaseWithItsCode() {
        Key q = show(SIPKeyboardType.QWERT_KEYBOARD, 'q');
        touch(MotionEvent.ACTION_DOWN, q, 50);
        touch(MotionEvent.ACTION_UP, q, 50);
        // A single finger gets hold on down and release on up, with no press.
        assertEquals(List.of("hold 113", "release 113"), events);
    }

    @Test
    public void aSecondFingerPressesAndReleasesItsOwnKey() {
        Key q = show(SIPKeyboardType.QWERT_KEYBOARD, 'q');
        touch(MotionEvent.ACTION_DOWN, q, 50);
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = q.getX() + q.getWidth() / 2;
        at[0].y = at[1].y = q.getY() + q.getHeight() / 2;
        // The second pointer sits one and a half key widths from q's left edge, in the middle of
        // the next key, whose code is 119.
        at[1].x = q.getX() + q.getWidth() * 3 / 2;
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
            // Pointer index 1 is shifted into the action, so both events concern the second finger
            // while the first stays down on q.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                    2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A second finger coming down turns the first finger's hold on q into a press before the
        // new key's hold; lifting the second finger releases only its own key.
        assertEquals(List.of("hold 113", "press 113", "hold 119", "release 119"), events);
    }

    @Test
    public void deleteRepeatsWhileHeldAndStopsOnRelease() {
        Key delete = show(SIPKeyboardType.NUMBER_KEYBOARD, -3);
        touch(MotionEvent.ACTION_DOWN, delete, 650);
        touch(MotionEvent.ACTION_UP, delete, 1000);
        // Holding delete for 650 ms gives exactly two repeats, both before the release; the 1000
        // ms idle after the up checks that none follow it.
        assertEquals(List.of("hold -3", "repeat -3", "repeat -3", "release -3"), events);
    }

    @Test
    public void liftingOffTheKeysStopsTheRepeat() {
        Key delete = show(SIPKeyboardType.NUMBER_KEYBOARD, -3);
        touch(MotionEvent.ACTION_DOWN, delete, 0);
        long now = SystemClock.uptimeMillis();
        // The up comes at (-10, -10), off every key.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -10, -10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Lifting off the keys reports a press of the held key instead of a release, and the 1000
        // ms idle shows the repeat stopped with it.
        assertEquals(List.of("hold -3", "press -3"), events);
    }

    @Test
    public void touchOutsideReportsCancel() {
        Key enter = show(SIPKeyboardType.SYMBOL_KEYBOARD, 10);
        // ACTION_OUTSIDE gives only cancel, with no hold or release for the key under the event.
        touch(MotionEvent.ACTION_OUTSIDE, enter, 0);
        assertEquals(List.of("cancel"), events);
    }
}
