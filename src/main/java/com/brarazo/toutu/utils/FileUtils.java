/*
 * Renders a view onto a white bitmap, writes it as a JPEG in the PathConfig.LOCALFILE directory,
 * and hands the file path to a listener. Each public method goes through drawView and then
 * saveBitmap. The listener runs only when saving succeeds. The synchronous variants draw, save and
 * call back on the caller's thread. The asynchronous one draws on the caller's thread, then saves
 * and calls back on a new thread.
 */
package com.brarazo.toutu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brarazo.toutu.config.PathConfig;
import com.brarazo.toutu.listener.OnTaskCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图并保存为图片文件
 */
public class FileUtils {

    /**
     * 把view按给定宽高画成图片并保存，保存完成后在当前线程回调图片路径
     */
    public static void screenshotAndSaveImage(View view, int width, int height, OnTaskCompleteListener listener) {
        // The bitmap is recycled inside saveBitmap, so nothing can use it after this call.
        String path = saveBitmap(drawView(null, view, width, height));
        if (path != null && listener != null) {
            listener.onComlete(path);
        }
    }

    /**
     * 长图截图：先画外层滚动布局的背景，再画完整的内容布局
     */
    public static void screenshotAndSaveImage(View scrollView, View contentView, int width, int height, OnTaskCompleteListener listener) {
        // The outer view contributes only its background, stretched over the whole image. The
        // content view is drawn at its own origin on top of it. width and height set the canvas
        // size, and any content beyond them is cut off.
        String path = saveBitmap(drawView(scrollView.getBackground(), contentView, width, height));
        if (path != null && listener != null) {
            listener.onComlete(path);
        }
    }

    /**
     * 在当前线程画图，在后台线程保存，回调在后台线程
     */
    public static void AscreenshotAndSaveImage(View view, int width, int height, final OnTaskCompleteListener listener) {
        // Drawing stays on the calling thread, before the new thread starts; only compression and
        // file writing move to the background. The listener then runs on that background thread.
        final Bitmap bitmap = drawView(null, view, width, height);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = saveBitmap(bitmap);
                if (path != null && listener != null) {
                    listener.onComlete(path);
                }
            }
        }).start();
    }

    private static Bitmap drawView(Drawable background, View view, int width, int height) {
        // Sizes below 1 are raised to 1 because createBitmap rejects zero or negative dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that transparent parts of the view end up white in the
        // JPEG.
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            background.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到图片目录，失败返回null
     */
    private static String saveBitmap(Bitmap bitmap) {
        SDCardUtils.makeRootDirectory(PathConfig.LOCALFILE);
        // Timestamp names keep successive screenshots from overwriting each other unless two are
        // saved within the same millisecond.
        File file = new File(PathConfig.LOCALFILE, "toutu_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Recycling here means the bitmap passed in is consumed on success and on failure
            // alike.
            bitmap.recycle();
        }
    }
}
