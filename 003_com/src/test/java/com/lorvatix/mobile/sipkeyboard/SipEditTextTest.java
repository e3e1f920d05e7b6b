/*
 * Drives the secure input fields of SipEditTextExampleActivity through their on-screen keyboards
 * and checks what they produce. The encrypted input must decrypt to what was typed under SM2 and
 * RSA, length and regex rules must apply, clear must reset state, and delegators must hear each
 * keyboard event once. As used here, the SipEditTextExample helpers open a field's keyboard, type
 * a string on it, decrypt an encrypted input back to text, and show grid cells as '#' for filled
 * and '_' for empty. The @Before method builds a fresh activity for each test, so no typed text
 * carries over.
 */
package com.lorvatix.mobile.sipkeyboard;

import static com.lorvatix.mobile.sipkeyboard.SipEditTextExample.cells;
import static com.lorvatix.mobile.sipkeyboard.SipEditTextExample.open;
import static com.lorvatix.mobile.sipkeyboard.SipEditTextExample.type;
import static com.lorvatix.mobile.sipkeyboard.SipEditTextExample.typedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipedit.grid.GridSipEditText;
import com.lorvatix.mobile.sipedit.grid.GridSipEditTextDelegator;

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

    @Test
    public void typedTextDecryptsUnderSm2AndUnderRsa() throws Exception {
        SipEditText edit = activity.passwordEdit;
        type(open(edit), "aB3$q");
        assertEquals("aB3$q", typedText(SipEditText.Algorithm_SM2, edit.getEncryptData().getEncryptInput()));
        // The cipher type changes after typing, and the input typed before the switch still comes
        // out as the same text under RSA.
        edit.setCipherType(SipEditText.Algorithm_RSA1024);
        assertEquals("aB3$q", typedText(SipEditText.Algorithm_RSA1024, edit.getEncryptData().getEncryptInput()));
    }

    @Test
    public void shuffledDigitKeysTypeTheirDigitsAndTheFullGridCompletesOnce() throws Exception {
        List<String> completed = new ArrayList<>();
        activity.pinGrid.setSipDelegator(new GridSipEditTextDelegator() {
            public void beforeKeyboardShow(GridSipEditText editText, int keyBoardType) {
            }

            public void afterKeyboardHidden(GridSipEditText editText, int keyBoardType) {
            }

            public void afterClickDown(GridSipEditText editText) {
            }

            public void onInputComplete(GridSipEditText editText) {
                completed.add("complete");
            }
        });
        // The grid has six cells, as the six-character cell strings show.
        KeyboardPopup pad = open(activity.pinGrid.getSipEditText());
        type(pad, "90753");
        assertEquals("#####_", cells(activity.pinGrid));
        // Five of the six cells are filled, so onInputComplete has not fired yet.
        assertTrue(completed.isEmpty());
        // Only "1" fits in the last cell and the "8" is dropped, which is why the value is
        // "907531" and completion fires exactly once.
        type(pad, "18");
        assertEquals("######", cells(activity.pinGrid));
        assertEquals(1, completed.size());
        assertEquals("907531", typedText(SipEditText.Algorithm_RSA1024,
                activity.pinGrid.getEncryptData().getEncryptInput()));
    }

    @Test
    public void minLengthRefusesTheValueAndMaxLengthStopsInput() throws Exception {
        SipEditText edit = activity.passwordEdit;
        edit.setPasswordMinLength(4);
        KeyboardPopup keyboard = open(edit);
        type(keyboard, "abc");
        // With "abc" below the minimum of 4, reading the encrypted data throws a CodeException
        // instead of returning a short value.
        try {
            edit.getEncryptData();
            fail("a value shorter than the minimum length was given");
        } catch (CodeException e) {
            assertEquals(0xC0010003, e.getCode());
        }
        edit.setPasswordMaxLength(5);
        // Three characters are already typed, so a maximum of 5 lets only "d" and "e" in: 3 + 2 =
        // 5 gives "abcde", which now also meets the minimum.
        type(keyboard, "defg");
        assertEquals(5, edit.getInputLength());
        assertEquals("abcde", typedText(SipEditText.Algorithm_SM2, edit.getEncryptData().getEncryptInput()));
    }

    @Test
    public void matchRegexChecksTheWholeInput() throws Exception {
        SipEditText edit = activity.passwordEdit;
        edit.setMatchRegex("[a-z]+[0-9]+");
        KeyboardPopup keyboard = open(edit);
        type(keyboard, "ab1");
        assertTrue(edit.isInputMatchedRegex());
        assertTrue(edit.isFixed2MatchRegex());
        // "ab1c" ends in a letter, so as a whole it no longer matches "[a-z]+[0-9]+", although its
        // prefix "ab1" does.
        type(keyboard, "c");
        assertFalse(edit.isInputMatchedRegex());
        assertFalse(edit.isFixed2MatchRegex());
    }

    @Test
    public void inputEqualsWithComparesTwoFields() throws Exception {
        type(open(activity.passwordEdit), "12");
        KeyboardPopup pad = open(activity.pinGrid.getSipEditText());
        type(pad, "12");
        assertTrue(activity.passwordEdit.inputEqualsWith(activity.pinGrid.getSipEditText()));
        // The grid now holds "123" against the field's "12", so the comparison fails; it compares
        // a plain field with the grid's inner field.
        type(pad, "3");
        assertFalse(activity.passwordEdit.inputEqualsWith(activity.pinGrid.getSipEditText()));
    }

    @Test
    public void anUninitializedCryptorHoldsNoHandleForItsFinalizer() throws Throwable {
        SipCryptor cryptor = SipCryptor.createInstance(activity);
        cryptor.uninitialize();
        assertEquals(0, cryptor.getHandle());
    }

    @Test
    public void clearEmptiesTheFieldAndTheCryptor() throws Exception {
        SipEditText edit = activity.passwordEdit;
        KeyboardPopup keyboard = open(edit);
        type(keyboard, "abc");
        // clear resets the cryptor as well as the visible length, so afterwards only "xy"
        // decrypts, not "abcxy".
        edit.clear();
        assertEquals(0, edit.getInputLength());
        type(keyboard, "xy");
        assertEquals("xy", typedText(SipEditText.Algorithm_SM2, edit.getEncryptData().getEncryptInput()));
    }

    @Test
    public void delegatorHearsEachShowAndHideOnce() {
        SipEditText edit = activity.passwordEdit;
        // Hiding before the delegator is set makes the event list start from a closed keyboard.
        edit.hideSecurityKeyBoard();
        List<String> events = new ArrayList<>();
        edit.setSipDelegator(new SipEditTextDelegator() {
            public void beforeKeyboardShow(SipEditText sipEditText, int keyBoardType) {
                events.add("show");
            }

            public void afterKeyboardHidden(SipEditText sipEditText, int keyBoardType) {
                events.add("hidden");
            }

            public void afterClickDown(SipEditText sipEditText) {
                events.add("done");
            }

            public void onInputComplete(SipEditText sipEditText) {
                events.add("complete");
            }
        });
        // The done button hides the keyboard before reporting the click, so "hidden" comes before
        // "done".
        open(edit).doneButton.performClick();
        // The view with id 102 also closes the keyboard, adding a show and hidden pair but no
        // "done".
        open(edit).getContentView().findViewById(102).performClick();
        open(edit);
        edit.hideSecurityKeyBoard();
        assertFalse(edit.isKeyBoardShowing());
        // onInputComplete never fires for this field here, so no "complete" appears.
        assertEquals(List.of("show", "hidden", "done", "show", "hidden", "show", "hidden"), events);
    }
}
