/*
 * Share response: code and msg sit beside data, whose two URL strings have getters; code and msg
 * do not.
 */
package com.brarazo.toutu.requestbean;

/**
 * 分享地址：url 作品分享页，t_url 话题分享页（调用方在后面拼上 id）
 */
public class GetShareUrlDataBean {
    public String code, msg;
    public DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        public String url, t_url;

        public String getUrl() { return url; }
        public String getT_url() { return t_url; }
    }
}
