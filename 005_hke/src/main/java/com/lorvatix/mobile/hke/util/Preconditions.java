/*
 * Null checks that return their argument for inline use; the message form passes its message
 * through String.valueOf.
 */
package com.lorvatix.mobile.hke.util;

public final class Preconditions {

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNull(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }
}
