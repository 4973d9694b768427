// Stand-in for the UMeng share SDK: no account is granted and no share is made.
package com.umeng.socialize.bean;

/**
 * The platforms the app signs in with: WeChat and QQ.
 */
public enum SHARE_MEDIA {
    /**
     * Only two constants here, unlike UMeng's enum, which lists many more platforms.
     */
    WEIXIN,
    QQ
}
