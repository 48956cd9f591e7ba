// Stand-in for Umeng's UMShareAPI (third-party sign-in). The SDK asks the platform's app for the
// user's identity; here one setting plays the WeChat account: the system property "lcs.wechat"
// holding "unionid,name,iconurl". getPlatformInfo answers onComplete with that identity (posted on
// the main looper), or onError when the property is unset.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in entry point, one per process.
 */
public class UMShareAPI {

    /** System property holding the signed-in account: "unionid,name,iconurl". */
    private static final String ACCOUNT_PROPERTY = "lcs.wechat";
    /** Action code of getPlatformInfo, as the SDK reports it. */
    private static final int ACTION_GET_PROFILE = 2;
    /** Action code of deleteOauth. */
    private static final int ACTION_DELETE = 1;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Signs in on the platform and answers the account's identity map. Keys: unionid, openid
     * (the same as unionid here), name, iconurl, and gender, city, province, country (empty).
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account == null || account.isEmpty()) {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException("no " + platform + " account (" + ACCOUNT_PROPERTY + " unset)"));
                    return;
                }
                String[] parts = account.split(",", 3);
                Map<String, String> data = new HashMap<>();
                data.put("unionid", parts[0]);
                data.put("openid", parts[0]);
                data.put("name", parts[1]);
                data.put("iconurl", parts[2]);
                data.put("gender", "");
                data.put("city", "");
                data.put("province", "");
                data.put("country", "");
                authorized.add(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** True once the platform answered a sign-in and until deleteOauth. */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        authorized.remove(platform);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
                }
            });
        }
    }

    /** No platform app returns results to the stand-in, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
