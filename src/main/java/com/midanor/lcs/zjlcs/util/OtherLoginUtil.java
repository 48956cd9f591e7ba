/*
 * Drives a WeChat sign-in chain that ends in MainActivity: platform authorization yields a profile
 * map, which feeds an organization-config lookup, then the login post, the profile fetch and the
 * common-info fetch, each started from the previous step's success callback. After common info
 * arrives, a DataVersion marker goes onto the shared static queue and a worker thread takes it.
 * The main-looper handler then either opens MainActivity at once or shows a progress dialog while
 * the area list downloads. In the download case, the area save's progress listener, or an empty
 * list or failure path, closes the dialog and opens MainActivity. login() empties the queue and
 * the version list before starting, which the worker's one-marker exit depends on.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.Constant;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AreaInfo;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjHiddenactionidBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.OtherLoginActivity;
import com.midanor.lcs.zjlcs.ui.VerificationCodeLoginActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginUtil {
    /**
     * Shared instance; it stays bound to the activity passed on the first getInstance call.
     */
    private static OtherLoginUtil instance;
    /**
     * Handler message codes: 0 opens MainActivity directly, 1 shows the area download dialog;
     * Message.what defaults to 0, so an unset message means no update.
     */
    private static final int NOUPDATEDATEBASE = 0;
    private static final int UPDATEDATEBASE = 1;
    /**
     * Markers the worker thread has taken; its loop exits when this holds exactly one, so it must
     * be empty when dataParse starts.
     */
    private List<DataVersion> versions = new ArrayList<>();
    /**
     * Static and public so the static put() can reach it; loadData and loadAreaNetData both add
     * markers here.
     */
    public static BlockingQueue<DataVersion> queue = new LinkedBlockingQueue<>();
    private LoadingDailog loadingDailog;
    private Activity activity;
    /**
     * Profile fields returned by the platform authorization; the config lookup and the login post
     * both read from it.
     */
    private Map<String, String> userinfomap;
    private List<AreaInfo> arealist = new ArrayList<>();
    /**
     * Server area version awaiting local storage; set in loadData when it differs from the local
     * one, written and cleared in loadAreaNetData.
     */
    private String pendingAreaVersion;
    /**
     * Rebuilt per authorization with a ProgressListener, so its save reports progress to this
     * instance's dialog.
     */
    AreaDataBaseHelper areaDataBaseHelper;
    /**
     * Set to null whenever it is dismissed; the null and isShowing checks elsewhere rely on that
     * to avoid opening MainActivity twice.
     */
    private ProgressDialog progressDialog;

    public OtherLoginUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Later calls return the instance made with the first activity; their argument is then
     * ignored.
     */
    public static OtherLoginUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new OtherLoginUtil(activity);
        }
        return instance;
    }

    /**
     * Bound to the main looper so the worker thread in dataParse can show the dialog and start
     * activities through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOUPDATEDATEBASE:
                    tomainactivity();
                    break;
                case UPDATEDATEBASE:
                    try {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Finishes both login screens through AppManager so going back from MainActivity does not
     * return to them.
     */
    private void tomainactivity() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        AppManager.getAppManager().finishActivity(VerificationCodeLoginActivity.class);
    }

    /**
     * Clearing first matters because the worker exits after taking a single marker; a stale queued
     * entry would be taken instead of the new one.
     */
    public void login() {
        versions.clear();
        queue.clear();
        authorization(SHARE_MEDIA.WEIXIN);
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    public void authorization(SHARE_MEDIA platform) {
        // Helper, listener and dialog are recreated on each authorization so progress callbacks
        // reach the current dialog.
        areaDataBaseHelper = new AreaDataBaseHelper(activity);
        areaDataBaseHelper.setListener(new ProgressListener());
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在加载数据，请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable: only the progress listener or the failure paths in the request callbacks
        // close it.
        progressDialog.setCancelable(false);
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Only a completed authorization continues the chain; onError and onCancel end it
                // without feedback.
                userinfomap = map;
                getorgconfigbyunionid();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Result 107 shows the server message and exits to login; result 0 with status 0 stores apiurl
     * (or an empty string) under globalapiurl and continues to otherlogin; result 0 with another
     * status clears globalapiurl and exits; other results show descr when present.
     */
    private void getorgconfigbyunionid() {
        // Created once per instance and reused by later steps, so its text stays whatever the
        // first creating step set.
        if (null == loadingDailog) {
            loadingDailog = LoadingDailog.createLoadingDialog(activity, "加载中...");
        }
        loadingDailog.show();
        Constant.getOrgconfigByUnionid(userinfomap.get("unionid"), AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(activity);
                    } else if (result.equals("0")) {
                        if (response.getInt("status") == 0) {
                            if (StringUtils.isNotEmpty(response.getString("apiurl"))) {
                                SPUtils.getInstance().setStringSP("globalapiurl", response.getString("apiurl"));
                            } else {
                                SPUtils.getInstance().setStringSP("globalapiurl", "");
                            }
                            otherlogin();
                        } else {
                            SPUtils.getInstance().setStringSP("globalapiurl", "");
                            ZjUtils.ExitAndtoLogin(activity);
                        }
                    } else {
                        if (!StringUtils.isEmpty(response.getString("descr")))
                            ToastUtil.showMessage(activity, response.getString("descr"));
                    }
                } catch (Exception e) {
                } finally {
                    // Runs in every case, including parse failures, which are otherwise ignored.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(activity, "网络异常");
            }
        });
    }

    /**
     * Posts the WeChat profile to the login endpoint, mapping gender 男 to sex 1, 女 to 2 and
     * anything else to 0.
     */
    private void otherlogin() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("nickname", userinfomap.get("name"));
        if (userinfomap.get("gender").equals("男")) {
            map.put("sex", 1);
        } else if (userinfomap.get("gender").equals("女")) {
            map.put("sex", 2);
        } else {
            map.put("sex", 0);
        }
        map.put("city", userinfomap.get("city"));
        map.put("province", userinfomap.get("province"));
        map.put("country", userinfomap.get("country"));
        map.put("headimgurl", userinfomap.get("iconurl"));
        map.put("unionid", userinfomap.get("unionid"));
        map.put("openid", userinfomap.get("openid"));
        Api.postRequest(activity, Api.WEIXINLOGIN(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // An authtoken of zero or less opens OtherLoginActivity with the unionid; a
                    // positive value, say 42, continues as the string "42".
                    int authtoken = response.getInt("authtoken");
                    if (authtoken <= 0) {
                        tootherloginactivity(userinfomap.get("unionid"));
                    } else {
                        JSONArray jsonArray = response.optJSONArray("hiddenactionidlist");
                        // Cleared before saving, so the table holds only this response's list; a
                        // missing or empty list leaves it empty.
                        ZjSQLUtil.getInstance().clearTable(ZjHiddenactionidBean.class);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                ZjHiddenactionidBean zjHiddenactionidBean = ZjHiddenactionidBean.parse(jsonArray.getJSONObject(j));
                                ZjSQLUtil.getInstance().save(zjHiddenactionidBean);
                            }
                        }
                        getUserInfo(authtoken + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });

    }

    private void tootherloginactivity(String unionid) {
        Intent intent = new Intent(activity, OtherLoginActivity.class);
        intent.putExtra("unionid", unionid);
        activity.startActivity(intent);
    }

    /**
     * On result 0 the parsed user gets the token and organization count, is saved, and loadData
     * runs next.
     */
    private void getUserInfo(final String authtoken) {
        if (null == loadingDailog) {
            loadingDailog = LoadingDailog.createLoadingDialog(activity, "登录中...");
        }
        loadingDailog.show();
        Api.getprofile(authtoken, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(activity);
                    } else if (result.equals("0")) {
                        UserInfo user = UserInfo.parse(response.getJSONObject("profile"));
                        user.setAuthtoken(authtoken);
                        user.setOrgnizationcount(response.getInt("orgnizationcount"));
                        ZjSQLUtil.getInstance().saveUser(user, false);
                        loadData(authtoken);
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "登陆失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                // A network failure here also discards the progress dialog, so no later step can
                // show it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * The request uses the token read from ZjSQLUtil, not the parameter. After any response except
     * result 107, the worker thread is started with an area marker.
     */
    private void loadData(String authtoken) {
        if (null == loadingDailog) {
            loadingDailog = LoadingDailog.createLoadingDialog(activity, "登录中...");
        }
        loadingDailog.show();
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                // Both flags start false, so an empty response, a non-zero result or a parse
                // failure still queues a no-update marker and ends in MainActivity.
                boolean isupdate = false;
                boolean isExpired = false;
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        isExpired = true;
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(activity);
                    } else if (result.equals("0")) {
                        ZjCommonInfoBean zjCommonInfoBean = ZjCommonInfoBean.parse(response);
                        // Example: server version 5 against local 4 sets isupdate and holds 5
                        // until the download finishes; equal versions skip the download.
                        String areaversion = zjCommonInfoBean.getAreaversion().toString();
                        String localareaversion = AreaDataBaseHelper.readDataVersion();
                        // The new version is recorded only once the area data has been downloaded.
                        if (!areaversion.equals(localareaversion)) {
                            isupdate = true;
                            pendingAreaVersion = areaversion;
                        }
                        SPUtils.getInstance().setCache("cache_common", zjCommonInfoBean);
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                    }
                } catch (Exception e) {
                } finally {
                    // UPDATEDATEBASE is 1, the same value as DataVersion.GET_AREA_VERSION. That is
                    // what dataParse matches on. The marker is queued before the worker thread
                    // starts, so take() will find it; not after a 107, which left for login.
                    if (!isExpired) {
                        put(isupdate, UPDATEDATEBASE);
                        dataParse();
                    }
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No marker is queued on network failure, so the worker never starts and
                // MainActivity is not opened from here.
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * The queue created above has no capacity limit, so put does not wait in practice.
     */
    public static void put(boolean e, int type) {
        try {
            if (queue != null)
                queue.put(new DataVersion(e, type));
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The worker blocks on the queue, records the marker, and picks the message: an area marker
     * with isUpdate starts loadAreaNetData and requests the dialog, one without it requests
     * MainActivity. The message is then posted to the main looper.
     */
    private void dataParse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // Without network the message starts at 0, but a queued area marker still sets it
                // again below.
                if (!AppContext.getAppContext().isNetworkConnected()) {
                    message.what = NOUPDATEDATEBASE;
                }
                try {
                    while (true) {
                        if (queue == null) {
                            message.what = NOUPDATEDATEBASE;
                        }
                        DataVersion dataVersion = queue.take();
                        versions.add(dataVersion);
                        if (dataVersion.type == DataVersion.GET_AREA_VERSION) {
                            if (dataVersion.isUpdate) {
                                loadAreaNetData();
                                message.what = UPDATEDATEBASE;
                            } else {
                                message.what = NOUPDATEDATEBASE;
                            }
                        }
                        // Exits after the first marker taken, since versions was emptied by
                        // login().
                        if (versions.size() == 1) {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Failure paths close the dialog and open MainActivity only while the dialog is still present,
     * so a listener-driven finish is not repeated.
     */
    public void loadAreaNetData() {
        Api.getarealist("0", "-1", AppContext.getAppContext(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("0")) {
                        JSONArray jsonArray = response.getJSONArray("areaList");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            AreaInfo instance = AreaInfo.parse(jsonArray.getJSONObject(i));
                            arealist.add(instance);
                        }
                        // Only a non-empty list is saved; the progress listener is what finishes
                        // the dialog and opens MainActivity. An empty list drives no listener, so
                        // the flow continues here.
                        if (arealist.size() > 0) {
                            areaDataBaseHelper.save(arealist);
                        } else if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            tomainactivity();
                        }
                        if (pendingAreaVersion != null) {
                            // Stored even when the list came back empty, so the next login with
                            // the same server version skips the download.
                            AreaDataBaseHelper.updateDataVersion(pendingAreaVersion);
                            pendingAreaVersion = null;
                        }
                    } else {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            tomainactivity();
                        }
                    }
                } catch (Exception e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        tomainactivity();
                    }
                } finally {
                    // Queues a no-update area marker after each parsed response; login() clears it
                    // before the next run.
                    put(false, DataVersion.GET_AREA_VERSION);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    tomainactivity();
                }
            }
        });

    }

    /**
     * Queue item telling the worker which data it concerns and whether a download is needed; type
     * 1 is the area list.
     */
    public static class DataVersion implements Serializable {
        public static final int GET_AREA_VERSION = 1;
        public boolean isUpdate;
        public int type;

        public DataVersion(boolean isUpdate, int type) {
            this.isUpdate = isUpdate;
            this.type = type;
        }
    }

    /**
     * When progress equals the dialog's maximum it dismisses and nulls the dialog and opens
     * MainActivity; once the dialog is null, later calls do nothing.
     */
    private class ProgressListener extends AreaDataBaseHelper.ProgressSpeedListener {
        @Override
        public void setProgressSpeed(int progress) {
            if (progressDialog == null) {
                return;
            }
            progressDialog.setProgress(progress);
            if (progressDialog.getMax() == progress) {
                progressDialog.dismiss();
                progressDialog = null;
                tomainactivity();
            }
        }
    }
}
