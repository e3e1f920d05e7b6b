/*
 * Holds the characters for each keyboard row and maps a key id back to its label. Ids are assigned
 * in contiguous blocks in row order: digits 991..1000, letters 1001..1026 (top, home, bottom),
 * then symbol, bracket, punctuation and slash rows from 1027 to 1059. getKeyLabel reverses the
 * same offsets the layout code adds, so the arrays, the start ids and the factory loops must
 * change together.
 */
package com.lorvatix.mobile.sipkeyboard;

import java.util.Locale;

final class KeyboardKeys {

    /**
     * Array lengths fix each block: the home row's nine chars give ids 1011..1019, so the bottom
     * row starts at 1020; lengthening a row shifts every later start.
     */
    public static final char[] topRowChars = {'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
    public static final char[] homeRowChars = {'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};
    public static final char[] bottomRowChars = {'z', 'x', 'c', 'v', 'b', 'n', 'm'};
    public static final char[] symbolRowChars = {'!', '@', '#', '$', '%', '^', '&', '*', '(', ')'};
    public static final char[] bracketRowChars = {'-', '_', '+', '{', '}', '[', ']', '<', '>'};
    public static final char[] punctuationRowChars = {':', ';', '"', '\'', ',', '.', '?', '='};
    public static final char[] slashRowChars = {'/', '\\', '|', '~', '`'};

    
    private static int keyCode990 = 990;
    private static int digitKeyStart = 991;
    private static int keyCode1000 = 1000;
    private static int keyCode1001 = 1001;
    private static int keyCode1002 = 1002;
    private static int keyCode1003 = 1003;
    private static int keyCode1004 = 1004;
    private static int keyCode1005 = 1005;
    private static int keyCode1006 = 1006;
    private static int keyCode1007 = 1007;
    private static int keyCode1008 = 1008;
    private static int keyCode1009 = 1009;
    private static int keyCode1010 = 1010;
    private static int keyCode1011 = 1011;
    private static int keyCode1012 = 1012;
    private static int keyCode1013 = 1013;
    private static int keyCode10014 = 10014;
    private static int keyCode1015 = 1015;
    private static int keyCode1016 = 1016;
    private static int keyCode1017 = 1017;
    private static int keyCode1018 = 1018;
    private static int keyCode1019 = 1019;
    private static int keyCode1020 = 1020;
    private static int keyCode1021 = 1021;
    private static int keyCode1022 = 1022;
    private static int keyCode1023 = 1023;
    private static int keyCode1024 = 1024;
    private static int keyCode1025 = 1025;
    private static int keyCode1026 = 1026;
    private static int symbolStart = 1027;
    private static int bracketStart = 1037;
    private static int punctuationStart = 1046;
    private static int slashStart = 1055;
    /**
     * One past the last slash key: 1055 + 5 - 1 = 1059; the outer check includes 1060 but the
     * slash branch uses <, so 1060 maps to the empty label.
     */
    public static final int symbolEnd = 1060;
    private static int deleteKeyId = 100;
    private static int doneKeyId = 101;
    private static int cancelKeyId = 102;
    private static int unusedKeyId = 105;
    private static int topBarId = 106;
    private static int topBarIdAlt = 106;
    private static String picturePath = "/picture/";
    private static String pictureExtension = ".png";
    /**
     * These drawable names are the strings the factories pass to getDrawable and
     * setKeyBackgrounds.
     */
    private static String keyboardBackgroundName = "backgroud_keyboard";
    private static String letterKeyBackgroundName = "backgroud_key_letter";
    private static String letterKeyPressedBackgroundName = "backgroud_key_letter_pressed";
    private static String numKeyBackgroundName = "backgroud_key_num";
    private static String numKeyPressedBackgroundName = "backgroud_key_num_pressed";
    private static String keyPopBackgroundName = "backgroud_key_pop";
    private static String deleteKeyBackgroundName = "backgroud_key_del";
    private static String deleteKeyPressedBackgroundName = "backgroud_key_del_pressed";
    private static String deleteKeyImageName = "image_key_del";
    private static String doneKeyBackgroundName = "backgroud_key_done";
    private static String doneKeyPressedBackgroundName = "backgroud_key_done_pressed";
    private static String shiftFnImageName = "image_shift_fn";
    private static String shiftFaImageName = "image_shift_fa";
    private static String shiftSyImageName = "image_shift_sy";
    private static String cancelKeyImageName = "image_key_cancel";
    private static String cancelKeyPressedImageName = "image_key_cancel_pressed";
    private static String topBarBackgroundName = "backgroud_topBar";

    /**
     * Reverses the id blocks with plain offsets; e.g. 995 gives "4", and 1012 with isUpperCase
     * gives "S" (homeRowChars[1]).
     */
    public static String getKeyLabel(int keyId, boolean isUpperCase) {
        String label = "";
        // 991..1000 map to '0'..'9'.
        if ((keyId >= 991) && (keyId <= 1000)) {
            label = String.valueOf((char) ('0' + (keyId - 991)));
            return label;
        }

        if ((keyId >= 1001) && (keyId <= 1026)) {
            if ((keyId >= 1001) && (keyId <= 1010)) {
                label = String.valueOf(topRowChars[(keyId - 1001)]);
            } else if ((keyId >= 1011) && (keyId <= 1019)) {
                label = String.valueOf(homeRowChars[(keyId - 1011)]);
            } else if ((keyId >= 1020) && (keyId <= 1026)) {
                label = String.valueOf(bottomRowChars[(keyId - 1020)]);
            }

            // Only the letter range is upper-cased, using the default locale.
            if (isUpperCase) {
                label = label.toUpperCase(Locale.getDefault());
            }

            return label;
        }

        if ((keyId >= 1027) && (keyId <= symbolEnd)) {
            if ((keyId >= 1027) && (keyId < 1037)) {
                label = String.valueOf(symbolRowChars[(keyId - 1027)]);
                return label;
            }
            if ((keyId >= 1037) && (keyId < 1046)) {
                label = String.valueOf(bracketRowChars[(keyId - 1037)]);
                return label;
            }
            // 1054 lies between the punctuation block (ends 1053) and the slash block, so it
            // returns no character.
            if ((keyId >= 1046) && (keyId < 1054)) {
                label = String.valueOf(punctuationRowChars[(keyId - 1046)]);
                return label;
            }
            if ((keyId >= 1055) && (keyId < symbolEnd)) {
                label = String.valueOf(slashRowChars[(keyId - 1055)]);
                return label;
            }
        }
        // Any id outside the ranges, such as 100, 101 or 106, falls through to the empty label.
        return label;
    }
}
