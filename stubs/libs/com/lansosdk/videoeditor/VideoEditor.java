// Replacement for com.lansosdk's VideoEditor, written from the app's calls. A stand-in: an "edit" is
// the input video copied to a new file in LanSongFileUtil.TMP_DIR, reported to the progress listener
// from 0 to 100 on the calling thread.
package com.lansosdk.videoeditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoEditor {

    private onVideoEditorProgressListener progressListener;
    private onVideoEditorEncodeChangedListener encodeChangedListener;

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        progressListener = listener;
    }

    public void setOnEncodeChangedListener(onVideoEditorEncodeChangedListener listener) {
        encodeChangedListener = listener;
    }

    /** Copies srcPath into TMP_DIR; returns the new file's path, or null when it fails. */
    public String copyToBox(String srcPath) {
        File src = new File(srcPath);
        File dir = new File(LanSongFileUtil.TMP_DIR);
        dir.mkdirs();
        File dst = new File(dir, System.currentTimeMillis() + ".mp4");
        long total = Math.max(src.length(), 1);
        long done = 0;
        int last = -1;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                int percent = (int) Math.min(99, done * 100 / total);
                if (percent != last && progressListener != null) {
                    progressListener.onProgress(this, percent);
                }
                last = percent;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dst.delete();
            return null;
        }
        if (progressListener != null) {
            progressListener.onProgress(this, 100);
        }
        return dst.getAbsolutePath();
    }
}
