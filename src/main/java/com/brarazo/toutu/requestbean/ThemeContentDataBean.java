/*
 * Holds the list of posts under one tag; each row is an empty MomentRowBean subclass.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 话题下的作品（最热 / 最新）
 */
public class ThemeContentDataBean {
    public List<ContentListBean> data;

    public List<ContentListBean> getData() { return data; }

    public static class ContentListBean extends MomentRowBean {
    }
}
