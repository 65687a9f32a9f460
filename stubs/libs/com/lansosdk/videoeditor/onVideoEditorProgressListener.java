// Replacement for com.lansosdk's onVideoEditorProgressListener, written from the app's calls: the
// progress of an edit in percent, 100 when done.
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {
    void onProgress(VideoEditor v, int percent);
}
