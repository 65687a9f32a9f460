/*
 * Describes one image of a group by its weight and URL. The constructor also passes the size and
 * margins to the inherited BaseModle setters.
 */
package com.brarazo.toutu.bean;

/**
 * 组里的一张图片：权重、地址、宽高和外边距
 */
public class ImageModle extends BaseModle {
    /**
     * 权重，不为0时按比例显示
     */
    private int weight;
    private String imageUrl;

    public ImageModle(int weight, String imageUrl, int width, int height, int margin_left, int margin_top, int margin_right, int margin_bottom) {
        this.weight = weight;
        this.imageUrl = imageUrl;
        this.setWidthAndHeight(width, height);
        this.setMargin(margin_left, margin_top, margin_right, margin_bottom);
    }

    public int getWeight() {
        return weight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public ImageModle clone() {
        // Builds a new instance from the current values, so changing the copy's URL with
        // setImageUrl leaves this instance untouched.
        return new ImageModle(weight, imageUrl, width, height, marginLeft, marginTop, marginRight, marginBottom);
    }
}
