/*
 * Response wrapper whose data list holds tag rows with only an id, alias and image and no follow
 * state, all read through getters.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 发布时搜索标签（整个响应，data 为列表）
 */
public class SearchThemeDataBean {
    public List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        public String tagid, tagalias, tagimg;

        public String getTagid() { return tagid; }
        public String getTagalias() { return tagalias; }
        public String getTagimg() { return tagimg; }
    }
}
