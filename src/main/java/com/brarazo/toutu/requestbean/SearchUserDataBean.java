/*
 * Response wrapper whose data list holds user rows: id, name, head photo and the string isfollow,
 * all public strings with getters and no setters.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 搜索用户（整个响应，data 为列表）
 */
public class SearchUserDataBean {
    public List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        public String userid, username, userheadphoto, isfollow;

        public String getUserid() { return userid; }
        public String getUsername() { return username; }
        public String getUserheadphoto() { return userheadphoto; }
        public String getIsfollow() { return isfollow; }
    }
}
