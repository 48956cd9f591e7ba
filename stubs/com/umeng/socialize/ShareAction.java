// Stand-in for Umeng's ShareAction. The SDK opens the platform's app (WeChat, QQ) to share; here
// no platform app receives it, so share() logs what would be shared and reports to the caller's
// UMShareListener, posted on the main looper: onStart, then onResult, or onError when the
// platform's app is not installed on the phone, as the SDK does.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Builds and sends one share.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private UMWeb web;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener callback = listener;
        final boolean installed = isInstalled(media == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm");
        Log.i(TAG, "share to " + media + (installed ? ": " : " (not installed): ") + text + " " + web);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(media);
                if (installed) {
                    callback.onResult(media);
                } else {
                    callback.onError(media, new IllegalStateException("没有安装应用"));
                }
            }
        });
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
