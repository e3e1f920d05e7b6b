package com.lorvatix.mobile.hke.sipkeyboard;

/**
 * The caption drawn on a key, by key code.
 */
final class KeyLabels {

    private KeyLabels() {
    }

    /**
     * The character for a character key, a word for enter and the page switches, and null for the
     * keys that show only a picture (space, shift, delete).
     */
    static String labelFor(int code) {
        switch (code) {
            // The enter key, code 10, shows a word.
            case 10:
                return "Done";
            case -2:
                return "#+=";
            case -4:
                return "ABC";
            case 32:
            case -1:
            case -3:
                return null;
            default:
                // Any code not listed is drawn as its own character, so a new control code needs
                // its own case here.
                return String.valueOf((char) code);
        }
    }
}
