/*
 * Callbacks from the keyboard to its host; the insert and delete calls return whether to accept
 * the change.
 */
package com.lorvatix.mobile.sipkeyboard;

public interface KeyboardDelegator {
    void onClickDone();

    boolean onInsertCharacters(String character);

    boolean onDeleteCharacters();

    void onInputComplete();

    void onKeyboardDismiss();
}
