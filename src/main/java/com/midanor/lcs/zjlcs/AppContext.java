/*
 * The Application object lives for the whole process and holds shared services. onCreate stores
 * the instance in a static field, starts xUtils and the push service. One RequestQueue is built
 * lazily and shared by addRequest and the ImageLoader. The class also answers device and app
 * questions (ID, channel, model, screen, network, version) and keeps the visit task in progress in
 * memory.
 */
package com.midanor.lcs.zjlcs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.brisarex.http.Request;
import cn.brisarex.http.RequestQueue;
import cn.brisarex.http.toolbox.BasicNetwork;
import cn.brisarex.http.toolbox.HurlStack;
import cn.brisarex.http.toolbox.ImageLoader;
import cn.brisarex.http.toolbox.NoCache;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.util.ZjLog;

import java.util.UUID;

import org.xutils.x;

/**
 * 全局应用程序类：请求队列、图片加载器、设备信息
 */
public class AppContext extends Application {

    /**
     * Static handle to the Application instance, read through getAppContext; it stays null until
     * onCreate runs.
     */
    public static AppContext appContext;

    /** 设为 http://host:port 时，所有请求的协议和主机都换成它（见 README） */
    public static final String SERVER_PROPERTY = "lcs.server";

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private String mUUID;
    /** 当前正在执行的拜访任务 */
    private ZjVisitTaskMsgBean visitTaskMsg;

    public static AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code run by the initializations below can already reach the instance.
        appContext = this;
        x.Ext.init(this);
        initPush();
    }

    /** 阿里云推送：初始化并注册本机；点开的通知由 ZjPushMessageReceiver 接收 */
    private void initPush() {
        PushServiceFactory.init(this);
        // Registration results are only logged, and a failure does not stop start-up.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                ZjLog.d("AppContext", "push registered: " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                ZjLog.e("AppContext", "push register failed: " + errorCode + ", " + errorMsg);
            }
        });
    }

    /**
     * Builds and starts the queue once, then reuses it. When the lcs.server system property is
     * set, every URL is rewritten through the stack.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            final String server = System.getProperty(SERVER_PROPERTY);
            HurlStack stack = new HurlStack(TextUtils.isEmpty(server) ? null : new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    int scheme = originalUrl.indexOf("://");
                    return scheme < 0 ? originalUrl : server + originalUrl.substring(originalUrl.indexOf('/', scheme + 3));
                }
            });
            // NoCache keeps no responses, so every request goes to the network.
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addRequest(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Without a sizeOf override, LruCache counts entries, so at most 20 bitmaps are
                // kept and the least recently used is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    /** 设备唯一标识：ANDROID_ID，取不到时用本机生成的 UUID */
    public String getIMEI() {
        // ANDROID_ID can be null or empty; in that case the stored UUID is used.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getUUID() : id;
    }

    /** 安装后首次生成并保存的 UUID */
    public String getUUID() {
        // Cached in the field and in the app_uuid preferences, so the same value returns across
        // launches until app data is cleared. apply writes in the background.
        if (mUUID == null) {
            SharedPreferences sp = getSharedPreferences("app_uuid", Context.MODE_PRIVATE);
            mUUID = sp.getString("uuid", null);
            if (mUUID == null) {
                mUUID = UUID.randomUUID().toString();
                sp.edit().putString("uuid", mUUID).apply();
            }
        }
        return mUUID;
    }

    public String getCHANNEL() {
        // The product flavor name of this build.
        return BuildConfig.FLAVOR;
    }

    public String getPhonemodel() {
        return Build.MODEL;
    }

    public DisplayMetrics getScreenSize() {
        return getResources().getDisplayMetrics();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected too.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On failure an empty PackageInfo is returned, so versionCode reads 0 and versionName
            // null.
            return new PackageInfo();
        }
    }

    public int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    public ZjVisitTaskMsgBean getVisitTaskMsg() {
        return visitTaskMsg;
    }

    /**
     * Held only in memory, so it is gone when the process ends.
     */
    public void setVisitTaskMsg(ZjVisitTaskMsgBean visitTaskMsg) {
        this.visitTaskMsg = visitTaskMsg;
    }
}
