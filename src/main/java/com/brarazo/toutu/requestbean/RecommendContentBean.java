package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * Feed page: posts, the cursor for the next page, and topics to show when the feed is empty.
 */
public class RecommendContentBean {
    public List<ContentListBean> contentList;
    public List<RowsBean> tagList;
    public String searchid;

    public List<ContentListBean> getContentList() { return contentList; }
    public List<RowsBean> getTagList() { return tagList; }
    public String getSearchid() { return searchid; }

    public static class ContentListBean extends MomentRowBean {
    }

    public static class RowsBean {
        public String tagid, tagalias, tagimg, taglead;
    }
}
