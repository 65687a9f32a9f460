// Replacement for com.lansosdk's VideoFunctions, written from the app's calls. A stand-in: scaling
// and watermarking leave the video as it is; each returns the path of the edited copy the editor
// writes (null when it fails).
package com.lansosdk;

import android.content.Context;

import com.lansosdk.videoeditor.VideoEditor;

public class VideoFunctions {

    /** Scales the video for upload. */
    public static String VideoScale(VideoEditor editor, String srcPath) {
        return editor.copyToBox(srcPath);
    }

    /** Adds the app's watermark picture to the video. */
    public static String AddPicture(Context context, VideoEditor editor, String srcPath) {
        return editor.copyToBox(srcPath);
    }
}
