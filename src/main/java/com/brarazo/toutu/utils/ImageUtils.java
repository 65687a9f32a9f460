/*
 * Converts drawables to bitmaps and shrinks images so that their longest side is at most 1280
 * pixels. The shrinking works either from a file to a JPEG file or from one bitmap to another.
 */
package com.brarazo.toutu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片转换与压缩
 */
public class ImageUtils {

    // 压缩后的最长边
    private static final int MAX_SIDE = 1280;

    /**
     * 按图片原有大小画成一张新的Bitmap(可以放心回收)
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no size, such as plain colors, report -1 here and end up as a 1x1 bitmap.
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * 按给定宽高画成一张新的Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 把oldPath的图片缩小到最长边不超过MAX_SIDE，以JPEG保存到newPath
     */
    public static boolean compress(Context context, String oldPath, String newPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldPath, options);
        int sample = 1;
        // The sample doubles until the longest side fits. For a 5000px side, /1 and /2 are still
        // too big and /4 gives 1250, which fits, so sample is 4. An unreadable file leaves
        // outWidth at -1, so the loop stops at 1 and the next decode fails.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newPath);
            // Returns whatever Bitmap.compress reports, at quality 80.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The decoded bitmap belongs to this method and is recycled whatever the outcome.
            bitmap.recycle();
        }
    }

    /**
     * 缩小图片，最长边不超过MAX_SIDE；本身不大时原样返回
     */
    public static Bitmap comp(Bitmap image) {
        int side = Math.max(image.getWidth(), image.getHeight());
        if (side <= MAX_SIDE) {
            return image;
        }
        // Example: 2560x1440 gives scale 0.5, so the result is 1280x720. When the image is already
        // small, the result is the input object itself, so recycling the result recycles the
        // input.
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true);
    }
}
