package com.lorvatix.mobile.hke.sipkeyboard;

/**
 * Whether a keyboard page shuffles its character keys. Keep the order: the ordinal is stored.
 */
public enum DisorderType {
    /**
     * Keys in their table order.
     */
    NONE,
    /**
     * The character keys in a new random order each time the page shows; the control keys stay.
     */
    ALL
}
