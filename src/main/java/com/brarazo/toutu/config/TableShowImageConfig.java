/*
 * Builds a ConfigModle that describes how a list of image URLs is laid out: groups of image slots
 * with pixel sizes, chosen by a display type and by how many images were passed in. The
 * constructor keeps a reference to the caller's list and records its size in count before anything
 * changes it. getConfig then runs two steps for the type. One step builds the group/image layout
 * from count. The other edits the same list in place, either padding it with empty strings or
 * trimming it. The edited list is attached to the result last. A type or count that matches no
 * case leaves config null, and an empty ConfigModle is returned instead.
 */
package com.brarazo.toutu.config;

import android.content.Context;

import com.brarazo.toutu.R;
import com.brarazo.toutu.bean.ConfigModle;
import com.brarazo.toutu.bean.GroupModle;
import com.brarazo.toutu.bean.ImageModle;

import java.util.List;

public class TableShowImageConfig {
    /**
     * Type values that getConfig handles. Any other type, including 2, gets the default empty
     * ConfigModle.
     */
    public static final int VIDEO = 0;
    public static final int STYPE_1 = 1;
    private Context context;
    /**
     * 0--视频 1--版式1 2---版式2
     */
    private int type;
    /**
     * Built by the style methods and kept between calls. Each call to getConfig rebuilds it when
     * the type and count match a case.
     */
    private ConfigModle config;
    /**
     * The caller's own list, not a copy, so the padding and trimming in getConfig change the list
     * the caller holds.
     */
    private List<String> imgs;
    /**
     * Taken at construction, so the layout is chosen from the original number of images even after
     * padding changes imgs.size().
     */
    private int count;

    public TableShowImageConfig(Context context, int type, List<String> imgs) {
        this.context = context;
        this.type = type;
        this.imgs = imgs;
        // A null list fails here with a NullPointerException.
        this.count = imgs.size();
    }

    /**
     * 获取constraint配置
     */
    public ConfigModle getConfig() {
        // The layout is built first, and then the list is adjusted. The layout methods read count,
        // not imgs, so this order does not change which case is chosen.
        switch (type) {
            case VIDEO:
                ConfigStyleVideo();
                ConfigImagesListVideo();
                break;
            case STYPE_1:
                ConfigStyle1();
                ConfigImagesList1();
                break;
        }
        // Reached when type is neither 0 nor 1, or when a style-1 count is outside 1 to 9 (for
        // example 0 or 10), so the caller never gets null.
        if (config == null) {
            //无匹配
            config = new ConfigModle();
        }
        // Attaches the already padded or trimmed list, so its positions line up with the slots of
        // the groups of three.
        config.setImagesUrl(imgs);
        return config;
    }

    /**
     * 版式1的 数据适配填补
     */
    private void ConfigImagesList1() {
        // Pads the list so rows of three stay aligned. The checks run in sequence on the size as
        // it changes, and each padding jumps past the later checks. 4 becomes 6, so the size-5
        // check is skipped, and 7 becomes 9, so the size-8 check is skipped. Sizes 3, 6 and 9 are
        // left as they are, which makes a second call a no-op.
        if (imgs.size() == 2) {
            //增加一个空数据
            imgs.add(2, "");
        }
        // For [a,b,c,d]: inserting at 2 gives [a,b,"",c,d], and inserting at 5 gives
        // [a,b,"",c,d,""]. The blanks sit at positions 2 and 5, matching the cleared slot 2 of
        // groups 0 and 1 in the count-4 layout.
        if (imgs.size() == 4) {
            //增加两个空数据
            imgs.add(2, "");
            imgs.add(5, "");
        }
        // For five images, the blank at position 5 matches group 1, slot 2, which the count-5
        // layout clears.
        if (imgs.size() == 5) {
            //增加1个空数据
            imgs.add(5, "");
        }
        // For seven images, the blanks go at positions 7 and 8, which are slots 1 and 2 of group 2
        // in the count-7 layout.
        if (imgs.size() == 7) {
            //增加2个空数据
            imgs.add(7, "");
            imgs.add(8, "");
        }
        if (imgs.size() == 8) {
            imgs.add(8, "");
        }
    }

