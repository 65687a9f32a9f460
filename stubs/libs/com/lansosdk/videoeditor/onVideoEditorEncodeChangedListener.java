// Replacement for com.lansosdk's onVideoEditorEncodeChangedListener, written from the app's calls:
// told when an edit changes its encoder; the stand-in editor never does.
package com.lansosdk.videoeditor;

public interface onVideoEditorEncodeChangedListener {
    void onChanged(VideoEditor v, boolean encoding);
}
