/*
 * Measures time elapsed since construction or the last reset, using the monotonic System.nanoTime.
 */
package com.lorvatix.mobile.hke.util;

/**
 * 时间测量工具
 */
public class Stopwatch {

    private long startTime;

    public Stopwatch() {
        startTime = System.nanoTime();
    }

    /**
     * 累计的nanosecond
     */
    public long elapsedNanos() {
        return System.nanoTime() - startTime;
    }

    /**
     * 累计的millisecond
     */
    public long elapsedMillis() {
        // Integer division truncates, so 1999999 ns reports 1 ms.
        return elapsedNanos() / 1000000L;
    }

    /**
     * 从头开始
     */
    public void reset() {
        startTime = System.nanoTime();
    }
}