    /**
     * 视频的list，只要一个
     */
    private void ConfigImagesListVideo() {
        // Removes from the end down to index 1, keeping only the first URL. An empty or one-item
        // list is left unchanged because the loop does not run.
        for (int i = imgs.size() - 1; i > 0; i--) {
            imgs.remove(i);
        }
    }

    /**
     * 获取视频的配置信息
     */
    private void ConfigStyleVideo() {
        // The video layout is a single image slot sized by the X1320 and X780 dimensions.
        ImageModle imageModle = new ImageModle(0, null, getPxById(R.dimen.X1320), getPxById(R.dimen.X780), 0, 0, 0, 0);
        GroupModle groupModle = new GroupModle(0, 0, -2, -2, 0, 0, 0, 0);
        groupModle.setImageModle(imageModle);
        config = new ConfigModle(0, R.color.color_white, -2, -2, 0, 0, 0, 0);
        config.setGroupModle(groupModle);
    }


    /**
     * 获取版式1的配置信息
     * 版式1
     */
    private void ConfigStyle1() {
        // Counts 1 to 3 use one group, 4 to 6 use two groups of three, and 7 to 9 use three groups
        // of three. Slots with no image are given an empty URL to match the blanks that
        // ConfigImagesList1 inserts.
        switch (count) {
            case 1:
                ImageModle imageModle_1 = new ImageModle(0, null, -2, -2, 0, 0, 0, 0);
                GroupModle groupModle_1 = new GroupModle(0, 0, -2, -2, 0, 0, 0, 0);
                groupModle_1.setImageModle(imageModle_1);
                config = new ConfigModle(0, R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModle(groupModle_1);
                break;
            // For two images, one group is built with three slots. The list later gets a blank at
            // position 2 to fill the third slot.
            case 2:
                ImageModle imageModle_2 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_2 = new GroupModle(0, getPxById(R.dimen.X15), -2, -2, 0, 0, 0, 0);
                groupModle_2.setImageModles(imageModle_2, 3);
                config = new ConfigModle(0, R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModle(groupModle_2);
                break;
            case 3:
                ImageModle imageModle_3 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_3 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_3.setImageModles(imageModle_3, 3);
                config = new ConfigModle(0, R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModle(groupModle_3);
                break;
            // Both groups are copies of the same template. The third slot of each is then cleared,
            // since only two images fill each row.
            case 4:
                ImageModle imageModle_4 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_4 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_4.setImageModles(imageModle_4, 3);
                config = new ConfigModle(getPxById(R.dimen.X15), R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_4, 2);
                config.getGroup(0).getImage(2).setImageUrl("");
                config.getGroup(1).getImage(2).setImageUrl("");
                break;
            case 5:
                ImageModle imageModle_5 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_5 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_5.setImageModles(imageModle_5, 3);
                config = new ConfigModle(getPxById(R.dimen.X15), R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_5, 2);
                // Only the last slot of the second row is empty, because five images fill 3 + 2
                // slots.
                config.getGroup(1).getImage(2).setImageUrl("");
                break;
            case 6:
                ImageModle imageModle_6 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_6 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_6.setImageModles(imageModle_6, 3);
                config = new ConfigModle(getPxById(R.dimen.X15), R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_6, 2);
                break;
            // For seven to nine images, the outer config takes Y15 instead of X15 as its first
            // value and -1 instead of -2 as its third.
            case 7:
                ImageModle imageModle_7 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_7 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_7.setImageModles(imageModle_7, 3);
                config = new ConfigModle(getPxById(R.dimen.Y15), R.color.color_white, -1, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_7, 3);
                // With seven images, the third row holds only one image, so slots 1 and 2 of group
                // 2 are cleared.
                config.getGroup(2).getImage(1).setImageUrl("");
                config.getGroup(2).getImage(2).setImageUrl("");
                break;
            case 8:
                ImageModle imageModle_8 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_8 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_8.setImageModles(imageModle_8, 3);
                config = new ConfigModle(getPxById(R.dimen.Y15), R.color.color_white, -1, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_8, 3);
                // With eight images, only the last slot of the third row is empty.
                config.getGroup(2).getImage(2).setImageUrl("");
                break;
            // Nine images fill three full rows, so no slot is cleared.
            case 9:
                ImageModle imageModle_9 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_9 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_9.setImageModles(imageModle_9, 3);
                config = new ConfigModle(getPxById(R.dimen.Y15), R.color.color_white, -1, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_9, 3);

                break;
        }
    }

    /**
     * 获取版式2的配置信息
     * 版式2
     */
    private void ConfigStyle2() {
        // Follows the same group structure as ConfigStyle1, except for counts 1 and 2. Here a
        // single image gets a fixed X50 by X50 size, and two images share one group of two slots
        // instead of three.
        switch (count) {
            case 1:
                ImageModle imageModle_1 = new ImageModle(0, null, getPxById(R.dimen.X50), getPxById(R.dimen.X50), 0, 0, 0, 0);
                GroupModle groupModle_1 = new GroupModle(0, 0, -2, -2, 0, 0, 0, 0);
                groupModle_1.setImageModle(imageModle_1);
                config = new ConfigModle(0, R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModle(groupModle_1);
                break;
            case 2:
                ImageModle imageModle_2 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_2 = new GroupModle(0, getPxById(R.dimen.X15), -2, -2, 0, 0, 0, 0);
                groupModle_2.setImageModles(imageModle_2, 2);
                config = new ConfigModle(0, R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModle(groupModle_2);
                break;
            case 3:
                ImageModle imageModle_3 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_3 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_3.setImageModles(imageModle_3, 3);
                config = new ConfigModle(0, R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModle(groupModle_3);
                break;
            case 4:
                ImageModle imageModle_4 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_4 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_4.setImageModles(imageModle_4, 3);
                config = new ConfigModle(getPxById(R.dimen.X15), R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_4, 2);
                config.getGroup(0).getImage(2).setImageUrl("");
                config.getGroup(1).getImage(2).setImageUrl("");
                break;
            case 5:
                ImageModle imageModle_5 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_5 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_5.setImageModles(imageModle_5, 3);
                config = new ConfigModle(getPxById(R.dimen.X15), R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_5, 2);
                config.getGroup(1).getImage(2).setImageUrl("");
                break;
            case 6:
                ImageModle imageModle_6 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_6 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_6.setImageModles(imageModle_6, 3);
                config = new ConfigModle(getPxById(R.dimen.X15), R.color.color_white, -2, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_6, 2);
                break;
            case 7:
                ImageModle imageModle_7 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_7 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_7.setImageModles(imageModle_7, 3);
                config = new ConfigModle(getPxById(R.dimen.Y15), R.color.color_white, -1, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_7, 3);
                config.getGroup(2).getImage(1).setImageUrl("");
                config.getGroup(2).getImage(2).setImageUrl("");
                break;
            case 8:
                ImageModle imageModle_8 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_8 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_8.setImageModles(imageModle_8, 3);
                config = new ConfigModle(getPxById(R.dimen.Y15), R.color.color_white, -1, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_8, 3);
                config.getGroup(2).getImage(2).setImageUrl("");
                break;
            case 9:
                ImageModle imageModle_9 = new ImageModle(1, null, 0, getPxById(R.dimen.X200), 0, 0, 0, 0);
                GroupModle groupModle_9 = new GroupModle(0, getPxById(R.dimen.X15), -1, -2, 0, 0, 0, 0);
                groupModle_9.setImageModles(imageModle_9, 3);
                config = new ConfigModle(getPxById(R.dimen.Y15), R.color.color_white, -1, -2, 0, 0, 0, 0);
                config.setGroupModles(groupModle_9, 3);

                break;
        }
    }


    /**
     * Resolves a dimension resource to whole pixels for the current device. The context must stay
     * valid while any style method runs.
     */
    public int getPxById(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

}
