package com.lorvatix.mobile.hke.sipkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.Swappable;

import java.util.Locale;

/**
 * One key of a keyboard page: its place in pixels, and what it types and shows. The backgrounds
 * and the hint pictures come in pairs, the second for a key that is pressed (for the shift key:
 * that is on). A shuffle swaps what keys type and show, never where they are.
 */
public class Key implements Swappable<Key> {
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private int edgeFlags;
    private int repeatFlags;
    private String label;
    private String primaryHint;
    private String secondaryHint;
    private int textSize;
    private int textColor;
    private int hintColor;
    private int code;
    private Drawable[] backgrounds;
    private boolean held = false;
    private int gap = 0;

    Key(float x, float y, float width, float height, int edgeFlags, int repeatFlags, String label,
        String primaryHint, String secondaryHint, int textSize, int textColor, int hintColor, int code,
        Drawable[] backgrounds) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.edgeFlags = edgeFlags;
        this.repeatFlags = repeatFlags;
        this.label = label;
        this.primaryHint = primaryHint;
        this.secondaryHint = secondaryHint;
        this.textSize = textSize;
        this.textColor = textColor;
        this.hintColor = hintColor;
        this.code = code;
        this.backgrounds = backgrounds;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getCode() {
        return code;
    }

    /**
     * The space in pixels between this key and the next.
     */
    public int getGap() {
        return gap;
    }

    void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * The key's cell: the key with half the gap around it, not past the keyboard's top left.
     */
    public Rect getBounds() {
        // Half the gap goes on each side. Only the left and top are clamped to 0. Example: x 10
        // with gap 6 gives left 7; x 2 gives 0, not -1.
        return new Rect(Math.max(0, Math.round(x - gap / 2f)), Math.max(0, Math.round(y - gap / 2f)),
                Math.round(x + width + gap / 2f), Math.round(y + height + gap / 2f));
    }

    /**
     * The caption: for a character key the character it types.
     */
    public String getText() {
        return label;
    }

    void setText(String text) {
        label = text;
    }

    /**
     * Shows one hint picture (Base64 PNG) whether the key is pressed or not.
     */
    void setHint(String hint) {
        primaryHint = hint;
        secondaryHint = hint;
    }

    /**
     * The background: the second one while the key is pressed, or for the shift key while shift
     * is on. May be null.
     */
    Drawable getIcon(boolean shift) {
        // The backgrounds array needs two entries, because a pressed key reads index 1.
        return backgrounds[held || (code == -1 && shift) ? 1 : 0];
    }

    /**
     * The hint picture as Base64 PNG, or null: the second one while the key is pressed, or for the
     * shift key while the keyboard is shifted.
     */
    String getLabel(boolean shift, boolean held) {
        // Only the shift key uses the held argument. Every other key goes by its own held field
        // and ignores it.
        boolean second = code == -1 ? shift || held : this.held;
        return second ? secondaryHint : primaryHint;
    }

    /**
     * The caption, a character in upper case while the keyboard is shifted; null for keys that
     * show only a picture.
     */
    String getSubLabel(boolean held) {
        // Only one-character captions change case, so words such as "Done" or "#+=" stay as they
        // are.
        if (held && label != null && label.length() == 1) {
            return label.toUpperCase(Locale.ROOT);
        }
        return label;
    }

    Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public float getTextSize(Context context) {
        // textSize is in sp and is turned into pixels on each call.
        return DisplayUtils.spToPx(context, textSize);
    }

    int getTextColor(boolean shift) {
        return textColor;
    }

    int getAlpha() {
        return 255;
    }

    void markHeld() {
        held = true;
    }

    void markReleased() {
        held = false;
    }

    @Override
    public void swapWith(Key other) {
        // Everything a key types and shows moves, and the place, held and gap stay. A shuffle
        // therefore never moves a press or a cell.
        int edgeFlags = this.edgeFlags;
        int repeatFlags = this.repeatFlags;
        String label = this.label;
        String primaryHint = this.primaryHint;
        String secondaryHint = this.secondaryHint;
        int textSize = this.textSize;
        int textColor = this.textColor;
        int hintColor = this.hintColor;
        int code = this.code;
        Drawable[] backgrounds = this.backgrounds;
        this.edgeFlags = other.edgeFlags;
        this.repeatFlags = other.repeatFlags;
        this.label = other.label;
        this.primaryHint = other.primaryHint;
        this.secondaryHint = other.secondaryHint;
        this.textSize = other.textSize;
        this.textColor = other.textColor;
        this.hintColor = other.hintColor;
        this.code = other.code;
        this.backgrounds = other.backgrounds;
        other.edgeFlags = edgeFlags;
        other.repeatFlags = repeatFlags;
        other.label = label;
        other.primaryHint = primaryHint;
        other.secondaryHint = secondaryHint;
        other.textSize = textSize;
        other.textColor = textColor;
        other.hintColor = hintColor;
        other.code = code;
        other.backgrounds = backgrounds;
    }
}
