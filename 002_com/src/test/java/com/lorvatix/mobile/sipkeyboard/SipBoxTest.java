/*
 * Robolectric tests that drive the two SipBox fields of a fresh SipBoxExampleActivity through
 * SipBoxExample's open, type and key helpers. They decrypt what getValue returns under SM2 and
 * both RSA types. They also check shuffled number keys, length limits and error codes, the done
 * title, the order of delegator callbacks, the key popup in each orientation, and a SipCryptor's
 * regex check, input compare and handle after release.
 */
package com.lorvatix.mobile.sipkeyboard;

import static com.lorvatix.mobile.sipkeyboard.SipBoxExample.key;
import static com.lorvatix.mobile.sipkeyboard.SipBoxExample.open;
import static com.lorvatix.mobile.sipkeyboard.SipBoxExample.type;
import static com.lorvatix.mobile.sipkeyboard.SipBoxExample.typedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SipBoxTest {
    private SipBoxExampleActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SipBoxExampleActivity.class);
    }

    /**
     * getValue throws CodeException when the input breaks a rule, so the tests that use this
     * helper fail with that code.
     */
    private static String decrypt(int algorithm, SipBox box) throws Exception {
        return typedText(algorithm, box.getValue().getEncryptPassword());
    }

    @Test
    public void typedKeysDecryptToTheTextUnderSm2AndRsa() throws Exception {
        SipBox box = activity.passwordBox;
        type(open(box), "aB3#x9~Z");
        // Mixed case, digits and symbols need the shift key to turn through the letter, capital
        // and symbol pages.
        assertEquals("aB3#x9~Z", decrypt(SipBox.Algorithm_SM2, box));
        // Changing the cipher type after typing still yields the same text, so getValue encrypts
        // the held input under whatever type is current.
        box.setCipherType(SipBox.Algorithm_RSA1024);
        assertEquals("aB3#x9~Z", decrypt(SipBox.Algorithm_RSA1024, box));
        box.setCipherType(SipBox.Algorithm_RSA1024_OPEN_PLATFORM);
        assertEquals("aB3#x9~Z", decrypt(SipBox.Algorithm_RSA1024_OPEN_PLATFORM, box));
    }

    @Test
    public void numberKeyboardTypesTheDigitShownOnEachKey() throws Exception {
        SipBox box = activity.pinBox;
        box.setPasswordMaxLength(10);
        SipKeyboardView keyboard = open(box);
        // Labels are read after the shuffle, so each click must type the digit its key now shows.
        keyboard.setRandomKeys(true);
        StringBuilder shown = new StringBuilder();
        for (KeyView key : keyboard.getNumberKeys()) {
            shown.append(key.getLabel());
            key.performClick();
        }
        // The number keyboard has ten digit keys.
        assertEquals(10, shown.length());
        assertEquals(shown.toString(), decrypt(SipBox.Algorithm_RSA1024, box));
        // Delete removes only the last digit, leaving the first nine.
        keyboard.getDeleteButton().performClick();
        assertEquals(shown.substring(0, 9), decrypt(SipBox.Algorithm_RSA1024, box));
        assertEquals(9, box.getText().length());
    }

    @Test
    public void lengthRulesAndClear() throws Exception {
        SipBox box = activity.passwordBox;
        box.setPasswordMaxLength(8);
        SipKeyboardView keyboard = open(box);
        type(keyboard, "abcde");
        // With five characters getValue throws 0xC0010003; at zero characters, after clearText, it
        // throws the same, while six or eight characters pass.
        expectCode(0xC0010003, box);
        type(keyboard, "fghij");
        // Ten keys were typed, but the limit of 8 keeps "abcdefgh".
        assertEquals(8, box.getText().length());
        assertEquals("abcdefgh", decrypt(SipBox.Algorithm_SM2, box));
        box.clearText();
        assertEquals(0, box.getText().length());
        expectCode(0xC0010003, box);
        type(keyboard, "klmnop");
        assertEquals("klmnop", decrypt(SipBox.Algorithm_SM2, box));
    }

    private static void expectCode(int code, SipBox box) throws Exception {
        try {
            box.getValue();
            fail("no CodeException " + code);
        } catch (CodeException e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void doneTitleAndDelegatorCallbacksOnce() {
        SipBox box = activity.passwordBox;
        // The box has focus from the start; moving it away hides the keyboard before the test.
        activity.pinBox.requestFocus();
        List<String> calls = new ArrayList<String>();
        box.setSipDelegator(new CFCASipDelegator() {
            @Override
            public void beforeKeyboardShow(SipBox sipBox, int keyboardHeight) {
                calls.add("show " + keyboardHeight);
            }

            @Override
            public void afterKeyboardHidden(SipBox sipBox, int keyboardHeight) {
                calls.add("hidden " + keyboardHeight);
            }

            @Override
            public void afterClickDown(SipBox sipBox) {
                calls.add("done");
            }
        });
        SipKeyboardView keyboard = open(box);
        box.setDoneKeyTitle("OK");
        // The done title shows on the cancel button, and null restores the default title.
        assertEquals("OK", keyboard.getCancelButton().getText().toString());
        box.setDoneKeyTitle(null);
        assertEquals("完成", keyboard.getCancelButton().getText().toString());
        // Done comes before the explicit hide, so the delegator hears show, done, hidden, each
        // with the keyboard's height.
        keyboard.getCancelButton().performClick();
        box.hideSecurityKeyBoard();
        assertFalse(keyboard.isShowing());
        int height = keyboard.getHeight();
        assertEquals(List.of("show " + height, "done", "hidden " + height), calls);
    }

    @Test
    public void keyPopupShowsInPortrait() {
        assertEquals(View.VISIBLE, pressKeyAndGetPopupVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void keyPopupIsOffInLandscape() {
        // The "land" qualifier runs this test in landscape, where the popup stays invisible.
        assertEquals(View.INVISIBLE, pressKeyAndGetPopupVisibility());
    }

    private int pressKeyAndGetPopupVisibility() {
        SipKeyboardView keyboard = open(activity.passwordBox);
        long now = SystemClock.uptimeMillis();
        // Only a press is sent, with no release, so the popup is still up when it is checked.
        key(keyboard, "q").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return keyboard.ensureKeyPopup(0).getVisibility();
    }

    @Test
    public void cryptorChecksRegexAndComparesInputs() throws Exception {
        SipCryptor first = SipCryptor.createInstance(activity);
        SipCryptor second = SipCryptor.createInstance(activity);
        for (String c : new String[] {"a", "1", "2"}) {
            first.insertCharacter(c);
            second.insertCharacter(c);
        }
        // The regex covers the whole input "a12": it matches [a-z][0-9]+, but not [0-9]+, which
        // fails on the leading letter.
        assertTrue(first.checkCharactersMatchReg("[a-z][0-9]+"));
        assertFalse(first.checkCharactersMatchReg("[0-9]+"));
        // Inputs are compared through the other cryptor's handle; after one delete, "a1" no longer
        // equals "a12".
        assertTrue(first.checkInputValueMatch(second.getHandle()));
        second.deleteCharacter();
        assertFalse(first.checkInputValueMatch(second.getHandle()));
    }

    @Test
    public void aReleasedCryptorHoldsNoHandleForItsFinalizer() throws Throwable {
        SipCryptor cryptor = SipCryptor.createInstance(activity);
        cryptor.release();
        // release leaves the handle 0.
        assertEquals(0, cryptor.getHandle());
    }

}
