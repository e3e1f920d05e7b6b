/*
 * Receives key presses and keyboard actions such as backspace, mode switches, done, cancel and
 * close.
 */
package com.lorvatix.mobile.keyboard2;

import android.view.View;

public interface KeyboardListener {

    void onKeyClick(View view);

    void onBackspace();

    void onChangeNumber();

    void onSymbol();

    void onLetter();

    void onDone();

    void onCancel();

    void onClose();
}
