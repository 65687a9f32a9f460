/*
 * Two-level tag tree: each top row has a tagid, a tagname and a nested taglist of tags. Of the top
 * row's fields, only tagname and taglist have getters.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 标签树：一级分类 rows，每类下的标签 taglist
 */
public class SelectThemeDataBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean {
        public String tagid, tagname;
        public List<TagsBean> taglist;

        public String getTagname() { return tagname; }
        public List<TagsBean> getTaglist() { return taglist; }

        public static class TagsBean {
            public String tagalias, tagid, tagimg;

            public TagsBean() {
            }

            /**
             * Lets code build a tag without a server response; the no-arg constructor beside it
             * serves code that fills the fields afterwards.
             */
            public TagsBean(String tagalias, String tagid, String tagimg) {
                this.tagalias = tagalias;
                this.tagid = tagid;
                this.tagimg = tagimg;
            }

            public String getTagalias() { return tagalias; }
            public String getTagid() { return tagid; }
            public String getTagimg() { return tagimg; }

            @Override
            public String toString() {
                // Prints all three fields, with null ones shown as "null".
                return "TagsBean{tagalias=" + tagalias + ", tagid=" + tagid + ", tagimg=" + tagimg + "}";
            }
        }
    }
}
