/*
 * Holds fixed tables for a soft keyboard: lowercase letters in three QWERTY-ordered rows, symbols
 * in four rows, numeric ids and codes, and image resource paths. The letter rows hold 10, 9 and 7
 * characters, covering each of the 26 lowercase letters once. The symbol rows hold 10, 10, 7 and 5
 * characters, covering each of the 32 printable ASCII punctuation marks once. The class has no
 * methods.
 */
package com.lorvatix.mobile.keyboard;

public final class KeyChars {
  /**
   * final fixes only the array reference; any caller can still overwrite elements, so code sharing
   * these arrays should treat them as read-only.
   */
  public static final char[] ROW_1_LETTERS = {
      'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'
  };
  public static final char[] ROW_2_LETTERS = {
      'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'
  };
  public static final char[] ROW_3_LETTERS = {
      'z', 'x', 'c', 'v', 'b', 'n', 'm'
  };
  /**
   * Quote and backslash are escaped as character literals; the row order and length decide where
   * each symbol appears.
   */
  public static final char[] SYMBOLS_1 = {
      '!', '@', '#', '$', '%', '^', '&', '*', '(', ')'
  };
  public static final char[] SYMBOLS_2 = {
      '-', '_', '+', '=', '{', '}', '[', ']', '<', '>'
  };
  public static final char[] SYMBOLS_3 = {
      ':', ';', '"', '\'', ',', '.', '?'
  };
  public static final char[] SYMBOLS_4 = {
      '/', '\\', '|', '~', '`'
  };

  /**
   * These constants are private and not final, so only code inside KeyChars can read them, and
   * assignments there could change them.
   */
  private static int ID_ROW_1 = 2027;
  private static int ID_ROW_2 = 2037;
  private static int ID_ROW_3 = 2047;
  private static int ID_ROW_4 = 2054;

  /**
   * Each name spells out its own value: 990, 991, then 1001 through 1027 in sequence.
   */
  private static int KEY_ID_990 = 990;
  private static int KEY_ID_991 = 991;
  private static int KEY_ID_1001 = 1001;
  private static int KEY_ID_1002 = 1002;
  private static int KEY_ID_1003 = 1003;
  private static int KEY_ID_1004 = 1004;
  private static int KEY_ID_1005 = 1005;
  private static int KEY_ID_1006 = 1006;
  private static int KEY_ID_1007 = 1007;
  private static int KEY_ID_1008 = 1008;
  private static int KEY_ID_1009 = 1009;
  private static int KEY_ID_1010 = 1010;
  private static int KEY_ID_1011 = 1011;
  private static int KEY_ID_1012 = 1012;
  private static int KEY_ID_1013 = 1013;
  private static int KEY_ID_1014 = 1014;
  private static int KEY_ID_1015 = 1015;
  private static int KEY_ID_1016 = 1016;
  private static int KEY_ID_1017 = 1017;
  private static int KEY_ID_1018 = 1018;
  private static int KEY_ID_1019 = 1019;
  private static int KEY_ID_1020 = 1020;
  private static int KEY_ID_1021 = 1021;
  private static int KEY_ID_1022 = 1022;
  private static int KEY_ID_1023 = 1023;
  private static int KEY_ID_1024 = 1024;
  private static int KEY_ID_1025 = 1025;
  private static int KEY_ID_1026 = 1026;
  private static int KEY_ID_1027 = 1027;

  /**
   * Eight codes run consecutively from 100 to 107.
   */
  private static int KEY_CODE_100 = 100;
  private static int KEY_CODE_101 = 101;
  private static int KEY_CODE_102 = 102;
  private static int KEY_CODE_103 = 103;
  private static int KEY_CODE_104 = 104;
  private static int KEY_CODE_105 = 105;
  private static int KEY_CODE_106 = 106;
  private static int KEY_CODE_107 = 107;

  // Image path
  private static String BACKGROUND_PATH = "/picture/background.png";
  /**
   * Each path starts with "/", so Class.getResourceAsStream, as ImageLoader calls it, resolves it
   * from the classpath root rather than from this package's folder.
   */
  private static String BUTTON_9_PATH = "/picture/button.9.png";
  private static String BT_PATH = "/picture/bt.png";
  private static String BT_PRESSED_PATH = "/picture/bt_pressed.png";
  private static String NUMBT_PATH = "/picture/numbt.png";
  private static String NUMBT_PRESSED_PATH = "/picture/numbt_pressed.png";
  private static String BUTTON_PATH = "/picture/button.png";
  private static String BUTTON_PRESS_PATH = "/picture/button_press.png";
  private static String BUTTON_PRESS_9_PATH = "/picture/button_press.9.png";

  /**
   * Several images come as plain and pressed pairs, with the pressed variant named by a suffix.
   */
  private static String BACKSPACE_PATH = "/picture/backspace.png";
  private static String SHIFT_ON_PATH = "/picture/shift_on.png";
  private static String SHIFT_PATH = "/picture/shift.png";
  private static String SHIFT_FS_PATH = "/picture/shift_fs.png";
  private static String CHANGE_NUMBER_PATH = "/picture/changenumber.png";
  private static String CHANGE_LETTER_PATH = "/picture/changeletter.png";
  private static String SYMBOL_LETTER_PATH = "/picture/symbolletter.png";
  private static String CHANGE_LETTER_LOWER_PATH = "/picture/changeletter_lower.png";
  private static String LETTER_PATH = "/picture/letter.png";
  private static String DONE_PATH = "/picture/done.png";

  /**
   * Space images come in plain, pad and pad_ver forms, each with a pressed partner, and the
   * blank_space set repeats the same six names.
   */
  private static String SPACE_PATH = "/picture/space.png";
  private static String SPACE_PRESS_PATH = "/picture/space_press.png";
  private static String SPACE_PAD_PATH = "/picture/space_pad.png";
  private static String SPACE_PAD_PRESSED_PATH = "/picture/space_pad_pressed.png";
  private static String SPACE_PAD_VER_PATH = "/picture/space_pad_ver.png";
  private static String SPACE_PAD_VER_PRESSED_PATH = "/picture/space_pad_ver_pressed.png";
  private static String BLANK_SPACE_PATH = "/picture/blank_space.png";
  private static String BLANK_SPACE_PRESS_PATH = "/picture/blank_space_press.png";
  private static String BLANK_SPACE_PAD_PATH = "/picture/blank_space_pad.png";
  private static String BLANK_SPACE_PAD_PRESSED_PATH = "/picture/blank_space_pad_pressed.png";
  private static String BLANK_SPACE_PAD_VER_PATH = "/picture/blank_space_pad_ver.png";
  private static String BLANK_SPACE_PAD_VER_PRESSED_PATH = "/picture/blank_space_pad_ver_pressed.png";
}
