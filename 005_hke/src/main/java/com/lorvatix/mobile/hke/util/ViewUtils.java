/*
 * Small view helpers: a main-thread check, an integer clamp and hiding the soft keyboard.
 */
package com.lorvatix.mobile.hke.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ViewUtils {
    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so this returns false there.
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * Returns min when the value is below min and max when it is above max; clamp(15, 0, 10) gives
     * 10.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }


    /**
     * 隐藏输入键盘
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service there is no keyboard to hide.
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
