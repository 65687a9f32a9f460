/*
 * Describes a grid-style layout: a configuration holds groups, and each group holds images. Size
 * and margin fields come from BaseModle. Callers build it with the eight-argument constructor, add
 * groups with setGroupModle or setGroupModles, and then call setImagesUrl to hand out URLs. Items
 * are numbered flat across groups, in group order and then image order. getCount,
 * getPositionByItem and setImagesUrl all walk the groups in this same order, so an item index
 * means the same widget in each of them. Only the eight-argument constructor creates the groups
 * list; after the no-argument constructor it stays null.
 */
package com.brarazo.toutu.bean;

import java.util.ArrayList;
import java.util.List;

public class ConfigModle extends BaseModle{
    /**
     * 组之间的间隔宽度
     */
    private int interval;
    /**
     * 背景图片
     */
    private int backgroundId;
    private List<GroupModle> groups;

    public ConfigModle(){

    }

    public ConfigModle(int interval,int backgroundId,int width,int height,int margin_left,int margin_top,int margin_right,int margin_bottom){
        this.interval = interval;
        this.backgroundId = backgroundId;
        this.setWidthAndHeight(width,height);
        this.setMargin(margin_left,margin_top,margin_right,margin_bottom);
        groups = new ArrayList<GroupModle>();
    }

    /**
     * 添加GroupModle
     * @param groupModle
     */
    public void setGroupModle(GroupModle groupModle){
        groups.add(groupModle);
    }

    /**
     * 添加多个类似的GroupModle
     * @param groupModle
     */
    public void setGroupModles(GroupModle groupModle,int count){
        // The first copy is the passed instance itself and later copies are clones, so count 3
        // adds the original plus two clones. A count of 0 or less adds nothing.
        for(int i=0;i<count;i++){
            if(i != 0)
                groups.add(groupModle.clone());
            else
                groups.add(groupModle);
        }
    }

    public int getCount(){
        // Counts every image across all groups; this is the upper bound for item indexes.
        int count = 0;
        for(int i=0;i<groups.size();i++){
            for(int j=0;j<groups.get(i).getImages().size();j++){
                count ++;
            }
        }
        return count;
    }

    /**
     * 获取每一份的宽度
     */
    public int getWidthByWeight(int group_position,int width){
        // Subtracts the side margins and the gaps between the group's images from width, then
        // divides by the summed weights. For example, width 1080, margins 20 and 20, interval 10,
        // and three images weighted 1, 1, 2 give (1080-40-20)/4 = 255. Integer division drops the
        // remainder, and a zero weight sum throws ArithmeticException.
        GroupModle groupModle = getGroup(group_position);
        List<ImageModle> list = groupModle.getImages();
        if(list == null || list.size() == 0){
            return 0;
        }
        int weight = 0;
        for(ImageModle imageModle : list){
            weight += imageModle.getWeight();
        }
        int weight_width = (width - marginLeft - marginRight - interval*(getGroup(group_position).getImages().size()-1))/weight;
        return weight_width;
    }

    public int[] getPositionByItem(int item){
        // If no image matches item, both positions stay 0, so the first image's position is used.
        int group_position = 0;
        int image_position = 0;
        int index = 0;
        for(int i=0;i<groups.size();i++){
            for(int j=0;j<groups.get(i).getImages().size();j++){
                if(index == item){
                    group_position = i;
                    image_position = j;
                }
                index++;
            }
        }
        // y adds the full height and both vertical margins of every earlier group, then the target
        // group's top margin. x adds the left margin, right margin and width of the earlier images
        // in the same group, then the target's left margin. For example, item 3 with groups of 2
        // and 3 images is group 1, image 1.
        int result_x = marginLeft;
        int result_y = marginTop;
        for(int i=0;i<=group_position;i++){
            GroupModle groupModle = groups.get(i);
            if(i == group_position){
                result_y += groupModle.getMarginTop();
                for(int j=0;j<=image_position;j++){
                    ImageModle imageModle = groupModle.getImage(j);
                    if(j == image_position){
                        result_x += imageModle.getMarginLeft();
                    }else{
                        result_x += (imageModle.getMarginLeft() + imageModle.getMarginRight() + imageModle.getWidth());
                    }
                }
            }else{
                result_y += (groupModle.getHeight()+groupModle.getMarginTop()+groupModle.getMarginBottom());
            }
        }
        return new int[]{result_x,result_y,width,height};
    }

    public List<GroupModle> getGroups() {
        return groups;
    }

    public GroupModle getGroup(int position){
        return groups.get(position);
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setImagesUrl(List<String> list){
        // Returns without change when there are no groups or no URLs.
        if(groups == null || groups.size() == 0 || list == null || list.size() == 0)
            return;
        // URLs are given in flat item order. With groups of 2 and 3 images and 4 URLs, the fifth
        // image keeps its earlier URL, and extra URLs are ignored.
        int widgetNum = 0;
        // 依次给每个组件分配地址
        for(int i=0;i<groups.size();i++){
            List<ImageModle> images = groups.get(i).getImages();
            for(int j=0;j<images.size();j++){
                if(widgetNum < list.size()) {
                    images.get(j).setImageUrl(list.get(widgetNum));
                }
                widgetNum++;
            }
        }
    }

    @Override
    public String toString() {
        return "ConfigModle{" +
                "width=" + width +
                ", height=" + height +
                ", marginTop=" + marginTop +
                ", marginBottom=" + marginBottom +
                ", groups=" + groups +
                ", interval=" + interval +
                ", marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                ", backgroundId=" + backgroundId +
                '}';
    }
}
