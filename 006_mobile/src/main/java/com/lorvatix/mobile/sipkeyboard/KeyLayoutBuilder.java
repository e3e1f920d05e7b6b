/*
 * Turns a KeyboardLayout2 into a list of Key objects, one per entry of its keyCodes array, in that
 * order. Position, size, weight and text colour are copied from the layout's parallel arrays at
 * the same index. Backgrounds, extra labels, label size and label colours are chosen by switching
 * on the key code, with a separate branch for the number keyboard. Backgrounds and extra labels
 * come from the shared KeyDrawables instance.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

class KeyLayoutBuilder
{
  private final KeyboardLayout2 layout;
  private final KeyDrawables drawables;

  KeyLayoutBuilder(KeyboardLayout2 layout, KeyDrawables drawables)
  {
    this.layout = layout;
    this.drawables = drawables;
  }

  List<Key> buildKeys()
  {
    List keys = new ArrayList();
    // keyCodes sets the key count. Every other layout array must be at least as long, or the
    // accessors throw ArrayIndexOutOfBoundsException.
    for (int i = 0; i < this.layout.keyCodes.length; i++)
    {
      keys.add(new Key(keyX(i), keyY(i), keyWidth(i), keyHeight(i), keyWeight(i), 
        textColor(i), label(i), topLabel(i), bottomLabel(i), 
        labelSize(i), labelColor(i), secondaryLabelColor(i), keyCode(i), 
        backgroundsFor(i)));
    }
    return keys;
  }

  /**
   * This returns the shared array from KeyDrawables, not a copy. One code can map differently by
   * layout: -3 gets symbolKeyDrawables on the number keyboard but secondaryKeyDrawables otherwise,
   * and 10 gets symbol drawables versus enter drawables.
   */
  private Drawable[] backgroundsFor(int i)
  {
    if (this.layout.type == SIPKeyboardType.NUMBER_KEYBOARD) {
      switch (keyCode(i)) {
      case -3:
      case 10:
        return this.drawables.symbolKeyDrawables;
      }
      return this.drawables.numberKeyDrawables;
    }

    switch (keyCode(i)) {
    case -2:
    case -4:
      return this.drawables.shiftKeyDrawables;
    case -1:
    case -3:
      return this.drawables.secondaryKeyDrawables;
    case 10:
      return this.drawables.enterKeyDrawables;
    case 32:
      return this.drawables.deleteKeyDrawables;
    }
    return this.drawables.primaryKeyDrawables;
  }

  private int keyCode(int i)
  {
    return this.layout.keyCodes[i];
  }

  private float keyX(int i) {
    return this.layout.keyX[i];
  }

  private float keyY(int i) {
    return this.layout.keyY[i];
  }

  private float keyWidth(int i) {
    return this.layout.keyWidths[i];
  }

  private float keyHeight(int i) {
    return this.layout.keyHeights[i];
  }

  private int keyWeight(int i) {
    return this.layout.keyWeights[i];
  }

  private int textColor(int i) {
    return this.layout.textColors[i];
  }

  private String label(int i) {
    return KeyLabels.label(keyCode(i));
  }

  /**
   * topLabel and bottomLabel follow the same mapping, with index 0 taken here and index 1 in
   * bottomLabel. Codes not listed return null.
   */
  private String topLabel(int i) {
    if (this.layout.type == SIPKeyboardType.NUMBER_KEYBOARD) {
      switch (this.layout.keyCodes[i]) {
      case -3:
        return this.drawables.keyLabelsTertiary[0];
      }
      return null;
    }

    switch (this.layout.keyCodes[i]) {
    case -3:
      return this.drawables.keyLabelsSecondary[0];
    case -1:
      return this.drawables.keyLabels[0];
    case 32:
      return this.drawables.iconData;
    }
    return null;
  }

  private String bottomLabel(int i) {
    if (this.layout.type == SIPKeyboardType.NUMBER_KEYBOARD) {
      switch (this.layout.keyCodes[i]) {
      case -3:
        return this.drawables.keyLabelsTertiary[1];
      }
      return null;
    }

    switch (this.layout.keyCodes[i]) {
    case -3:
      return this.drawables.keyLabelsSecondary[1];
    case -1:
      return this.drawables.keyLabels[1];
    case 32:
      return this.drawables.iconData;
    }
    return null;
  }

  /**
   * On the number keyboard, code 10 gets 24 and every other code gets 30. On other layouts, codes
   * -4, 10 and -2 get 20 and the rest get 24.
   */
  private int labelSize(int i) {
    if (this.layout.type == SIPKeyboardType.NUMBER_KEYBOARD) {
      switch (keyCode(i)) {
      case 10:
        return 24;
      }
      return 30;
    }

    switch (keyCode(i)) {
    case -4:
      return 20;
    case 10:
      return 20;
    case -2:
      return 20;
    }
    return 24;
  }

  private int labelColor(int i)
  {
    if (this.layout.type == SIPKeyboardType.NUMBER_KEYBOARD) {
      return -13090467;
    }
    switch (keyCode(i)) {
    case 10:
      return -1;
    }
    return -13090467;
  }

  private int secondaryLabelColor(int i)
  {
    if (this.layout.type == SIPKeyboardType.NUMBER_KEYBOARD) {
      return -13090467;
    }
    switch (keyCode(i)) {
    case 10:
      return -13090467;
    }
    return -13090467;
  }
}
