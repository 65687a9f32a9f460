/*
 * Lays out a list of image addresses as a table. TableShowImageConfig turns the display type and
 * the address list into a ConfigModle, from which a vertical root holds one horizontal row per
 * group and one cell per image. In type 1 each cell is an ImageView loaded with Glide, and tapping
 * it opens BrowseImageActivity at that image's place in the list. In type 0 the moment must hold
 * exactly two entries, and each cell becomes a CustomVideoImageView.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.BrowseImageActivity;
import com.brarazo.toutu.bean.ConfigModle;
import com.brarazo.toutu.bean.GroupModle;
import com.brarazo.toutu.bean.ImageModle;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.config.TableShowImageConfig;
import com.brarazo.toutu.httprequest.ImageDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表格显示图片控件
 */
public class CustomTableShowImageView extends LinearLayout {
    /**
     * Layout built once in initView from type and imgsData, and read again by getImageView to size
     * weighted cells.
     */
    private ConfigModle config;
    private Context context;
    /**
     * 1 for a plain image list, 0 for a moment with a video. The value picks how
     * TableShowImageConfig builds the layout and which cell view getImageView creates.
     */
    private int type;
    /**
     * Width available to the table, used as the base for weighted cell sizes and for
     * getWidthAndHeightBySelfAdaption.
     */
    private int rootViewWidth;
    private List<String> imgsData = new ArrayList<>();
    private OnClickImageViewListener onClickImageViewListener;
    private LinearLayout tableShowRootView;
    private MomentsDataBean moments;

    public interface OnClickImageViewListener {
        /*
         * 点击图片回调
         * @param index 点击图片的位置
         * @param imgs 数据源
         * */
        void onClickImageView(int index, List<String> imgs);
    }


    public CustomTableShowImageView(Context context, List<String> imgs, int rootViewWidth) {
        super(context);
        this.context = context;
        imgsData.addAll(imgs);
        type = 1;
        this.rootViewWidth = rootViewWidth;
        initView();
    }


    public CustomTableShowImageView(Context context, int rootViewWidth, MomentsDataBean moments) {
        super(context);
        this.context = context;
        // Only a moment with exactly two entries is accepted. Otherwise the constructor returns
        // before initView, so the view stays empty with type left at 0.
        if (moments != null && moments.getImgs() != null && moments.getImgs().size() == 2) {
            imgsData.addAll(moments.getImgs());
        } else {
            return;
        }
        this.moments = moments;
        type = 0;
        this.rootViewWidth = rootViewWidth;

        initView();
    }


    private void initView() {
        // The config is built even for an empty list, but the table view is only created and added
        // when there is at least one address.
        TableShowImageConfig tableShowImageConfig = new TableShowImageConfig(context, type, imgsData);
        config = tableShowImageConfig.getConfig();

        if (imgsData.size() != 0) {
            tableShowRootView = getViewByConfig(config);
            addView(tableShowRootView);
        }

    }

    private LinearLayout getViewByConfig(ConfigModle config) {
        LinearLayout rootView = new LinearLayout(context);
        LayoutParams rootParams = new LayoutParams(config.getWidth(), config.getHeight());
        rootParams.setMargins(config.getMarginLeft(), config.getMarginTop(), config.getMarginRight(), config.getMarginBottom());

        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(rootParams);
        if (config.getBackgroundId() != 0) {
            rootView.setBackgroundResource(config.getBackgroundId());
        }

        List<GroupModle> groups = config.getGroups();

        if (groups == null || groups.size() == 0) {
            return rootView;
        }

        for (int i = 0; i < groups.size(); i++) {
            GroupModle group = groups.get(i);
            LinearLayout linearLayout = getGroupLinearLayout(i, group, config.getInterval());
            rootView.addView(linearLayout);
        }

        return rootView;
    }

