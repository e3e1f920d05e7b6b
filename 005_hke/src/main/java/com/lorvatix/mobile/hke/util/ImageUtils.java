/*
 * Builds drawables: a bordered rounded gradient rectangle, a BorderDrawable, and bitmaps decoded
 * from Base64 strings. The sampled path decodes the bytes twice. The first pass reads only the
 * image dimensions; the second decodes pixels with a sample size from calculateSampleSize, so
 * large images load at reduced resolution.
 */
package com.lorvatix.mobile.hke.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

/**
 * 图片以及Drawable的工具类：
 * <p>主要是从Base64数据解码成位图</p>
 */
public class ImageUtils {

    public static Drawable createBorderedGradient(int top, int bottom, final int radius, final int stroke, final int strokeColor) {
        // Colors blend vertically from top to bottom over a rectangle whose corners all share one
        // radius.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(stroke, strokeColor);
        return drawable;
    }

    public static Drawable createBorderDrawable(int strokeColor, int strokeWidth, int fillColor) {
        return new BorderDrawable(strokeColor, strokeWidth, fillColor);
    }

    public static Drawable decodeDrawable(String base64) {
        return new BitmapDrawable(decodeBitmap(base64));
    }

    public static Drawable decodeSampledDrawable(String base64, int reqWidth, int reqHeight) {
        return new BitmapDrawable(decodeSampledBitmap(base64, reqWidth, reqHeight));
    }

    /**
     * 将给定的Base64字符串解码为位图
     */
    public static Bitmap decodeBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a supported image.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 将给定的Base64字符串解码为位图并缩放至需要的大小
     *
     * @param base64    base64数据
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     * @return 位图数据
     */
    public static Bitmap decodeSampledBitmap(String base64, int reqWidth, int reqHeight) {
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);

        //计算缩放
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decode, 0, decode.length, options);

        //缩放打开
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // Must be cleared here, or the second pass would again return only bounds.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
    }

    //计算2次幂
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int sampleRatio = 1;
        // Only an image larger than the request in some dimension is reduced; otherwise the ratio
        // stays 1. The ratio compares the image's shorter side with the matching requested
        // dimension.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                sampleRatio = Math.round((float) height / (float) reqHeight);
            } else {
                sampleRatio = Math.round((float) width / (float) reqWidth);
            }
        }
        //找出不小于sampleRatio的最小2次幂，超过8时取8的倍数
        if (sampleRatio <= 8) {
            while (inSampleSize < sampleRatio) {
                inSampleSize <<= 1;
            }
        } else {
            inSampleSize = (sampleRatio + 7) / 8 * 8;
        }
        return inSampleSize;
    }
}
