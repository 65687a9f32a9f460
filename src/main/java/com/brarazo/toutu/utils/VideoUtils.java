/*
 * Reads video metadata, saves a frame of a local video as a cover image, checks the network before
 * a download, and downloads videos into the PathConfig.LOCALFILE directory. Cover extraction and
 * downloading each start their own thread. Both report progress and errors through ToastUtil, and
 * the cover callback is moved to the main thread. The shared instance is needed only for
 * startVideoLoad; every other member is static.
 */
package com.brarazo.toutu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;

import com.brarazo.toutu.app.App;
import com.brarazo.toutu.config.PathConfig;
import com.brarazo.toutu.listener.OnTaskCompleteListener;
import com.brarazo.toutu.service.WaterMarkServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频信息、封面和下载
 */
public class VideoUtils {

    private static VideoUtils instance;

    /**
     * Because the method is synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized VideoUtils getInstance() {
        if (instance == null) {
            instance = new VideoUtils();
        }
        return instance;
    }

    /**
     * 本地视频的时长(毫秒)、宽、高、旋转角度，键为duration、width、height、rotation；取不到的值为null
     */
    public static Map<String, String> getPlayTime(String path) {
        // Values are the raw metadata strings, and a key whose metadata is absent maps to null. If
        // reading fails part of the way, the map keeps only the keys added before the failure.
        Map<String, String> map = new HashMap<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            map.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            map.put("width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            map.put("height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Rotation is in degrees. Width and height are as stored, so a rotation of 90 or 270
            // means the displayed width and height are swapped.
            map.put("rotation", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // release frees the native retriever. Its own exceptions are ignored so that the
                // map is still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    /**
     * 在后台取视频第一帧存为图片，在主线程回调图片路径；取不到封面时只提示
     */
    public static void getLocalVideoBitmap(final Activity activity, final String path, final OnTaskCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // Without a time argument the retriever picks the frame itself. For an
                    // unreadable file, setDataSource throws and frame stays null.
                    frame = retriever.getFrameAtTime();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final String imagePath = frame == null ? null : saveFrame(frame);
                if (imagePath == null) {
                    // On failure the listener is never called; only the toast is shown.
                    ToastUtil.showShort("获取视频封面失败");
                    return;
                }
                // The callback runs on the activity's UI thread, so the listener may update views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComlete(imagePath);
                    }
                });
            }
        }).start();
    }

    private static String saveFrame(Bitmap frame) {
        SDCardUtils.makeRootDirectory(PathConfig.LOCALFILE);
        File file = new File(PathConfig.LOCALFILE, "video_cover_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream before the finally block recycles the frame.
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any write failure gives null, which the caller turns into the failure toast.
            return null;
        } finally {
            frame.recycle();
        }
    }

    /**
     * 下载前检查网络：WiFi下直接确认，移动网络先询问，没有网络只提示
     */
    public static void checkNetwork(Activity activity, final DialogInterface.OnClickListener listener) {
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.showShort("没有网络连接");
        } else if (NetWorkUtils.isWifiConnected(activity)) {
            // On Wi-Fi the listener is called directly with a null dialog, so it must not use its
            // dialog argument.
            listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        } else {
            // On mobile data the same listener receives both buttons, so it must check which one
            // was pressed before downloading.
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("当前不是WiFi网络，下载视频会消耗流量，是否继续？")
                    .setPositiveButton("继续下载", listener)
                    .setNegativeButton("取消", listener)
                    .show();
        }
    }

    /**
     * 在后台下载视频到相册目录；needMark为true时下载完交给水印服务
     */
    public void startVideoLoad(final String url, final boolean needMark) {
        // This toast is shown on the calling thread before any work starts.
        ToastUtil.showShort("开始下载");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDCardUtils.makeRootDirectory(PathConfig.LOCALFILE);
                // The file always gets an .mp4 name, whatever format the URL serves.
                File file = new File(PathConfig.LOCALFILE, "video_" + System.currentTimeMillis() + ".mp4");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Copies in 8 KB chunks so memory use stays flat for large videos. Both
                    // streams close before the catch or finally block runs.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Deletes the partial file so no broken video is left behind. The early return
                    // skips scanning and watermarking.
                    file.delete();
                    ToastUtil.showShort("下载失败");
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Media scanning lets the gallery see the new file.
                MediaScannerConnection.scanFile(App.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
                if (needMark) {
                    Intent intent = new Intent(App.getInstance(), WaterMarkServices.class);
                    // The watermark service receives the file path under KEY_PATH and runs apart
                    // from this thread.
                    intent.putExtra(WaterMarkServices.KEY_PATH, file.getAbsolutePath());
                    App.getInstance().startService(intent);
                }
                ToastUtil.showShort("下载完成，已保存到相册");
            }
        }).start();
    }
}
