/*
 * Blurs an image cheaply: it shrinks the image eight times, then runs a box blur across the rows
 * and then down the columns of the small copy. toBlur runs the whole flow and returns the small
 * bitmap. blur performs one directional pass from one pixel array into another.
 */
package com.brarazo.toutu.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊(先缩小再做盒式模糊)
 */
public class ImageDim {

    // 模糊前缩小的倍数
    private static final int SCALE = 8;

    /**
     * 返回一张模糊后的小图，显示时拉伸即可；radius为模糊半径(像素)
     */
    public static Bitmap toBlur(Bitmap source, int radius) {
        // Example: an 800x600 source becomes 100x75.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        // The copy gives a mutable bitmap for setPixels. It also leaves the source untouched even
        // when createScaledBitmap returns the source itself, as it does for a 1x1 input.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // A horizontal pass followed by a vertical pass averages a square box with side
        // 2*radius+1. Each pixel then costs about 2*(2r+1) reads instead of (2r+1)^2.
        blur(pixels, temp, w, h, radius, true);
        blur(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // 一个方向上的均值模糊
    private static void blur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels actually taken.
                // For example, i=0 with r=2 averages indices 0..2 with n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would turn opaque
                    // pixels negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
