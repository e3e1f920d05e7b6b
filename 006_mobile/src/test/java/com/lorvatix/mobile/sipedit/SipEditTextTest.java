/*
 * Drives the fields of SipEditTextExampleActivity through the example's helpers. open() touches a
 * field and returns its keyboard window, type() and touch() press keys by code, and typedText()
 * decrypts the output to check what the field holds. Each test starts from a freshly set-up
 * activity. The tests cover encryption, case and page switching, shuffled number pads, length and
 * regex rules, comparing two fields, key captions and delegator callbacks.
 */
package com.lorvatix.mobile.sipedit;

import static com.lorvatix.mobile.sipedit.SipEditTextExample.open;
import static com.lorvatix.mobile.sipedit.SipEditTextExample.page;
import static com.lorvatix.mobile.sipedit.SipEditTextExample.touch;
import static com.lorvatix.mobile.sipedit.SipEditTextExample.type;
import static com.lorvatix.mobile.sipedit.SipEditTextExample.typedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.Selection;

import com.lorvatix.mobile.hke.sipkeyboard.DisorderType;
import com.lorvatix.mobile.hke.sipkeyboard.Key;
import com.lorvatix.mobile.hke.sipkeyboard.RepeatKeyboardView;
import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.log.CodeException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SipEditTextTest {
    private SipEditTextExampleActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SipEditTextExampleActivity.class);
    }

    /**
     * Encodes each digit key's position as x * 100 + y, so the list changes when any digit key
     * moves; all ten digit keys must be on the page, or a null key is read.
     */
    private static List<Integer> order(RepeatKeyboardView keyboard) {
        List<Integer> codes = new ArrayList<>();
        for (int digit = '0'; digit <= '9'; digit++) {
            Key key = page(keyboard).findKeyByCode(digit);
            codes.add((int) (key.getX() * 100 + key.getY()));
        }
        return codes;
    }

    @Test
    public void typedTextDecryptsUnderSm2AndUnderRsa() throws Exception {
        SipEditText edit = activity.passwordEdit;
        type(open(edit), "aB3$q");
        assertEquals("aB3$q", typedText(SipEditText.CIPHER_TYPE_SM2, edit.getEncryptData().getEncryptInput()));
        edit.setCipherType(SipEditText.CIPHER_TYPE_RSA);
        // Switching the cipher type after typing still decrypts to the same text, so
        // getEncryptData uses the type set at the time of the call.
        assertEquals("aB3$q", typedText(SipEditText.CIPHER_TYPE_RSA, edit.getEncryptData().getEncryptInput()));
    }

    @Test
    public void cursorFollowsTheInputWhileTheLastCharacterIsShown() throws Exception {
        SipEditText edit = activity.passwordEdit;
        edit.setLastCharacterShown(true);
        type(open(edit), "abc");
        // With the last character shown, the selection end must follow the three typed characters.
        assertEquals(3, Selection.getSelectionEnd(edit.getEditableText()));
    }

    @Test
    public void shiftTogglesTheCaseAndTheSwitchKeysChangePages() throws Exception {
        SipEditText edit = activity.passwordEdit;
        RepeatKeyboardView keyboard = open(edit);
        touch(keyboard, -1);
        assertTrue(keyboard.isHeld());
        touch(keyboard, 'q');
        // Shift stays on after one letter, because touching -1 again turns it off rather than on;
        // the result "Qq1" shows the first q was upper case.
        touch(keyboard, -1);
        assertFalse(keyboard.isHeld());
        touch(keyboard, 'q');
        touch(keyboard, -2);
        assertEquals(SIPKeyboardType.SYMBOL_KEYBOARD, page(keyboard).getKeyboardType());
        touch(keyboard, '1');
        touch(keyboard, -4);
        assertEquals(SIPKeyboardType.QWERT_KEYBOARD, page(keyboard).getKeyboardType());
        assertEquals("Qq1", typedText(SipEditText.CIPHER_TYPE_SM2, edit.getEncryptData().getEncryptInput()));
    }

    @Test
    public void numberPadTypesTheDigitOnEachKeyAlsoShuffledAnewOnEachShow() throws Exception {
        SipEditText pin = activity.pinEdit;
        // The activity limits the PIN to 6 characters, too few for the seven digits typed here.
        pin.setPasswordMaxLength(10);
        type(open(pin), "147");
        pin.setDisorderType(DisorderType.ALL);
        RepeatKeyboardView keyboard = open(pin);
        List<Integer> shuffled = order(keyboard);
        // type() finds keys by code, not by position, so it works on the shuffled pad.
        type(keyboard, "258");
        pin.hideSecurityKeyBoard();
        keyboard = open(pin);
        // Hiding and opening again must reshuffle, and the digits typed earlier survive both the
        // hide and the switch to disorder.
        assertNotEquals(shuffled, order(keyboard));
        type(keyboard, "0");
        assertEquals("1472580", typedText(SipEditText.CIPHER_TYPE_RSA, pin.getEncryptData().getEncryptInput()));
    }

    @Test
    public void shortInputIsRefusedAndInputRulesStopCharacters() throws Exception {
        SipEditText edit = activity.passwordEdit;
        edit.setPasswordMinLength(3);
        edit.setInputRegex("[a-z]");
        edit.setPasswordMaxLength(4);
        RepeatKeyboardView keyboard = open(edit);
        // The regex refuses '1', leaving "ab", one short of the minimum, so getEncryptData throws
        // a CodeException with code 0xB0010007.
        type(keyboard, "a1b");
        try {
            edit.getEncryptData();
            fail("a value shorter than the minimum length was given");
        } catch (CodeException e) {
            assertEquals(0xB0010007, e.getCode());
        }
        // Of "cde" only c and d fit under the maximum of 4; e is dropped.
        type(keyboard, "cde");
        assertEquals(4, edit.getInputLength());
        assertEquals("abcd", typedText(SipEditText.CIPHER_TYPE_SM2, edit.getEncryptData().getEncryptInput()));
    }

    @Test
    public void inputEqualsWithComparesTwoFields() throws Exception {
        type(open(activity.passwordEdit), "42");
        RepeatKeyboardView pad = open(activity.pinEdit);
        // The pad types the same "42" that the password field got through its symbol page, and the
        // two inputs compare equal despite different keyboards and ciphers; one more digit makes
        // them differ.
        type(pad, "42");
        assertTrue(activity.passwordEdit.inputEqualsWith(activity.pinEdit));
        type(pad, "7");
        assertFalse(activity.passwordEdit.inputEqualsWith(activity.pinEdit));
    }

    @Test
    public void finishAndBackKeyTextsLandOnTheirKeys() {
        SipEditText edit = activity.passwordEdit;
        edit.setFinishKeyText("Go");
        edit.setBackKeyText("abc");
        RepeatKeyboardView keyboard = open(edit);
        // Both captions hold across the switch to the symbol page: the finish text on key 10 of
        // each page and the back text on key -4.
        assertEquals("Go", page(keyboard).findKeyByCode(10).getText());
        touch(keyboard, -2);
        assertEquals("Go", page(keyboard).findKeyByCode(10).getText());
        assertEquals("abc", page(keyboard).findKeyByCode(-4).getText());
    }

    @Test
    public void delegatorHearsEachShowAndHideOnce() {
        SipEditText edit = activity.passwordEdit;
        // Hiding first makes the recorded events start from a hidden keyboard.
        edit.hideSecurityKeyBoard();
        List<String> events = new ArrayList<>();
        edit.setSipDelegator(new SipEditTextDelegator() {
            public void onTextChangeListener(int lengthBefore, int lengthAfter) {
            }

            public void afterClickDown(SipEditText editText) {
                events.add("done");
            }

            public void afterKeyboardHidden(SipEditText editText, int keyboardHeight) {
                events.add("hidden");
            }

            public void beforeKeyboardShow(SipEditText editText, int keyboardHeight) {
                events.add("show");
            }
        });
        touch(open(edit), 10);
        open(edit);
        edit.hideSecurityKeyBoard();
        assertFalse(edit.isKeyBoardShowing());
        // Touching enter reports afterKeyboardHidden before afterClickDown, and opening and hiding
        // again adds exactly one show and one hidden.
        assertEquals(List.of("show", "hidden", "done", "show", "hidden"), events);
    }
}
