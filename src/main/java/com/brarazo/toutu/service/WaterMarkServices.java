package com.brarazo.toutu.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.brarazo.toutu.app.App;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.ToastUtil;
import com.lansosdk.VideoFunctions;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorEncodeChangedListener;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.io.File;
import java.util.LinkedList;

/**
 * Watermarks videos one at a time. Paths queue in the static list, and each finished edit starts
 * the next.
 */
public class WaterMarkServices extends IntentService {


    public static final String KEY_PATH = "PATH";
    private static final LinkedList<String> videoPashList = new LinkedList<>();

    public WaterMarkServices() {
        super("WaterMarkServices");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String path = intent.getStringExtra(KEY_PATH);
        Log.i("WaterMarkServices", "onHandleIntent: " + ++callCount);
        // An edit starts here only when the queue is empty. Otherwise the running edit's
        // completion callback reaches this path later.
        if (videoPashList != null && videoPashList.isEmpty()) {
            videoPashList.add(path);
            startAddPicture(videoPashList.getFirst());
        } else {
            videoPashList.add(path);
        }
    }

    private static final int DELAY = 1000;

    private void startAddPicture(final String path) {
        final File file = new File(path);
        // This edit's own output path, so a copy-back still due when the next edit starts reads
        // the right file.
        final String[] desPath = new String[1];
        // Set once an encoder change has dropped this edit, so its later completion does not drop
        // the next path's head as well.
        final boolean[] dropped = new boolean[1];
        // An empty path starts no edit.
        if (!TextUtils.isEmpty(path)) {
            // 初始化编辑器
            VideoEditor editor = new VideoEditor();
            // 设置编辑进度回调
            editor.setOnProgessListener(new onVideoEditorProgressListener() {
                @Override
                public void onProgress(VideoEditor v, int percent) {
                    // On completion the head is dropped, and the output is copied over the source
                    // file DELAY ms later, unless an encoder change dropped this edit already.
                    if (percent == 100 && !dropped[0]) {
                        if (videoPashList != null && !videoPashList.isEmpty()) {
                            videoPashList.removeFirst();
                            App.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(desPath[0])) {
                                        LanSongFileUtil.copyFile(new File(desPath[0]), file);
                                        if (App.isDebug) {
                                            ToastUtil.showShort("视频水印完成,可以去相册查看了");
                                        }
                                    }
                                }
                            }, DELAY);

                        }
                        // Chains the next queued path, so onHandleIntent does not start it.
                        if (videoPashList != null && !videoPashList.isEmpty()) {
                            startAddPicture(videoPashList.getFirst());
                        }
                    }
                }
            });
            // When this fires, the head is dropped and the next path starts, with no copy-back.
            editor.setOnEncodeChangedListener(new onVideoEditorEncodeChangedListener() {
                @Override
                public void onChanged(final VideoEditor videoEditor, boolean encoding) {
                    dropped[0] = true;
                    if (videoPashList != null && !videoPashList.isEmpty()) {
                        videoPashList.removeFirst();
                    }
                    if (videoPashList != null && !videoPashList.isEmpty()) {
                        startAddPicture(videoPashList.getFirst());
                    }
                }
            });
            // 开启后台编辑水印
            try {
                // desPath receives the edited file's path. An exception here is logged.
                desPath[0] = VideoFunctions.AddPicture(this, editor, path);
            } catch (Exception e) {
                Logger.e("lwqiu", e.getMessage());
                e.printStackTrace();
            }
            // An edit that threw or gave no output never completes: its path leaves the queue
            // and the next one starts, unless an encoder change did that already.
            if (desPath[0] == null && !dropped[0]) {
                if (videoPashList != null && !videoPashList.isEmpty()) {
                    videoPashList.removeFirst();
                }
                if (videoPashList != null && !videoPashList.isEmpty()) {
                    startAddPicture(videoPashList.getFirst());
                }
            }
        }
    }

    int callCount = 0;

    /**
     * Temp files are deleted DELAY+1 ms later, so copy-backs posted with DELAY on the same handler
     * run first.
     */
    @Override
    public void onDestroy() {
        Log.i("appqlw", "onDestroy: Services");
        super.onDestroy();
        Log.i("WaterMarkServices", "onDestroy:");
        // 延迟清理临时目录
        App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("WaterMarkServices", "LanSongFileUtil:");
                LanSongFileUtil.deleteDir(new File(LanSongFileUtil.TMP_DIR));
            }
        }, DELAY + 1);

    }
}
