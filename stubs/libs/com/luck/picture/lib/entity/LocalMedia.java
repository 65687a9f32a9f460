// Replacement for com.luck.picture.lib's LocalMedia, written from the app's calls: one picked file.
// Picks are not compressed here, so callers fall back to getPath().
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String compressPath;
    private boolean compressed;
    private int width;
    private int height;
    private String videoImagePath;

    public LocalMedia(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The cover image the app made for a picked video. */
    public String getVideoImagePath() {
        return videoImagePath;
    }

    public void setVideoImagePath(String videoImagePath) {
        this.videoImagePath = videoImagePath;
    }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "', width=" + width + ", height=" + height + "}";
    }
}
