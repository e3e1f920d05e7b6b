/*
 * Loads bitmaps from classpath resources and caches them by path. Each bitmap is then applied
 * either as a view background or as a scaled image. Both public methods take the same path: cache
 * lookup, load on a miss, store, then apply. An IOException is logged, and the method returns with
 * the view unchanged.
 */
package com.lorvatix.mobile.keyboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lorvatix.mobile.log.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

public class ImageLoader {
  /**
   * The map is static and shared by all callers. Weak keys let an entry vanish once its path
   * string is no longer strongly referenced, and a later lookup then misses and reloads from the
   * resource.
   */
  private static WeakHashMap<String, Bitmap> CACHE = new WeakHashMap<String, Bitmap>();

  public static void setBackground(String path, View view) {
    Bitmap bitmap = getCached(path);
    if (bitmap == null) {
      try {
        bitmap = loadBitmap(path);
        cacheBitmap(path, bitmap);
      } catch (IOException e) {
        MLog.traceError("IOException: " + e.getLocalizedMessage());
        return;
      }
    }
    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }

  public static void setScaledImage(String path, ImageView view, int width, int height) {
    Bitmap bitmap = getCached(path);
    if (bitmap == null) {
      try {
        bitmap = loadBitmap(path);
        cacheBitmap(path, bitmap);
      } catch (IOException e) {
        MLog.traceError("IOException: " + e.getLocalizedMessage());
        return;
      }
    }
    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    fitBitmap(view, bitmap, width, height, 0.6f);
  }

  /**
   * The smaller ratio keeps both sides inside the box, and the factor then shrinks the result. For
   * example, a 200x200 bitmap in a 100x50 box gives ratios of 0.5 and 0.25; 0.25 times 0.6 is
   * 0.15, so the image becomes 30x30. A new scaled bitmap is created on each call, and the cached
   * one is left unchanged.
   */
  private static void fitBitmap(ImageView view, Bitmap bitmap, float width, float height, float factor) {
    float bitmapWidth = bitmap.getWidth();
    float bitmapHeight = bitmap.getHeight();

    float widthRatio = width / bitmapWidth;
    float heightRatio = height / bitmapHeight;
    float ratio = widthRatio > heightRatio ? heightRatio : widthRatio;
    ratio *= factor;

    bitmap = Bitmap.createScaledBitmap(bitmap,
        (int) (bitmapWidth * ratio),
        (int) (bitmapHeight * ratio),
        true);
    view.setImageBitmap(bitmap);
  }

  private static Bitmap loadBitmap(String path) throws IOException {
    InputStream input = ImageLoader.class.getResourceAsStream(path);
    Bitmap bitmap = BitmapFactory.decodeStream(input);
    input.close();
    return bitmap;
  }

  /**
   * The first bitmap stored for a path wins; later calls with the same path do not replace it.
   */
  private static void cacheBitmap(String path, Bitmap bitmap) {
    if (getCached(path) != null) {
      return;
    }
    CACHE.put(path, bitmap);
  }

  private static Bitmap getCached(String path) {
    return CACHE.get(path);
  }
}
