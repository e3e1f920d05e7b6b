/*
 * Holds one keyboard's key table as parallel arrays, built by three static factories from
 * KeyboardTables data sized to a drawing surface. Each factory tags the layout with its
 * SIPKeyboardType and takes the key code table as is. Lefts and widths go through
 * KeyboardTables.scale with the surface width, and tops and heights with the surface height.
 * KeyListBuilder reads the package-private fields directly, indexing every array by the same key
 * position.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

public class KeyboardLayout {

    final SIPKeyboardType keyboardType;
    /**
     * Sets the key count for KeyListBuilder; entry i of each array below describes the same key as
     * keyCodes[i].
     */
    final int[] keyCodes;
    final float[] lefts;
    final float[] tops;
    final float[] widths;
    final float[] heights;
    final int[] edgeFlags;
    final int[] repeatFlags;

    /**
     * Private, so instances come only from the factories below. The arrays are stored as given,
     * without copying, and final fixes only the references, not their contents.
     */
    private KeyboardLayout(SIPKeyboardType keyboardType, int[] keyCodes, float[] lefts, float[] tops, float[] widths,
                           float[] heights, int[] edgeFlags, int[] repeatFlags) {
        this.keyboardType = keyboardType;
        this.keyCodes = keyCodes;
        this.lefts = lefts;
        this.tops = tops;
        this.widths = widths;
        this.heights = heights;
        this.edgeFlags = edgeFlags;
        this.repeatFlags = repeatFlags;
    }

    public static KeyboardLayout createQwerty(int surfaceWidth, int surfaceHeight) {
        return new KeyboardLayout(SIPKeyboardType.QWERT_KEYBOARD, KeyboardTables.AlphaBeta.keyCodes, KeyboardTables.scale(surfaceWidth,
                KeyboardTables.AlphaBeta.lefts), KeyboardTables.scale(surfaceHeight, KeyboardTables.AlphaBeta.tops), KeyboardTables.scale(surfaceWidth,
                KeyboardTables.AlphaBeta.widths), KeyboardTables.scale(surfaceHeight, KeyboardTables.AlphaBeta.heights),
                KeyboardTables.AlphaBeta.edgeFlags(surfaceWidth), KeyboardTables.AlphaBeta.repeatFlags(surfaceHeight));
    }

    /**
     * Unlike the other two factories, this one passes 0 to the edge and repeat flag tables instead
     * of a surface size.
     */
    public static KeyboardLayout createNumber(int surfaceWidth, int surfaceHeight) {
        return new KeyboardLayout(SIPKeyboardType.NUMBER_KEYBOARD, KeyboardTables.Numbers.keyCodes, KeyboardTables.scale(surfaceWidth,
                KeyboardTables.Numbers.lefts), KeyboardTables.scale(surfaceHeight, KeyboardTables.Numbers.tops), KeyboardTables.scale(surfaceWidth,
                KeyboardTables.Numbers.widths), KeyboardTables.scale(surfaceHeight, KeyboardTables.Numbers.heights),
                KeyboardTables.Numbers.edgeFlags(0), KeyboardTables.Numbers.repeatFlags(0));
    }

    public static KeyboardLayout createSymbol(int surfaceWidth, int surfaceHeight) {
        return new KeyboardLayout(SIPKeyboardType.SYMBOL_KEYBOARD, KeyboardTables.Symbols.keyCodes, KeyboardTables.scale(surfaceWidth,
                KeyboardTables.Symbols.lefts), KeyboardTables.scale(surfaceHeight, KeyboardTables.Symbols.tops), KeyboardTables.scale(surfaceWidth,
                KeyboardTables.Symbols.widths), KeyboardTables.scale(surfaceHeight, KeyboardTables.Symbols.heights),
                KeyboardTables.Symbols.edgeFlags(surfaceWidth), KeyboardTables.Symbols.repeatFlags(surfaceHeight));
    }
}
