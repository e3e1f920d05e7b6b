package com.lorvatix.mobile.hke.sipkeyboard;

/**
 * The three keyboard pages. Keep the order: the ordinal is stored.
 */
public enum SIPKeyboardType {
    /**
     * Ordinal 0, and also the type of the empty DEFAULT layout.
     */
    QWERT_KEYBOARD,
    /**
     * isNotNumberKeyboard tests for this value only.
     */
    NUMBER_KEYBOARD,
    SYMBOL_KEYBOARD
}
