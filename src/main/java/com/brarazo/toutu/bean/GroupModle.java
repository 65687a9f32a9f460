/*
 * One row of images inside a ConfigModle, with its own weight, the spacing between its images, and
 * size and margins from BaseModle. Images are added singly or as a run of clones and read back by
 * index. ConfigModle reads getImages to count items, share out width by weight and place items.
 * clone makes a new group with the same settings and copies each image through its own clone().
 */
package com.brarazo.toutu.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupModle extends BaseModle{
    private List<ImageModle> images;
    /**
     * 该组中widget之间的间距
     */
    private int interval;
    /**
     * 该组件的权重，用来限定整体的宽度
     */
    private int weight;

    public GroupModle(int weight,int interval,int width,int height,int margin_left,int margin_top,int margin_right,int margin_bottom){
        this.weight = weight;
        this.interval = interval;
        this.setWidthAndHeight(width,height);
        this.setMargin(margin_left,margin_top,margin_right,margin_bottom);
        // The list is created here, so every instance starts with an empty, non-null image list.
        images = new ArrayList<ImageModle>();
    }

    public void setWeight(int weight){
        this.weight = weight;
    }

    /**
     * 添加ImageModle
     * @param imageModle
     */
    public void setImageModle(ImageModle imageModle){
        images.add(imageModle);
    }

    /**
     * 添加多个类似的ImageModle
     * @param imageModle
     */
    public void setImageModles(ImageModle imageModle,int count){
        for(int i=0;i<count;i++){
            // The first entry is the passed image itself and the rest are clones, so count 3
            // yields the original and two copies.
            if(i != 0)
                images.add(imageModle.clone());
            else
                images.add(imageModle);
        }
    }

    public List<ImageModle> getImages(){
        return images;
    }

    public ImageModle getImage(int position){
        return images.get(position);
    }

    public int getWeight() {
        return weight;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public GroupModle clone(){
        GroupModle groupModle = new GroupModle(getWeight(),getInterval(),getWidth(),getHeight(),getMarginLeft(),getMarginTop(),getMarginRight(),getMarginBottom());
        // Each image is cloned into the new group, so adding to or removing from the copy's list
        // leaves this group's list unchanged.
        for(int i=0;i<getImages().size();i++){
            groupModle.setImageModle(getImage(i).clone());
        }
        return groupModle;
    }

    @Override
    public String toString() {
        return "GroupModle{" +
                "width=" + width +
                ", height=" + height +
                ", marginTop=" + marginTop +
                ", marginBottom=" + marginBottom +
                ", images=" + images +
                ", weight=" + weight +
                ", marginLeft=" + marginLeft +
                ", interval=" + interval +
                ", marginRight=" + marginRight +
                '}';
    }
}
