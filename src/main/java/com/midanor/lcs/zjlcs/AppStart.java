/*
 * Runs the launch screen: once every requested permission is granted, it initialises local
 * storage, checks the app version and decides where to go next. Startup steps report through the
 * static queue as DataVersion items. A worker thread started by dataParse takes two of those items
 * and sends one message to the main-thread handler, and that message's what code picks the next
 * step. The next step is the guide screen on a first launch, a progress dialog while the area list
 * downloads, an ad image with an animation and a skip countdown, or straight on to the main or
 * login screen. The org config and common info requests may run first and feed the queue
 * themselves.
 */
package com.midanor.lcs.zjlcs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AdPictureBean;
import com.midanor.lcs.zjlcs.bean.AreaInfo;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.NavigationActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.CacheUtil;
import com.midanor.lcs.zjlcs.util.PermissionListener;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPictureUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppStart extends BaseActivity {


    /**
     * Read again from preferences in onGranted and on every handler message; true means the guide
     * screen has not been shown yet.
     */
    private boolean is_first;
    private ImageView iv_logo;
    private ImageView iv_bg;
    private ImageView imv_ad;
    private RelativeLayout rl_iv;

    /**
     * Both values come from the launching intent and are passed on unchanged to MainActivity when
     * the user is logged in.
     */
    private boolean isPushClick;
    private String args;
    /**
     * Defaults to true when the intent lacks the extra; when it is false, no cached ad is drawn
     * and dataParse sets NOUPDATEDATEBASE for the ad item.
     */
    private boolean isShowAd;

    /**
     * Runs on the main looper, so the worker thread and the countdown task post here whenever
     * views must change. The first-launch check comes before the switch, so on a first launch
     * whichever message arrives first opens the guide screen and clears the flag.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            is_first = SPUtils.getInstance().getBooleanSP("is_first");
            if (is_first) {
                SPUtils.getInstance().setBooleanSP("is_first", false);
                //跳转到引导页面
                startActivity(new Intent(AppStart.this, NavigationActivity.class));
                finish();
            } else {
                switch (msg.what) {
                    case STAYTIME:
                        // Queues both items that dataParse waits for, each with isUpdate false, so
                        // a waiting worker can finish; a false ad item allows the cached ad to be
                        // shown.
                        put(false, DataVersion.GET_AREA_VERSION);
                        put(false, DataVersion.DOWLOAD_AD_IMAGE);
                        break;
                    case UPDATEDATEBASE:
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case ANIMATORS:

                        imv_ad.setImageBitmap(bitmap);
                        // dataParse sends ANIMATORS only after bitmap has loaded as non-null, so
                        // the view gets a real image here.
                        rotateyAnimRun(iv_bg, iv_logo, rl_iv);
                        break;
                    case COUNTDOWN:
                        // Posted 1200 ms after the animation starts, which matches its duration.
                        text_ad.setVisibility(View.VISIBLE);
                        sendMsgAsy = new SendMsgAsy(text_ad);
                        sendMsgAsy.execute();
                        break;
                    // Sent by SendMsgAsy after each decrement of second.
                    case 200:
                        text_ad.setText(second + "S 跳过");
                        break;
                    // Sent by SendMsgAsy once second has reached 1.
                    case 100:
                        handler.sendEmptyMessage(NOUPDATEDATEBASE);
                        sendMsgAsy = null;
                        break;
                    case NOUPDATEDATEBASE:
                        // The countdown's end still comes after a skip; the screen is then already
                        // left and is not opened twice.
                        if (isFinishing()) {
                            break;
                        }
                        // The bitmap is detached from the view before it is recycled, so the view
                        // does not keep drawing a recycled bitmap.
                        if (bitmap != null) {
                            imv_ad.setImageBitmap(null);
                            bitmap.recycle();
                        }
                        // Logged-in users go to MainActivity and the first_user_privacy flag is
                        // cleared; anyone else goes to the login screen, and every activity
                        // tracked by AppManager is finished.
                        if (ZjSQLUtil.getInstance().isLogin()) {
                            Intent intent = new Intent(AppStart.this, MainActivity.class);
                            intent.putExtra("isPushClick", isPushClick);
                            intent.putExtra("args", args);
                            startActivity(intent);
                            SPUtils.getInstance().setBooleanSP("first_user_privacy", false);
                            finish();
                        } else {
                            BaseActivity.toActivity(AppStart.this, LoginActivity.class);
                            AppManager.getAppManager().finishAllActivity();
                        }
                        break;
                }
            }
        }
    };
    /**
     * what codes for handler messages; 200 (countdown tick) and 100 (countdown end) are used as
     * literals instead.
     */
    private static final int ANIMATORS = 4;
    private static final int UPDATEDATEBASE = 1;
    private static final int NOUPDATEDATEBASE = 6;
    private static final int STAYTIME = 3;
    private static final int COUNTDOWN = 5;
    private TextView text_ad;
    /**
     * Start value of the skip countdown; SendMsgAsy lowers it to 1, so the label reads 4S, 3S, 2S,
     * 1S.
     */
    private int second = 4;
    private SendMsgAsy sendMsgAsy;
    AreaDataBaseHelper areaDataBaseHelper;
    /**
     * Filled by loadAreaNetData and handed whole to areaDataBaseHelper.save.
     */
    private List<AreaInfo> arealist = new ArrayList<AreaInfo>();
    private ProgressDialog progressDialog;
    /**
     * Static, so every AppStart instance shares it and put works without an instance; the queue is
     * unbounded, so put never waits for space.
     */
    public static BlockingQueue<DataVersion> queue = new LinkedBlockingQueue<>();
    /**
     * Items the dataParse worker has taken; the worker stops once it holds two.
     */
    private List<DataVersion> versions = new ArrayList<>();
    /**
     * Written by the dataParse worker thread and read on the main thread in the ANIMATORS and
     * NOUPDATEDATEBASE cases.
     */
    private Bitmap bitmap;
    /**
     * The common info's area version when it differs from the stored one. It is written only after
     * loadAreaNetData saves a non-empty list, so a failed download keeps the old version and the
     * next check sees the difference again.
     */
    private String pendingAreaVersion;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.welcome);
        initView();


        isPushClick = getIntent().getBooleanExtra("isPushClick", false);
        args = getIntent().getStringExtra("args");
        isShowAd = getIntent().getBooleanExtra("isShowAd", true);

        //监听下载，保存进度
        areaDataBaseHelper = new AreaDataBaseHelper(this);
        // The listener moves the progress dialog and leaves this screen once progress reaches the
        // dialog's maximum.
        areaDataBaseHelper.setListener(new ProgressListener());
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("数据升级中，请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot close it while the area data is being written.
        progressDialog.setCancelable(false);
        String[] permissions = new String[]{android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };

        // If any listed permission is denied, the screen just finishes; all further startup work
        // lives in onGranted.
        BaseActivity.requestPermissions(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                // Storage is initialised before detection and uploadLocalImages, both of which go
                // through ZjSQLUtil.
                ZjSQLUtil.getInstance().init(appContext);
                ZjImageLoad.getInstance().initImageLoader(getApplicationContext());
                detection();
                //上传之前未上传成功的图片
                ZjSQLUtil.getInstance().uploadLocalImages();

                if (isShowAd) {
                    //缓存广告图片
                    CacheUtil.cacheStartAdImage();
                } else {
                    // Without ads, the ad item is queued at once with isUpdate false, and
                    // dataParse then sets NOUPDATEDATEBASE for it because isShowAd is false.
                    AppStart.put(false, DataVersion.DOWLOAD_AD_IMAGE);
                }

                is_first = SPUtils.getInstance().getBooleanSP("is_first");
                if (!is_first) {
                    // On the first launch of a new day, with a stored token, the org config is
                    // fetched first. dataParse starts once it replies; STAYTIME is sent only if
                    // the reply is not a success.
                    if (!ZjUtils.isLastVisitToday() && !StringUtils.isEmpty(ZjSQLUtil.getInstance().getToken())) {
                        //新一天第一次开启应用，更新注册信息
                        getOrgConfig();
                    } else {
                        handler.sendEmptyMessageDelayed(STAYTIME, 500);
                        dataParse();
                    }
                } else {
                    // On a first launch no dataParse runs; the STAYTIME message finds is_first
                    // true in the handler and opens the guide screen.
                    handler.sendEmptyMessageDelayed(STAYTIME, 500);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                finish();
            }
        });


    }


    private void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        imv_ad = (ImageView) findViewById(R.id.imv_ad);
        rl_iv = (RelativeLayout) findViewById(R.id.rl_iv);
        text_ad = (TextView) findViewById(R.id.text_ad);
        text_ad.setText(second + "S 跳过");
        text_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping jumps straight to NOUPDATEDATEBASE without stopping the countdown task.
                handler.sendEmptyMessage(NOUPDATEDATEBASE);
            }
        });

    }

    private void getOrgConfig() {
        // Uses the org code and base API address stored in preferences. Success with status 0
        // hands on to loadData, which queues the area item, and starts dataParse without STAYTIME.
        Constant.getOrgConfig(SPUtils.getInstance().getStringSP(Constant.SP_ORGCODE), SPUtils.getInstance().getStringSP(Constant.SP_BASE_API_URL), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("0")) {
                            if (response.getInt("status") == 0) {
                                loadData();
                                dataParse();
                            } else {

                                // A non-zero status clears the stored org code and global API
                                // address before leaving for login, so the next start finds no org
                                // to query.
                                SPUtils.getInstance().setStringSP(Constant.SP_ORGCODE, "");
                                SPUtils.getInstance().setStringSP(Constant.SP_GLOBAL_API_URL, "");
                                ZjUtils.ExitAndtoLogin(AppStart.this);

                            }
                        } else {
                            // On a result other than "0" a toast is shown and startup continues
                            // without loadData.
                            ToastUtil.showMessage(AppStart.this, response.getString("descr"));
                            handler.sendEmptyMessageDelayed(STAYTIME, 500);
                            dataParse();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                    handler.sendEmptyMessageDelayed(STAYTIME, 500);
                    dataParse();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network error gets the same reset and exit to login as a non-zero status.
                ToastUtil.showMessage(appContext, "网络异常");
                SPUtils.getInstance().setStringSP(Constant.SP_ORGCODE, "");
                SPUtils.getInstance().setStringSP(Constant.SP_GLOBAL_API_URL, "");
                ZjUtils.ExitAndtoLogin(AppStart.this);

            }
        });
    }

    private void loadData() {

        // Compares the server's area version with the one AreaDataBaseHelper stores; if they
        // differ, the item is queued as an update so that dataParse starts the area download.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String areaVersion;
                boolean isUpdate = false;
                try {
                    if (!TextUtils.isEmpty(response.toString())) {

                        String result = response.getString("result");
                        // Result "107" ends the session and goes to login; any other result except
                        // "0" only shows the server's descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(AppStart.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(AppStart.this);

                        } else if (result.equals("0")) {
                            ZjCommonInfoBean infoBean = ZjCommonInfoBean.parse(response);
                            areaVersion = infoBean.getAreaversion().toString();
                            String oldVision = AreaDataBaseHelper.readDataVersion();
                            // The new area version is stored once the area list has been saved.
                            if (!areaVersion.equals(oldVision)) {
                                isUpdate = true;
                                pendingAreaVersion = areaVersion;
                                isUpdate = true;

                            }
                            // The parsed common info is cached under "cache_common" whether or not
                            // the area version changed.
                            SPUtils.getInstance().setCache("cache_common", infoBean);
                        } else {
                            ToastUtil.showMessage(AppStart.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Always queues the area item, even after an exception or a non-"0" result.
                    // The error listener queues it as well.
                    AppStart.put(isUpdate, DataVersion.GET_AREA_VERSION);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                ToastUtil.showMessage(appContext, "网络异常");
                AppStart.put(false, DataVersion.GET_AREA_VERSION);

            }
        });
    }


    /**
     * Runs on a new thread because queue.take blocks until an item arrives. One message is
     * obtained up front and its what is overwritten per item, so the code set for the later item
     * is the one sent. For example, an area update followed by an ad item with no cached picture
     * sends NOUPDATEDATEBASE rather than UPDATEDATEBASE.
     */
    private void dataParse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();

                try {
                    while (true) {
                        if (queue == null) {
                            message.what = NOUPDATEDATEBASE;
                        }
                        DataVersion dataVersion = queue.take();
                        versions.add(dataVersion);
                        if (dataVersion.type == DataVersion.GET_AREA_VERSION) {
                            if (dataVersion.isUpdate) {
                                // Starts the area download, whose reply arrives on its listener
                                // while this loop goes on; UPDATEDATEBASE then shows the progress
                                // dialog.
                                loadAreaNetData();
                                message.what = UPDATEDATEBASE;
                            }
                        } else if (dataVersion.type == DataVersion.DOWLOAD_AD_IMAGE) {
                            if (isShowAd) {
                                // The cached ad is shown only when its item's isUpdate is false
                                // and a user is logged in.
                                if (!dataVersion.isUpdate && ZjSQLUtil.getInstance().isLogin()) {
                                    AdPictureBean adPicture = (AdPictureBean) SPUtils.getInstance().getCache("ad_picture");
                                    if (adPicture != null && !StringUtils.isEmpty(adPicture.getImgUrl())) {
                                        // Each slash in the image address becomes an underscore to
                                        // form the name passed to getStartAdBitmap, so "a/b.png"
                                        // becomes "a_b.png".
                                        String filename = adPicture.getImgUrl().replace("/", "_");
                                        bitmap = ZjPictureUtil.getStartAdBitmap(filename);
                                        if (bitmap != null) {
                                            // ANIMATORS is posted on its own and leaves
                                            // message.what as it was; the countdown it leads to
                                            // ends in NOUPDATEDATEBASE later.
                                            handler.sendEmptyMessageDelayed(ANIMATORS, 500);
                                        } else {
                                            message.what = NOUPDATEDATEBASE;
                                        }

                                    } else {
                                        message.what = NOUPDATEDATEBASE;
                                    }
                                } else {
                                    message.what = NOUPDATEDATEBASE;
                                }
                            } else {
                                message.what = NOUPDATEDATEBASE;
                            }
                        }

                        // The loop ends after exactly two items, whatever their types; items
                        // queued later stay in the static queue.
                        if (versions.size() == 2) {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sent once to the main-thread handler, after two items have been taken or after
                // an interrupt.
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 背景、logo缩放平移动画
     *
     * @param bg     背景
     * @param logo   logo
     * @param rl_iv  下移的布局
     */
    public void rotateyAnimRun(ImageView bg, ImageView logo, RelativeLayout rl_iv) {
        // Translations are fractions of the screen height: on a 2000-pixel screen the logo rises
        // to -160 and rl_iv drops to 1600, both starting from 1 pixel.
        int screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        ObjectAnimator bgscaleY = ObjectAnimator.ofFloat(bg, "scaleY", 1f, 2f);
        ObjectAnimator bgscaleX = ObjectAnimator.ofFloat(bg, "scaleX", 1f, 1.3f);
        ObjectAnimator logoscaleY = ObjectAnimator.ofFloat(logo, "scaleY", 1f, 0.6f);
        ObjectAnimator logoscaleX = ObjectAnimator.ofFloat(logo, "scaleX", 1f, 0.6f);
        ObjectAnimator logotranslationY = ObjectAnimator.ofFloat(logo, "translationY", 1f, -screenHeight * 0.08f);
        ObjectAnimator rltranslationY = ObjectAnimator.ofFloat(rl_iv, "translationY", 1f, screenHeight * 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        // All six animators share the 1200 ms duration and start together.
        animatorSet.setDuration(1200);
        animatorSet.play(bgscaleY)
                .with(bgscaleX)
                .with(logoscaleY)
                .with(logoscaleX)
                .with(logotranslationY)
                .with(rltranslationY);
        animatorSet.start();

        bg.setVisibility(View.VISIBLE);
        // The countdown begins just as the animation ends.
        handler.sendEmptyMessageDelayed(COUNTDOWN, 1200);
    }


    public void loadAreaNetData() {

        Api.getarealist("0", "-1", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                boolean saved = false;
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("0")) {
                            JSONArray areaList = response.getJSONArray("areaList");
                            int length = areaList.length();
                            // Each entry is parsed and appended to arealist, which is not cleared
                            // first.
                            for (int i = 0; i < length; i++) {
                                AreaInfo info = AreaInfo.parse(areaList.getJSONObject(i));
                                arealist.add(info);
                            }
                            if (arealist.size() > 0) {
                                areaDataBaseHelper.save(arealist);
                                saved = true;
                                if (pendingAreaVersion != null) {
                                    AreaDataBaseHelper.updateDataVersion(pendingAreaVersion);
                                }
                            }
                        } else {
                            ToastUtil.showMessage(AppStart.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // Queues another area item with isUpdate false after every reply, whatever the
                    // result.
                    AppStart.put(false, DataVersion.GET_AREA_VERSION);
                    // When nothing was saved, an open dialog is closed here and the main screen
                    // opened.
                    if (!saved && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        MainActivity.toActivity(AppStart.this);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AppStart.this, "网络异常", Toast.LENGTH_LONG).show();
                // A network failure leaves through the same path as an unsaved reply, but queues
                // no item.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    MainActivity.toActivity(AppStart.this);
                }
            }
        });
    }

    /**
     * Counts second down on a background thread and posts one message per step, so that only the
     * handler changes the view.
     */
    private class SendMsgAsy extends AsyncTask<Object, Object, Object> {


        private TextView text_ad;

        public SendMsgAsy(View view) {
            this.text_ad = (TextView) view;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Starting from 4, the loop runs three times, posting 200 with second at 3, 2 and 1
            // and sleeping one second after each; it then posts 100.
            while (second > 1) {
                second--;
                handler.sendEmptyMessage(200);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(100);
            return null;
        }

    }

    /**
     * Progress comes from areaDataBaseHelper; reaching the dialog's maximum closes the dialog,
     * opens MainActivity and finishes this screen.
     */
    private class ProgressListener extends AreaDataBaseHelper.ProgressSpeedListener {

        @Override
        public void setProgressSpeed(int progress) {
            progressDialog.setProgress(progress);
            if (progressDialog.getMax() == progress) {
                progressDialog.dismiss();
                progressDialog = null;
                MainActivity.toActivity(AppStart.this);
                finish();
            }
        }


    }

    /**
     * One report for dataParse. type says which step it is. For the area item, isUpdate means the
     * server version differs; for the ad item, true keeps the cached ad from showing.
     */
    public static class DataVersion implements Serializable {
        public boolean isUpdate;
        public int type;
        public static final int GET_AREA_VERSION = 1;
        public static final int DOWLOAD_AD_IMAGE = 2;

        public DataVersion(boolean isUpdate, int type) {
            this.isUpdate = isUpdate;
            this.type = type;
        }
    }

    /**
     * Static, so code without an AppStart reference can report. An interrupt while putting is
     * printed and the item is dropped.
     */
    public static void put(boolean isUpdate, int type) {
        try {
            if (queue != null) {
                queue.put(new DataVersion(isUpdate, type));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否升级，版本变化时保存新版本并执行数据库升级
     */
    private void detection() {
        String currentVersionName = appContext.getAppVersionName();
        int versionCode = appContext.getAppVersionCode();
        String storedVersionName = ZjSQLUtil.getInstance().getAppVersion();

        // A missing or empty stored version name is handled like a changed one: the current name
        // and code are saved and dataUpgrade runs. An equal name does nothing.
        if (storedVersionName != null && storedVersionName.length() > 0) {
            if (storedVersionName.equals(currentVersionName)) {
                // 检测到相同版本号

            } else {
                // 版本号变化
                ZjSQLUtil.getInstance().savwAppVersion(currentVersionName, versionCode);
                //数据库升级时数据处理
                ZjSQLUtil.getInstance().dataUpgrade();

            }
        } else {
            // 检测到新版本号
            ZjSQLUtil.getInstance().savwAppVersion(currentVersionName, versionCode);
            //数据库升级时数据处理
            ZjSQLUtil.getInstance().dataUpgrade();

        }

    }

}
