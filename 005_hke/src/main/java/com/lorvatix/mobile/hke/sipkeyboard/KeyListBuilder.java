/*
 * Turns a KeyboardLayout's parallel per-key arrays into a list of Key objects, adding styling from
 * KeyboardResources. buildKeys walks the key code array by index. For each index, private helpers
 * read the geometry and flag arrays at that index. They also choose backgrounds, hints, text size
 * and colors by switching on the key code, with a separate branch for
 * SIPKeyboardType.NUMBER_KEYBOARD. Both collaborators are only read, so each buildKeys call yields
 * a fresh list over the same arrays and drawables.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class KeyListBuilder {

    private final KeyboardLayout layout;
    private final KeyboardResources resources;

    public KeyListBuilder(KeyboardLayout layout, KeyboardResources resources) {
        this.layout = layout;
        this.resources = resources;
    }

    /**
     * The length of keyCodes sets the key count. Every other layout array must be at least that
     * long, or the indexed reads throw ArrayIndexOutOfBoundsException. An empty keyCodes array
     * yields an empty list, and list position i is always layout key i.
     */
    public List<Key> buildKeys() {
        List<Key> keys = new ArrayList<Key>();
        for (int i = 0; i < layout.keyCodes.length; i++) {
            // Arguments follow the Key constructor's positional order. The label comes from
            // KeyLabels by key code, not from the layout.
            keys.add(new Key(keyLeft(i), keyTop(i), keyWidth(i), keyHeight(i), keyEdgeFlags(i),
                    keyRepeatFlags(i), keyLabel(i), primaryHint(i), secondaryHint(i), textSize(i),
                    textColor(i), hintColor(i), keyCode(i), pickBackgrounds(i)));
        }
        return keys;
    }

    /**
     * Returns a resource array itself, so all keys in one category share that array and its
     * Drawable instances. Example: code -1 gets functionKeyBackgrounds on a QWERT_KEYBOARD layout,
     * but on a number layout it falls to numberKeyBackgrounds.
     */
    private Drawable[] pickBackgrounds(int i) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            switch (keyCode(i)) {
                case -3:
                case 10:
                    return resources.numberActionKeyBackgrounds;
                default:
                    return resources.numberKeyBackgrounds;
            }
        } else {
            switch (keyCode(i)) {
                case 32:
                    return resources.spaceKeyBackgrounds;
                case -3:
                case -1:
                    return resources.functionKeyBackgrounds;
                case -2:
                case 10:
                case -4:
                    return resources.actionKeyBackgrounds;
                default:
                    return resources.defaultKeyBackgrounds;
            }
        }
    }

    private int keyCode(int i) {
        return layout.keyCodes[i];
    }

    private float keyLeft(int i) {
        return layout.lefts[i];
    }

    private float keyTop(int i) {
        return layout.tops[i];
    }

    private float keyWidth(int i) {
        return layout.widths[i];
    }

    private float keyHeight(int i) {
        return layout.heights[i];
    }

    private int keyEdgeFlags(int i) {
        return layout.edgeFlags[i];
    }

    private int keyRepeatFlags(int i) {
        return layout.repeatFlags[i];
    }

    private String keyLabel(int i) {
        return KeyLabels.labelFor(keyCode(i));
    }

    /**
     * Reads index 0 of the matching label array, and secondaryHint reads index 1, so each array
     * needs at least two entries. Codes without a case give null, and on number keyboards only -3
     * gets a hint.
     */
    private String primaryHint(int i) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            switch (layout.keyCodes[i]) {
                case -3:
                    return resources.numberDeleteLabels[0];
                default:
                    return null;
            }
        } else {
            switch (layout.keyCodes[i]) {
                case 32:
                    return resources.spaceKeyHint;
                case -1:
                    return resources.shiftLabels[0];
                case -3:
                    return resources.deleteLabels[0];
                default:
                    return null;
            }
        }
    }

    /**
     * Mirrors primaryHint at index 1. Code 32 returns spaceKeyHint here too, so both hints of that
     * key are the same string.
     */
    private String secondaryHint(int i) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            switch (layout.keyCodes[i]) {
                case -3:
                    return resources.numberDeleteLabels[1];
                default:
                    return null;
            }
        } else {
            switch (layout.keyCodes[i]) {
                case 32:
                    return resources.spaceKeyHint;
                case -1:
                    return resources.shiftLabels[1];
                case -3:
                    return resources.deleteLabels[1];
                default:
                    return null;
            }
        }
    }

    /**
     * Example: code 10 gives 24 on a number keyboard but 20 elsewhere. An unlisted code gives 30
     * on number keyboards and 24 otherwise.
     */
    private int textSize(int i) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            switch (keyCode(i)) {
                case 10:
                    return 24;
                default:
                    return 30;
            }
        } else {
            switch (keyCode(i)) {
                case -4:
                case 10:
                case -2:
                    return 20;
                default:
                    return 24;
            }
        }
    }

    /**
     * Both branches return 0xff38415d for any key code on any keyboard type.
     */
    private int textColor(int i) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            return 0xff38415d;
        } else {
            switch (keyCode(i)) {
                case 10:
                    return 0xff38415d;
                default:
                    return 0xff38415d;
            }
        }
    }

    /**
     * Yields the same value as textColor on every branch.
     */
    private int hintColor(int i) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            return 0xff38415d;
        } else {
            switch (keyCode(i)) {
                case 10:
                    return 0xff38415d;
                default:
                    return 0xff38415d;
            }
        }
    }
}
