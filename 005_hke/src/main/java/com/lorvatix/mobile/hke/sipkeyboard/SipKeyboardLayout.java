package com.lorvatix.mobile.hke.sipkeyboard;

import java.util.List;

/**
 * The model a KeyboardView draws: one keyboard page of a given size with its keys, in draw order.
 */
class SipKeyboardLayout {
    private final SIPKeyboardType keyboardType;
    private final int keyboardWidth;
    private final int keyboardHeight;
    private final List<Key> keys;

    SipKeyboardLayout(SIPKeyboardType keyboardType, int keyboardWidth, int keyboardHeight, List<Key> keys) {
        this.keyboardType = keyboardType;
        this.keyboardWidth = keyboardWidth;
        this.keyboardHeight = keyboardHeight;
        this.keys = keys;
    }

    SIPKeyboardType getKeyboardType() {
        return keyboardType;
    }

    int getKeyboardWidth() {
        return keyboardWidth;
    }

    int getKeyboardHeight() {
        return keyboardHeight;
    }

    List<Key> getKeys() {
        return keys;
    }

    boolean containsKey(Key key) {
        return keys.contains(key);
    }

    boolean isNotNumberKeyboard() {
        return keyboardType != SIPKeyboardType.NUMBER_KEYBOARD;
    }

    /**
     * The key under a point, or null between and outside the keys.
     */
    Key findKeyAt(int x, int y) {
        for (Key key : keys) {
            if (x >= key.getX() && x < key.getX() + key.getWidth()
                    && y >= key.getY() && y < key.getY() + key.getHeight()) {
                return key;
            }
        }
        return null;
    }
}
