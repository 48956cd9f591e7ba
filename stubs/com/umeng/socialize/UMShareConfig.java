// Stand-in for Umeng's UMShareConfig (share/sign-in options). The stand-in sign-in has no platform
// app to ask, so the option is only kept.
package com.umeng.socialize;

/**
 * Options for UMShareAPI.
 */
public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
