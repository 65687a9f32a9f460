/*
 * Holds a layout's size and four margins as plain ints for subclasses to read. The setters take
 * width before height, and margins in left, top, right, bottom order. Units are whatever callers
 * pass; nothing here converts or checks them, and all six start at 0.
 */
package com.brarazo.toutu.bean;

/**
 * 布局模型的公共部分：宽高和四边外边距
 */
public class BaseModle {
    protected int width;
    protected int height;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;

    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}
