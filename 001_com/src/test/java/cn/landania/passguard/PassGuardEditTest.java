/*
 * Robolectric tests that drive the two PassGuardEdit fields of a fresh PassGuardExampleActivity
 * through PassGuardExample's helpers. Each test opens a field by touching it, which adds its
 * keyboard window, and then types by touching real keys on that window. It then checks the masked
 * text, what getOutput1 decrypts to, the count from getOutput3, pass levels, regex checks and
 * show, hide and done callbacks. open must come first, because type and done act on the keyboard
 * it returns.
 */
package cn.landania.passguard;

import static cn.landania.passguard.PassGuardExample.done;
import static cn.landania.passguard.PassGuardExample.open;
import static cn.landania.passguard.PassGuardExample.shown;
import static cn.landania.passguard.PassGuardExample.touch;
import static cn.landania.passguard.PassGuardExample.type;
import static cn.landania.passguard.PassGuardExample.typedText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassGuardEditTest {
    private PassGuardExampleActivity activity;

    @Before
    public void setUp() {
        // A new activity for each test, so typed input, lengths and listeners never carry over
        // between tests.
        activity = Robolectric.setupActivity(PassGuardExampleActivity.class);
    }

    @Test
    public void lettersDigitsAndSymbolsTypedOnTheKeysDecryptUnderTheStandInKey() throws Exception {
        PassGuardEdit edit = activity.passwordEdit;
        type(open(edit), "aZ9#q");
        // The field shows one bullet per accepted character, so five keys give five bullets.
        assertEquals("•••••", edit.getText().toString());
        assertEquals("aZ9#q", typedText(edit.getOutput1()));
        // getOutput3 counts accepted characters, here all 5.
        assertEquals(5, edit.getOutput3());
    }

    @Test
    public void spaceKeyTypesASpace() throws Exception {
        PassGuardEdit edit = activity.passwordEdit;
        ViewGroup keyboard = open(edit);
        type(keyboard, "a");
        // The key with id 104 on the letter page; the expected "a b" shows that it typed a space
        // between the letters.
        touch(shown(keyboard), shown(keyboard).findViewById(104));
        type(keyboard, "b");
        assertEquals("a b", typedText(edit.getOutput1()));
    }

    @Test
    public void fieldInflatedUnderAThemedContextOpensItsKeyboard() throws Exception {
        // Built with a null attribute set under a themed wrapper rather than the activity itself,
        // and then added beside the password field.
        PassGuardEdit edit = new PassGuardEdit(new ContextThemeWrapper(activity, android.R.style.Theme_Material), null);
        // Without this key the output would not carry the server random that typedText strips off.
        edit.setCipherKey(PassGuardExampleActivity.SERVER_RANDOM);
        ((ViewGroup) activity.passwordEdit.getParent()).addView(edit);
        type(open(edit), "ab");
        assertEquals("ab", typedText(edit.getOutput1()));
    }

    @Test
    public void anUninitializedCryptorHoldsNoHandleForItsFinalizer() throws Throwable {
        SipCryptor cryptor = SipCryptor.createInstance(activity);
        cryptor.uninitialize();
        assertEquals(0, cryptor.getHandle());
    }

    @Test
    public void numberPadTypesEachDigitUnderTheSetRsaKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // A fresh 1024-bit RSA pair, so only this private key can read the output.
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        PassGuardEdit edit = activity.pinEdit;
        // Exponent and modulus go in as hex strings.
        edit.setPublicKey(1024, key.getPublicExponent().toString(16), key.getModulus().toString(16));
        // Raises the PIN's limit from 6 to 10 so all ten digits are accepted.
        edit.setMaxLength(10);
        type(open(edit), "1234567890");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(edit.getOutput1()));
        // In hex, the plaintext is the server random taken as hex, followed by the digits' UTF-8
        // bytes; '1' is 0x31, so the tail starts 3132.
        assertEquals(PassGuardExampleActivity.SERVER_RANDOM + Hex.toHexString("1234567890".getBytes(StandardCharsets.UTF_8)),
                Hex.toHexString(plain));
    }

    @Test
    public void keyboardReportsShowOnceAndHideOnceAndDoneAfterClickDown() {
        PassGuardEdit edit = activity.pinEdit;
        // Slot 0 counts shows and slot 1 counts hides; an array lets the lambdas change them.
        int[] actions = new int[2];
        edit.setKeyBoardShowAction(() -> actions[0]++);
        edit.setKeyBoardHideAction(() -> actions[1]++);
        ViewGroup keyboard = open(edit);
        assertTrue(edit.isKeyBoardShowing());
        done(keyboard);
        assertFalse(edit.isKeyBoardShowing());
        // One open and one done give exactly one show and one hide.
        assertArrayEquals(new int[]{1, 1}, actions);

        List<String> events = new ArrayList<>();
        edit.setSipDelegator(new SipEditTextDelegator() {
            public void beforeKeyboardShow(SipEditText editText, int keyboardType) {
                events.add("show");
            }

            public void afterKeyboardHidden(SipEditText editText, int keyboardType) {
                events.add("hidden");
            }

            public void afterClickDown(SipEditText editText) {
                events.add("done");
            }
        });
        done(open(edit));
        // The delegator hears the hide before the done callback.
        assertEquals(List.of("show", "hidden", "done"), events);

        edit.destroy();
        // After destroy there is no output left to read.
        assertNull(edit.getOutput1());
    }

    @Test
    public void maxLengthAndInputRegexStopCharacters() throws Exception {
        PassGuardEdit pin = activity.pinEdit;
        // The seventh digit passes the 6-character limit set by the activity and is dropped, so
        // the count stays 6.
        type(open(pin), "1234567");
        assertEquals(6, pin.getOutput3());
        assertEquals("123456", typedText(pin.getOutput1()));

        PassGuardEdit password = activity.passwordEdit;
        // The input regex is checked per character: '1' fails [a-z], leaving 2 accepted
        // characters.
        password.setInputRegex("[a-z]");
        type(open(password), "a1b");
        assertEquals(2, password.getOutput3());
        assertEquals("ab", typedText(password.getOutput1()));
    }

    @Test
    public void encryptionOffGivesThePlainText() {
        PassGuardEdit edit = activity.passwordEdit;
        edit.setEncrypt(false);
        type(open(edit), "ab1");
        // With encryption off, getOutput1 and the field's text are both the plain input.
        assertEquals("ab1", edit.getOutput1());
        assertEquals("ab1", edit.getText().toString());
    }

    @Test
    public void passLevelCountsKindsAndMarksWeakInput() {
        PassGuardEdit edit = activity.passwordEdit;
        ViewGroup keyboard = open(edit);
        type(keyboard, "Ab1#xy");
        // Six mixed characters give {3, 0}, while the descending "654321" below gives {1, 1}.
        assertArrayEquals(new int[]{3, 0}, edit.getPassLevel());
        // clear empties the input but leaves the keyboard open, so the same keyboard is typed on
        // again.
        edit.clear();
        type(keyboard, "654321");
        assertArrayEquals(new int[]{1, 1}, edit.getPassLevel());

        PassGuardEdit plain = activity.pinEdit;
        plain.setEncrypt(false);
        type(open(plain), "1357");
        assertArrayEquals(new int[]{1, 1}, plain.getPassLevel());
        plain.clear();
        type(open(plain), "135791");
        // "1357" gets {1, 1} but "135791" gets {1, 0}.
        assertArrayEquals(new int[]{1, 0}, plain.getPassLevel());
    }

    @Test
    public void matchRegexChecksTheWholeInput() {
        PassGuardEdit edit = activity.passwordEdit;
        edit.setMatchRegex("[a-z]+[0-9]+");
        ViewGroup keyboard = open(edit);
        type(keyboard, "ab1");
        // The match regex covers the whole input: "ab1" matches, but "ab1c" does not.
        assertTrue(edit.checkMatch());
        type(keyboard, "c");
        assertFalse(edit.checkMatch());

        PassGuardEdit plain = activity.pinEdit;
        plain.setEncrypt(false);
        plain.setMatchRegex("[0-9]{4}");
        type(open(plain), "123");
        assertFalse(plain.checkMatch());
        // Reopening keeps the earlier "123", so this makes "1234", which matches [0-9]{4}.
        type(open(plain), "4");
        assertTrue(plain.checkMatch());
    }

    @Test
    public void inputEqualsWithComparesTwoFields() throws Exception {
        type(open(activity.passwordEdit), "42");
        type(open(activity.pinEdit), "42");
        // The two fields use different keyboards, yet both hold "42"; once the PIN becomes "427"
        // they differ.
        assertTrue(activity.passwordEdit.inputEqualsWith(activity.pinEdit));
        type(open(activity.pinEdit), "7");
        assertFalse(activity.passwordEdit.inputEqualsWith(activity.pinEdit));
    }
}
