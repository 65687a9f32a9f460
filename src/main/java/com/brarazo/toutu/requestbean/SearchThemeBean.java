/*
 * Holds a whole response whose data is a list of tag rows; each row adds the string isfollow to
 * the id, alias and image that SearchThemeDataBean rows also carry.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 搜索话题（整个响应，data 为列表）
 */
public class SearchThemeBean {
    public List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        public String tagid, tagalias, tagimg, isfollow;

        public String getTagid() { return tagid; }
        public String getTagalias() { return tagalias; }
        public String getTagimg() { return tagimg; }
        public String getIsfollow() { return isfollow; }
    }
}