    /*
     * 获取组件
     * @param position 所在列表的位置
     * @param group 组配置文件
     * */
    private LinearLayout getGroupLinearLayout(int position, GroupModle group, int interval) {
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams gtoupParams = new LayoutParams(group.getWidth(), group.getHeight());
        gtoupParams.weight = group.getWeight();
        // A nonzero interval replaces the configured top and bottom margins with half of it each,
        // so two rows end up one full interval apart: with interval 20 each row gets 10 above and
        // 10 below, and neighbours are 20 apart.
        gtoupParams.setMargins(group.getMarginLeft(), interval == 0 ? group.getMarginTop() : interval / 2, group.getMarginRight(), interval == 0 ? group.getMarginBottom() : interval / 2);
        linearLayout.setLayoutParams(gtoupParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        List<ImageModle> imgs = group.getImages();
        if (imgs == null || imgs.size() == 0) {
            return linearLayout;
        }

        for (int i = 0; i < imgs.size(); i++) {
            ImageModle img = imgs.get(i);
            View imageView = getImageView(position, img, group.getInterval());
            linearLayout.addView(imageView);
        }
        return linearLayout;
    }

    /*
     * 显示图片
     * @param position 显示的第几组的第几张图片
     * @param img 显示的图片配置文件
     * */
    private View getImageView(int position, final ImageModle img, int interval) {
        View view;
        // In type 0 every cell is a video preview built from the same moment, so the image config
        // is not used for its size.
        if (type == 0 && imgsData.size() != 0) {
            view = new CustomVideoImageView(context, moments);
        } else {
            ImageView image = new ImageView(context);
            int width = img.getWidth();
            int height = img.getHeight();
            int weight = img.getWeight();
            //如果wight不等零，代表着按比例显示，那么建议宽度为参照系
            if (weight != 0) {
                width = config.getWidthByWeight(position, rootViewWidth) * weight;
                height = width;
            }
            LayoutParams imgParams = new LayoutParams(width, height);
            // Left and right margins follow the same half-interval rule as the rows, so
            // neighbouring cells are one interval apart.
            imgParams.setMargins(interval == 0 ? img.getMarginLeft() : interval / 2, img.getMarginTop(), interval == 0 ? img.getMarginRight() : interval / 2, img.getMarginBottom());
            imgParams.weight = img.getWeight();
            image.setLayoutParams(imgParams);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String imgUrl = img.getImageUrl();
            // A null or empty address gets no image request and no click handler, and the cell
            // keeps only its size.
            if (imgUrl != null && !"".equals(imgUrl)) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.layer_list_default_img)
                        .override(R.dimen.x600, R.dimen.x1200)
                        .dontAnimate()
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(context)
                        .load(new ImageDataModel(img.getImageUrl()).buildDataModelUrl(250))
                        .apply(options)
                        .into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click passes the original address, which showImage looks up in the
                        // filtered list to find the start position.
                        showImage(img.getImageUrl());
                    }
                });

            }
            view = image;
        }
        return view;
    }


    /*
     * 根据屏幕宽度自适应图片宽高
     * @param imgWidth 图片宽度
     * @param imgHeight 图片高度
     * 根据自适应规则显示图片
     * */
    private int[] getWidthAndHeightBySelfAdaption(int imgWidth, int imgHeight) {
        int width;
        int height;
        // Images wider than rootViewWidth, or taller than 0.7 of it, are scaled. With
        // rootViewWidth 1000, a 2000 by 500 image is fitted to the width and becomes 1000 by 250,
        // and a 400 by 1000 image is capped at height 700 and becomes 280 by 700. A 300 by 200
        // image keeps its own size.
        if (imgWidth > rootViewWidth || imgHeight > rootViewWidth * 0.7f) { //宽图，根据宽度自适应，会出现空白区域
            if (imgHeight * 0.7f > imgWidth) {
                height = (int) (rootViewWidth * 0.7f);
                width = (int) (height / (float) imgHeight * imgWidth);
            } else {
                width = rootViewWidth;
                height = (int) ((float) width / imgWidth * imgHeight);
            }
        } else { //小图，根据图片大小循环
            width = imgWidth;
            height = imgHeight;
        }
        int res[] = new int[2];
        res[0] = width;
        res[1] = height;
        return res;
    }


    /*
     * 点击显示图片
     * */
    private void showImage(String img) {
        // The gallery gets the filtered list, so the index is counted among the addresses that
        // remain after filtering.
        ArrayList<String> imgs = clearEmptyUrl(imgsData);
        int pos = getPositionByList(img, imgs);
        // An address not found in the filtered list gives -1, and no activity is started.
        if (pos != -1) {
            Intent intent = new Intent();
            intent.setClass(context, BrowseImageActivity.class);
            intent.putExtra("position", pos);
            Bundle bundle = new Bundle();
            // The list sits inside a Bundle under "tlist", and that Bundle is put in the intent
            // under "list", next to the start index under "position".
            bundle.putStringArrayList("tlist", imgs);
            intent.putExtra("list", bundle);
            context.startActivity(intent);
        }
    }

    /*
     * 清空空串
     * @param listData 需要遍历的表源
     * @return 不为空的ArrayList
     * */
    private ArrayList<String> clearEmptyUrl(List<String> listData) {
        ArrayList<String> imgs = new ArrayList<String>();
        for (String str : listData) {
            // Keeps each entry that is neither null nor empty.
            if (str != null && (str.toLowerCase().startsWith("http") || !"".equals(str))) {
                imgs.add(str);
            }
        }
        return imgs;
    }

    /*
     * 获取字符串在列表中的索引数
     * @param img 需要查询的字符串
     * @param listData 需要遍历的列表
     * @return 字符串在列表中的索引
     * */
    private int getPositionByList(String img, List<String> listData) {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                // Returns the first match, so for duplicate addresses the gallery opens at the
                // first copy. Entries here come from clearEmptyUrl, so none is null.
                if (listData.get(i).equals(img)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public LinearLayout getTableShowRootView() {
        return tableShowRootView;
    }

    /*
     * 设置图片点击回调
     * */
    public void setOnClickImageViewListener(OnClickImageViewListener onClickImageViewListener) {
        this.onClickImageViewListener = onClickImageViewListener;
    }
}
