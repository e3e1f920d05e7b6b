package com.lorvatix.mobile.hke.sipkeyboard;

import com.lorvatix.mobile.hke.util.ListShuffler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The model a KeyboardView draws: one keyboard page of a given size with its keys, in draw order.
 */
public class SipKeyboardLayout {
    /**
     * An empty page, the model before a keyboard type is chosen.
     */
    public static final SipKeyboardLayout DEFAULT =
            new SipKeyboardLayout(SIPKeyboardType.QWERT_KEYBOARD, 0, 0, new ArrayList<Key>());

    /**
     * Codes of the keys that a shuffle leaves in place.
     */
    private static final Set<Integer> CONTROL_CODES = new HashSet<Integer>(Arrays.asList(-1, -2, -3, -4, 10, 32));

    private final SIPKeyboardType keyboardType;
    private final int keyboardWidth;
    private final int keyboardHeight;
    private final List<Key> keys;
    private final int[] tableCodes;
    private DisorderType disorderType = DisorderType.NONE;

    public SipKeyboardLayout(SIPKeyboardType keyboardType, int keyboardWidth, int keyboardHeight, List<Key> keys) {
        this.keyboardType = keyboardType;
        this.keyboardWidth = keyboardWidth;
        this.keyboardHeight = keyboardHeight;
        this.keys = keys;
        // The codes in table order, taken before any shuffle, so NONE can put the keys back.
        tableCodes = new int[keys.size()];
        // On an empty page this stays at the width, and no key takes the gap.
        float inset = keyboardWidth;
        for (int i = 0; i < keys.size(); i++) {
            tableCodes[i] = keys.get(i).getCode();
            inset = Math.min(inset, keys.get(i).getX());
        }
        // The leftmost keys keep half a gap to the keyboard's edge.
        for (Key key : keys) {
            // All keys get twice the leftmost key's x. Example: a left of 6.48 px gives a gap of
            // 13. The number page has no margin and gets gap 0.
            key.setGap(Math.round(2 * inset));
        }
    }

    public SIPKeyboardType getKeyboardType() {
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
            // The right and bottom edges are exclusive, so where two keys touch, a point matches
            // only one.
            if (x >= key.getX() && x < key.getX() + key.getWidth()
                    && y >= key.getY() && y < key.getY() + key.getHeight()) {
                return key;
            }
        }
        return null;
    }

    /**
     * The key with the code, or null.
     */
    public Key findKeyByCode(int code) {
        return findKeyByCode(code, 0);
    }

    /**
     * ALL shuffles the character keys now and on every show; NONE puts them back in table order.
     */
    public void setDisorderType(DisorderType disorderType) {
        this.disorderType = disorderType;
        if (disorderType == DisorderType.ALL) {
            shuffle();
        } else {
            // Positions before i are already in table order, so the search for i's code starts at
            // i, and a repeated code is not taken twice.
            for (int i = 0; i < keys.size(); i++) {
                Key key = findKeyByCode(tableCodes[i], i);
                if (key != keys.get(i)) {
                    keys.get(i).swapWith(key);
                }
            }
        }
    }

    public void onShow() {
        if (disorderType == DisorderType.ALL) {
            shuffle();
        }
    }

    public void setEnterKeyText(String text) {
        // This does nothing on a page without the key, for example -4 on the number page.
        setText(10, text);
    }

    public void setSwitchKeyText(String text) {
        setText(-4, text);
    }

    /**
     * The space key's picture, Base64 PNG.
     */
    public void setSpaceKeyText(String text) {
        // The picture is set for both states, so it does not change on press.
        Key key = findKeyByCode(32);
        if (key != null) {
            key.setHint(text);
        }
    }

    private void setText(int code, String text) {
        Key key = findKeyByCode(code);
        if (key != null) {
            key.setText(text);
        }
    }

    private void shuffle() {
        // The predicate matches a key to a code, so keys with CONTROL_CODES keep their places.
        ListShuffler.shuffle(keys, CONTROL_CODES, new ListShuffler.BiPredicate<Key, Integer>() {
            @Override
            public boolean test(Key key, Integer code) {
                return key.getCode() == code;
            }
        });
    }

    /**
     * The key with the code at or after the index.
     */
    private Key findKeyByCode(int code, int from) {
        for (int i = from; i < keys.size(); i++) {
            if (keys.get(i).getCode() == code) {
                return keys.get(i);
            }
        }
        return null;
    }
}
