// Replacement for com.luck.picture.lib's PictureConfig, written from the app's calls: the selection
// modes (the app also passes 1 for single and 2 for multiple).
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
