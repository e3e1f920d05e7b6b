package com.lorvatix.mobile.sipkeyboard;

/**
 * What SipKeyboardManager reports to its field.
 */
public interface KeyboardCallback {
    /**
     * A character went into the input.
     */
    void onInsertCharacters(String character);

    /**
     * The last character left the input.
     */
    void onLastCharacterDeleted();

    /**
     * The enter key was clicked; the keyboard is already hidden.
     */
    void afterClickDown();

    void onKeyboardDismiss();

    void onKeyboardShown();
}
