// Replacement for com.umeng.socialize's SHARE_MEDIA, written from the app's calls: the platforms a
// share is meant for (ShareAction hands every share to the system's share sheet).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
