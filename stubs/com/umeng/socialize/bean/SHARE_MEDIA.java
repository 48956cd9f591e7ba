// Stand-in for Umeng's SHARE_MEDIA (share/sign-in platform enum); only the platforms the app names.
package com.umeng.socialize.bean;

/**
 * Share and sign-in platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
