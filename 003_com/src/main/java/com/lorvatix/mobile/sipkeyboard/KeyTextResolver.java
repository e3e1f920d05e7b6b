/*
 * Maps a key id to the character it types, using fixed row tables laid out like a QWERTY keyboard
 * and a symbol page. KeyboardPopup.keyText calls it for every key except the digit keys, whose
 * shuffled labels it resolves itself.
 */
package com.lorvatix.mobile.sipkeyboard;

import java.util.Locale;

/**
 * The characters of the complete keyboard's rows, and the character that a key id types: 991..1000
 * digits, 1001..1026 letters, 1027..1059 the alternate (symbol) keys.
 */
final class KeyTextResolver {

    /**
     * Each row array is indexed directly by an id offset, so the row lengths fix the id ranges in
     * getKeyText.
     */
    static final char[] letterKeysRow1 = {'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
    static final char[] letterKeysRow2 = {'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};
    static final char[] letterKeysRow3 = {'z', 'x', 'c', 'v', 'b', 'n', 'm'};
    static final char[] alternateKeysRow1 = {'!', '@', '#', '$', '%', '^', '&', '*', '(', ')'};
    static final char[] alternateKeysRow2 = {'-', '_', '+', '{', '}', '[', ']', '<', '>'};
    static final char[] alternateKeysRow3 = {':', ';', '"', '\'', ',', '.', '?', '='};
    static final char[] alternateKeysRow4 = {'/', '\\', '|', '~', '`'};

    /**
     * Ids outside every row give an empty string; letters change case, the rest do not.
     */
    static String getKeyText(int keyId, boolean caseMode) {
        String text = "";
        if (keyId >= 991 && keyId <= 1000) {
            // Digits by offset from 991: 995 gives '4'.
            return String.valueOf((char) ('0' + (keyId - 991)));
        }
        // The 26 letters fall in three rows, 1001..1010, 1011..1019 and 1020..1026; 1012 gives
        // 's', or 'S' in upper case.
        if (keyId >= 1001 && keyId <= 1026) {
            if (keyId <= 1010) {
                text = String.valueOf(letterKeysRow1[keyId - 1001]);
            } else if (keyId <= 1019) {
                text = String.valueOf(letterKeysRow2[keyId - 1011]);
            } else {
                text = String.valueOf(letterKeysRow3[keyId - 1020]);
            }
            return caseMode ? text.toUpperCase(Locale.getDefault()) : text;
        }
        // Symbols in rows of ten, nine, eight and five keys: 1040 gives '{' and 1056 gives '\'.
        if (keyId >= 1027 && keyId < 1037) {
            text = String.valueOf(alternateKeysRow1[keyId - 1027]);
        } else if (keyId >= 1037 && keyId < 1046) {
            text = String.valueOf(alternateKeysRow2[keyId - 1037]);
        } else if (keyId >= 1046 && keyId < 1054) {
            text = String.valueOf(alternateKeysRow3[keyId - 1046]);
        } else if (keyId >= 1055 && keyId < 1060) {
            text = String.valueOf(alternateKeysRow4[keyId - 1055]);
        }
        return text;
    }
}
