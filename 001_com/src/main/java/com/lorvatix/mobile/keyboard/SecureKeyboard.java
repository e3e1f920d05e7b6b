package com.lorvatix.mobile.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorvatix.mobile.keyboard2.BaseKeyboard;
import com.lorvatix.mobile.keyboard2.KeyboardListener;
import com.lorvatix.mobile.keyboard2.LetterKeyboard;
import com.lorvatix.mobile.keyboard2.NumericKeyboard;
import com.lorvatix.mobile.keyboard2.PopupTouchListener;
import com.lorvatix.mobile.keyboard2.SymbolKeyboard;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;

/**
 * The secure keyboard of one SipEditText: the letter keyboard (type 0) or the number pad (type 1),
 * plus the symbol page, in one content view that SipEditText adds to the window. Typed characters
 * go to the field's event handler and, when it accepts them, to the native cryptor.
 */
public class SecureKeyboard implements KeyboardListener {

    public boolean keyAnimation = false;

    public Activity activity;

    public Context context;

    public View contentView;

    public KeyboardEventHandler eventHandler;

    public LetterKeyboard letterKeyboard;

    public NumericKeyboard digitKeyboard;

    public SymbolKeyboard symbolKeyboard;

    /**
     * Key preview shown above a pressed letter or symbol key; null without the letter keyboard.
     */
    public KeyPreview popup;

    public int height;

    public boolean showing = false;

    public SipCryptor cryptor;

    public int inputLength = 0;

    public String inputRegex;

    private String matchRegex;

    private boolean touchDismiss = false;

    public SecureKeyboard(Activity activity, KeyboardEventHandler eventHandler, int keyboardType)
            throws CodeException {
        this.activity = activity;
        this.context = activity;
        this.eventHandler = eventHandler;
        // The cryptor is created before any view, so a CodeException here leaves no keyboard.
        this.cryptor = SipCryptor.createInstance(activity);

        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(0xFFD2D5DB);
        digitKeyboard = new NumericKeyboard(activity);
        // From the letter keyboard the pad's bottom-left key leads on to symbols or letters; a
        // number pad of its own shows Done there.
        digitKeyboard.toggleSymbolView(keyboardType == 0);
        symbolKeyboard = new SymbolKeyboard(activity);
        // Any type other than 0 builds no letter page. letterKeyboard and popup stay null, and the
        // pad shows first.
        if (keyboardType == 0) {
            letterKeyboard = new LetterKeyboard(activity);
            popup = new KeyPreview(activity, letterKeyboard.getBigKeyWidth(),
                    letterKeyboard.getBigKeyHeight());
            addKeyboard(frame, letterKeyboard);
            digitKeyboard.setVisibility(View.GONE);
        }
        addKeyboard(frame, digitKeyboard);
        addKeyboard(frame, symbolKeyboard);
        // The symbol page always starts hidden, so exactly one page is visible from here on.
        symbolKeyboard.setVisibility(View.GONE);
        // The height is the pad's for both types, also when the letter page shows first.
        height = digitKeyboard.getKeyboardHeight();
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives only when the window asks for outside touches. Every
                // other touch returns false and goes on to the keys.
                if (touchDismiss && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        contentView = frame;
    }

    private void addKeyboard(FrameLayout frame, BaseKeyboard keyboard) {
        keyboard.setListener(this);
        // Every page gets its own PopupTouchListener, which reports to this keyboard and that
        // page.
        keyboard.setOnTouchListener(new PopupTouchListener(this, keyboard));
        frame.addView(keyboard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                keyboard.getKeyboardHeight()));
    }

    private void show(BaseKeyboard keyboard) {
        if (letterKeyboard != null) {
            letterKeyboard.setVisibility(keyboard == letterKeyboard ? View.VISIBLE : View.GONE);
        }
        digitKeyboard.setVisibility(keyboard == digitKeyboard ? View.VISIBLE : View.GONE);
        symbolKeyboard.setVisibility(keyboard == symbolKeyboard ? View.VISIBLE : View.GONE);
    }

    private boolean isShifted() {
        return letterKeyboard != null && letterKeyboard.isShifted();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Removes the keyboard from the window and reports the hide to the field.
     */
    public void dismiss() {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(contentView);
        // These run only after removeView returns. If removal throws, showing and the handler are
        // left as they were.
        showing = false;
        eventHandler.onHideKeyboard();
    }

    public void setServerRandom(String serverRandom) throws CodeException {
        cryptor.setServerRandom(serverRandom);
    }

    public void setMatchRegex(String regex) throws CodeException {
        cryptor.setMatchReg(regex);
        // The regex is kept only after the cryptor accepts it, so a CodeException leaves the
        // previous one in force.
        matchRegex = regex;
    }

    /**
     * Checks the whole typed input against the match regex; without one every input matches, as
     * on SipEditText's plain-text path.
     */
    public boolean isInputMatchedRegex() throws CodeException {
        return matchRegex == null || cryptor.checkCharactersMatchReg(matchRegex);
    }

    public void setIsBlankSpace(boolean isBlankSpace) {
        if (letterKeyboard != null) {
            letterKeyboard.setIsBlankSpace(isBlankSpace);
        }
    }

    public void setSymbolKeyboardDisplay(boolean display) {
        digitKeyboard.setSymbolKeyboardDisplay(display);
        // isShifted is false without a letter page, so the pad then shows the lower-case letter
        // image.
        digitKeyboard.updateLetterImage(isShifted());
    }

    /**
     * Hides the keyboard on a touch outside it when set.
     */
    public void setTouchDismiss(boolean touchDismiss) {
        this.touchDismiss = touchDismiss;
    }

    /**
     * A key view types its text; the letter keyboard's space key, an image view, types a space.
     */
    @Override
    public void onKeyClick(View view) {
        String character = view instanceof KeyButton ? ((KeyButton) view).getText() : " ";
        // The field decides first. The cryptor and inputLength change only for accepted
        // characters, and a CodeException leaves inputLength unchanged.
        if (eventHandler.onInsertCharacters(character)) {
            try {
                cryptor.insertCharacter(character);
                inputLength++;
            } catch (CodeException e) {
                MLog.traceError("[SecureKeyboard:onKeyClick]CodeException: " + e.code);
            }
        }
    }

    @Override
    public void onBackspace() {
        // As with typing, inputLength drops only for deletes the field accepts and the cryptor
        // performs.
        if (eventHandler.onDeleteCharacters()) {
            try {
                cryptor.deleteCharacter();
                inputLength--;
            } catch (CodeException e) {
                MLog.traceError("[SecureKeyboard:onBackspace]CodeException: " + e.code);
            }
        }
    }

    @Override
    public void onChangeNumber() {
        // The letter key image is set before the pad shows, so it matches the current shift state.
        digitKeyboard.updateLetterImage(isShifted());
        show(digitKeyboard);
    }

    @Override
    public void onSymbol() {
        show(symbolKeyboard);
    }

    @Override
    public void onLetter() {
        // A keyboard with only the pad has no letter page, so the letter key leads back to the
        // pad.
        show(letterKeyboard != null ? letterKeyboard : digitKeyboard);
    }

    @Override
    public void onDone() {
        eventHandler.onClickDown();
    }

    /**
     * No keyboard view reports a cancel.
     */
    @Override
    public void onCancel() {
    }

    /**
     * No keyboard view reports a close.
     */
    @Override
    public void onClose() {
    }
}
