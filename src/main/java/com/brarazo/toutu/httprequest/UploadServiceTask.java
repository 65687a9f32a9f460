/*
 * Uploads one local file as a raw POST body on a new thread, and every progress, success or error
 * callback is posted to the handler from App.getInstance().getHandler(). The body is streamed in
 * 64 KB chunks with a fixed length taken from the file size. The response is then read as JSON and
 * accepted only when code is "1000" and url is non-empty. Each run ends in exactly one
 * onLoadSuccess or one onLoadError, and the connection is disconnected in the finally block.
 */
package com.brarazo.toutu.httprequest;

import android.content.Context;

import com.brarazo.toutu.app.App;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文件上传：在后台线程把文件发往后端，回调都在主线程。
 * 成功时返回文件地址，不带协议头（例如 "127.0.0.1:8898/files/3.jpg"），由调用方补上。
 */
public class UploadServiceTask {

    public interface OnUpLoadListener {
        void onUpLoad(long current, long total);

        void onLoadSuccess(String url);

        void onLoadError(String message);
    }

    /**
     * @param fileType 扩展名，如 ".jpg" ".gif" ".mp4"
     */
    public static void upLoadFile(Context context, final String fileType, final String path, final OnUpLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(path);
                    final long total = file.length();
                    String base = App.BACKEND.endsWith("/") ? App.BACKEND.substring(0, App.BACKEND.length() - 1) : App.BACKEND;
                    conn = (HttpURLConnection) new URL(base + "/upload?type=" + URLEncoder.encode(fileType == null ? "" : fileType, "UTF-8")).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    // The byte count is fixed up front, so the loop must write exactly
                    // file.length() bytes; a file that changes size during the upload makes the
                    // write or the request fail and ends in onLoadError.
                    conn.setFixedLengthStreamingMode(total);
                    InputStream in = new FileInputStream(file);
                    OutputStream out = conn.getOutputStream();
                    byte[] buf = new byte[64 * 1024];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // A final copy is needed for the posted Runnable. One progress callback is
                        // queued per chunk, e.g. a 150 KB file read in full chunks gives three, at
                        // 65536, 131072 and 153600 bytes.
                        final long current = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUpLoad(current, total);
                            }
                        });
                    }
                    in.close();
                    out.close();
                    InputStream res = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    while ((n = res.read(buf)) != -1) {
                        body.write(buf, 0, n);
                    }
                    res.close();
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    final String url = json.optString("url");
                    if (!"1000".equals(json.optString("code")) || url.length() == 0) {
                        throw new Exception(json.optString("msg", "upload failed"));
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadSuccess(url);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf passes a null exception message on as the text "null"
                            // rather than as null.
                            listener.onLoadError(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    private static void post(Runnable r) {
        App.getInstance().getHandler().post(r);
    }
}
