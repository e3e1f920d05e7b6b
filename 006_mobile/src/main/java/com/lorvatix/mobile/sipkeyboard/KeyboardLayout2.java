/*
 * Holds one keyboard layout as parallel per-key arrays, built by three static factories, one per
 * SIPKeyboardType used here. Each factory takes key codes from the matching LayoutTables data. X
 * positions and widths go through LayoutTables.scale with the width, and y positions and heights
 * with the height, so one table yields layouts for any pixel size.
 */
package com.lorvatix.mobile.sipkeyboard;

class KeyboardLayout2
{
  /**
   * Index i of every array below describes the same key, the one whose code is keyCodes[i].
   */
  final SIPKeyboardType type;
  final int[] keyCodes;
  final float[] keyX;
  final float[] keyY;
  final float[] keyWidths;
  final float[] keyHeights;
  final int[] keyWeights;
  final int[] textColors;

  /**
   * Stores the given array references as they are. keyCodes is the LayoutTables array itself, so
   * every layout of that type shares it.
   */
  private KeyboardLayout2(SIPKeyboardType type, int[] keyCodes, float[] keyX, float[] keyY, float[] keyWidths, float[] keyHeights, int[] keyWeights, int[] textColors)
  {
    this.type = type;
    this.keyCodes = keyCodes;
    this.keyX = keyX;
    this.keyY = keyY;
    this.keyWidths = keyWidths;
    this.keyHeights = keyHeights;
    this.keyWeights = keyWeights;
    this.textColors = textColors;
  }

  static KeyboardLayout2 createQwerty(int width, int height)
  {
    KeyboardLayout2 layout = new KeyboardLayout2(SIPKeyboardType.QWERT_KEYBOARD, LayoutTables.QwertyLayoutData.keyCodes, LayoutTables.scale(width, LayoutTables.QwertyLayoutData.xPositions), LayoutTables.scale(height, LayoutTables.QwertyLayoutData.yPositions), LayoutTables.scale(width, LayoutTables.QwertyLayoutData.widths), LayoutTables.scale(height, LayoutTables.QwertyLayoutData.heights), LayoutTables.QwertyLayoutData.weights(width), LayoutTables.QwertyLayoutData.textColors(height));

    return layout;
  }

  static KeyboardLayout2 createNumber(int width, int height)
  {
    // Unlike createQwerty and createSymbol, the number layout passes 0 to weights and textColors
    // instead of the width and height.
    KeyboardLayout2 layout = new KeyboardLayout2(SIPKeyboardType.NUMBER_KEYBOARD, LayoutTables.NumberLayoutData.keyCodes, LayoutTables.scale(width, LayoutTables.NumberLayoutData.xPositions), LayoutTables.scale(height, LayoutTables.NumberLayoutData.yPositions), LayoutTables.scale(width, LayoutTables.NumberLayoutData.widths), LayoutTables.scale(height, LayoutTables.NumberLayoutData.heights), LayoutTables.NumberLayoutData.weights(0), LayoutTables.NumberLayoutData.textColors(0));

    return layout;
  }

  /**
   * The symbol layout scales its widths by width and its heights by height, as the other two
   * factories do.
   */
  static KeyboardLayout2 createSymbol(int width, int height)
  {
    KeyboardLayout2 layout = new KeyboardLayout2(SIPKeyboardType.SYMBOL_KEYBOARD, LayoutTables.SymbolLayoutData.keyCodes, LayoutTables.scale(width, LayoutTables.SymbolLayoutData.xPositions), LayoutTables.scale(height, LayoutTables.SymbolLayoutData.yPositions), LayoutTables.scale(width, LayoutTables.SymbolLayoutData.widths), LayoutTables.scale(height, LayoutTables.SymbolLayoutData.heights), LayoutTables.SymbolLayoutData.weights(width), LayoutTables.SymbolLayoutData.textColors(height));

    return layout;
  }
}
