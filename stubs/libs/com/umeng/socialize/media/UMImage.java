// Replacement for com.umeng.socialize's UMImage, written from the app's calls: an image to share,
// given as a URL, a local file or a drawable resource, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final String url;
    private final File file;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this(url, null);
    }

    public UMImage(Context context, File file) {
        this((String) null, file);
    }

    /** A drawable of the app; the share sheet carries no picture for it. */
    public UMImage(Context context, int resId) {
        this((String) null, null);
    }

    private UMImage(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
