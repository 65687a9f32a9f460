// Replacement for com.luck.picture.lib's PictureMimeType, written from the app's calls: the media type
// a picker is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
