// Stand-in for the Umeng share SDK's platform list: the platforms the share panel can offer.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
