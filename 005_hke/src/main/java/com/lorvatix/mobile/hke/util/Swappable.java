/*
 * Declares the single swapWith operation that ListShuffler uses to shuffle lists.
 */
package com.lorvatix.mobile.hke.util;

/**
 * 可交换的接口
 */
public interface Swappable<T> {
    void swapWith(T other);
}
