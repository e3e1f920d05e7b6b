package com.lorvatix.mobile.sipedit;

/**
 * What a SipEditText reports to its host.
 */
public interface SipEditTextDelegator {
    /**
     * The input's length changed.
     */
    void onTextChangeListener(int lengthBefore, int lengthAfter);

    /**
     * The enter key was clicked; the keyboard is already hidden.
     */
    void afterClickDown(SipEditText editText);

    /**
     * The keyboard was hidden; the int is the keyboard's height.
     */
    void afterKeyboardHidden(SipEditText editText, int keyboardHeight);

    /**
     * The keyboard is about to show; the int is the keyboard's height.
     */
    void beforeKeyboardShow(SipEditText editText, int keyboardHeight);
}
