/*
 * Converts dp and sp values to pixels and reads screen size, density and size class from the
 * context's resources. Each method reads the current display metrics or configuration on every
 * call. getDialogSize builds on getScreenSize, and isLargeScreen takes a density such as the one
 * getDensityDpi returns.
 */
package com.lorvatix.mobile.hke.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    public static int spToPx(Context context, int sp) {
        // scaledDensity also includes the user's font scale. Adding 0.5 before the int cast rounds
        // positive values to the nearest pixel.
        return (int) (context.getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }

    /**
     * convert dp to int px value
     *
     * @param context  context instance of activity or receiver etc.
     * @param dpValue  dp value
     * @return px value
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int[] getDialogSize(Context context) {
        int[] size = getScreenSize(context);
        int width = size[0];
        int height = 0;
        int orientation = context.getResources().getConfiguration().orientation;
        // In portrait the height is 73.6% of the screen width, so a 1080px-wide screen gives 794.
        // In landscape the height is half the screen height, and in both cases the width is the
        // full screen width.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = (int) (size[0] * 0.736f);
        } else {
            height = size[1] / 2;
        }
        return new int[]{width, height};
    }

    public static int[] getScreenSize(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        return new int[]{width, height};
    }

    /**
     * 判断是否为平板设备
     */
    public static boolean isTablet(Context context) {
        // Requires a screen layout size class of 3 or more, which is large or extra large, before
        // the physical size is checked.
        boolean xlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
        if (xlarge) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Pixels divided by dpi gives inches, so this is the physical diagonal in inches;
            // 1200x1920 at 213 dpi gives about 10.6 and counts as a tablet.
            double diagonalPixels = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
            return diagonalPixels >= 6.5;
        } else {
            return false;
        }
    }

    public static int getDensityDpi(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        return densityDpi;
    }

    public static boolean isLargeScreen(int densityDpi) {
        // DENSITY_XHIGH is 320, so 480 returns true and 320 returns false.
        return densityDpi > DisplayMetrics.DENSITY_XHIGH;
    }
}
