/*
 * One tag's details as five public strings with getters, with isfollow kept as text rather than a
 * boolean.
 */
package com.brarazo.toutu.requestbean;

/**
 * 话题详情
 */
public class ThemeInfoDataBean {
    public String tagid, tagalias, tagimg, taglead, isfollow;

    public String getTagid() { return tagid; }
    public String getTagalias() { return tagalias; }
    public String getTagimg() { return tagimg; }
    public String getTaglead() { return taglead; }
    public String getIsfollow() { return isfollow; }
}
