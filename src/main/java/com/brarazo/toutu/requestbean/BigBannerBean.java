/*
 * Two lists read through getters only; with no setters, anything that fills the bean writes the
 * public fields directly.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 发现页：轮播图和标签页
 */
public class BigBannerBean {
    public List<BannerListBean> bannerList;
    public List<TagListBean> tagList;

    public List<BannerListBean> getBannerList() { return bannerList; }
    public List<TagListBean> getTagList() { return tagList; }

    /**
     * bannertype: "1" web page, "2" topic list, "3" a topic; bannerurl is the page or the tag id.
     */
    public static class BannerListBean {
        /**
         * All six banner fields are strings, bannertype included, so it is compared with "1", "2"
         * or "3" as text, not as a number.
         */
        public String bannerpic, bannertype, bannerdesc, bannertext, bannerurl, bannersharepic;

        public String getBannerpic() { return bannerpic; }
        public String getBannertype() { return bannertype; }
        public String getBannerdesc() { return bannerdesc; }
        public String getBannertext() { return bannertext; }
        public String getBannerurl() { return bannerurl; }
        public String getBannersharepic() { return bannersharepic; }
    }

    public static class TagListBean {
        /**
         * Only an id and a display name, with no image or follow state, unlike the tag rows in
         * CompositeDataBean.
         */
        public String tagid, tagname;

        public String getTagid() { return tagid; }
        public String getTagname() { return tagname; }
    }
}
