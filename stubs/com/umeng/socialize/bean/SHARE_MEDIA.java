// Stand-in for the social share SDK's platform list: the platforms the app offers to share to or
// to sign in with. No other app is reached through them here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    TENCENT,
    SMS,
    DINGTALK
}
