package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list, with the platforms the app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA,
    DINGTALK
}
