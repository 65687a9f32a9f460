/*
 * One list of banner rows with the fields of BigBannerBean.BannerListBean minus bannertext, all
 * strings read through getters.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 首页推荐的四张图
 */
public class RecommendBannerBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean {
        /**
         * bannertype is text and is compared as a string.
         */
        public String bannerpic, bannertype, bannerdesc, bannerurl, bannersharepic;

        public String getBannerpic() { return bannerpic; }
        public String getBannertype() { return bannertype; }
        public String getBannerdesc() { return bannerdesc; }
        public String getBannerurl() { return bannerurl; }
        public String getBannersharepic() { return bannersharepic; }
    }
}
