/*
 * A list of tag rows with the same five string fields as ThemeInfoDataBean, each read through a
 * getter; isfollow is text, so callers compare it with strings.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 话题列表
 */
public class ThemeListDataBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean {
        public String tagid, tagalias, tagimg, taglead, isfollow;

        public String getTagid() { return tagid; }
        public String getTagalias() { return tagalias; }
        public String getTagimg() { return tagimg; }
        public String getTaglead() { return taglead; }
        public String getIsfollow() { return isfollow; }
    }
}
