/*
 * Second step of a phone-code login. It shows the number passed in the launching Intent, runs a
 * 60-second resend countdown, and posts the phone number and typed code to the login endpoint once
 * the code view reports complete input. A successful login stores hidden action ids and fetches
 * the profile. The profile is saved as the current user, then common info is fetched and cached.
 * Common info tells a background thread, through the static queue, whether the area table must be
 * reloaded: if so, a progress dialog follows the database save; if not, the main screen opens at
 * once.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AreaInfo;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjHiddenactionidBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.VerifyCodeView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */
public class VerificationCodeLoginNextActivity extends BaseActivity implements VerifyCodeView.InputCompleteListener {

    /**
     * Static hand-off between the common-info callback, which puts one entry, and the thread
     * started in dataParse, which blocks on take until that entry arrives. Being static, it is
     * shared by every instance, so inputComplete clears it before each login.
     */
    public static BlockingQueue<DataVersion> queue = new LinkedBlockingQueue<DataVersion>();
    /**
     * Entries taken by the dataParse thread in the current login. inputComplete clears it, and the
     * thread stops once it holds one entry.
     */
    private List<DataVersion> versions = new ArrayList<>();
    /**
     * Message codes for the main-thread handler below: 0 opens the main screen at once, 1 shows
     * the area-loading progress dialog.
     */
    private static final int NOUPDATEDATEBASE = 0;
    private static final int UPDATEDATEBASE = 1;
    @ViewInject(R.id.tv_getcode)
    private TextView tv_getcode;
    @ViewInject(R.id.tv_phonenumber)
    private TextView tv_phonenumber;
    @ViewInject(R.id.verify_code_view)
    private VerifyCodeView verify_code_view;
    /**
     * Read from the launching Intent's "phonenumber" extra and used for both the SMS request and
     * the login request.
     */
    private String phonenumber;
    /**
     * Current countdown task; sendMsg refuses a new SMS while this is non-null and not cancelled.
     */
    private SendMsgAsy sendMsgAsy;
    private LoadingDailog loadingDailog;
    private ProgressDialog progressDialog;
    /**
     * Filled from the area list response and handed whole to areaDataBaseHelper.save.
     */
    private List<AreaInfo> arealist = new ArrayList<AreaInfo>();
    /**
     * Area version from common info that differs from the stored one. It is written with
     * updateDataVersion only after the area response succeeds, then reset to null.
     */
    private String pendingAreaVersion;
    AreaDataBaseHelper areaDataBaseHelper;

    /**
     * Bound to the main looper, because messages come from the plain thread in dataParse and must
     * touch dialogs and start activities on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOUPDATEDATEBASE:
                    tomainactivity();
                    break;
                case UPDATEDATEBASE:
                    // The dialog can outlive its window if the activity is finishing;
                    // BadTokenException from show is caught so the message does not crash the app.
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {

                            } else {
                                progressDialog.show();
                            }
                        }
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Resend countdown on the "get code" TextView: it disables the view, updates its text once a
     * second, then re-enables it.
     */
    private class SendMsgAsy extends AsyncTask<Object, Object, Object> {

        private TextView textView;
        /**
         * Starts at 60 and drops before each tick, so the label reads 59 down to 1 over about 59
         * seconds.
         */
        private int second = 60;

        public SendMsgAsy(View view) {
            textView = (TextView) view;
            textView.setEnabled(false);
        }

        /**
         * onPause sets this to 0 so the loop ends. cancel(true) alone only interrupts the sleep,
         * and the loop catches that and keeps counting.
         */
        private void setSecond(int second) {
            this.second = second;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Posts to its own handler rather than touching the view, because doInBackground runs
            // off the UI thread.
            while (second > 1) {
                second--;
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(1);
            return null;
        }

        /**
         * Created when the task is constructed, so it runs on the thread that built the task. Here
         * that is the main thread in onCreate or in the SMS response callback.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 0:
                        textView.setText(second + "s后可重新获取验证码");
                        textView.setTextColor(getResources().getColor(R.color.v_black_content));
                        break;
                    // Once the count ends, a still-running task is cancelled and the field
                    // cleared, so sendMsg's guard lets the next request through.
                    case 1:
                        textView.setText("重新获取验证码");
                        textView.setTextColor(getResources().getColor(R.color.v_blue_light));
                        textView.setEnabled(true);
                        if (sendMsgAsy != null) {
                            if (sendMsgAsy.getStatus() == Status.RUNNING) {
                                sendMsgAsy.cancel(true);
                                sendMsgAsy = null;
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationcodeloginnext);
        // xUtils injection fills the @ViewInject fields and wires the @Event click, so it must
        // come before any of those views are used.
        x.view().inject(this);
        phonenumber = getIntent().getStringExtra("phonenumber");
        tv_phonenumber.setText(phonenumber);
        setHeaderTitle("验证码登录");
        // An SMS is assumed to have been sent by the previous screen, so the countdown starts
        // immediately and the button stays locked until it ends.
        sendMsgAsy = new SendMsgAsy(tv_getcode);
        sendMsgAsy.execute();
        verify_code_view.setInputCompleteListener(this);
        areaDataBaseHelper = new AreaDataBaseHelper(this);
        // The listener turns the helper's save progress into dialog progress and leaves the screen
        // when the save completes.
        areaDataBaseHelper.setListener(new ProgressListener());
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在加载数据，请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot dismiss it while the area table is being written.
        progressDialog.setCancelable(false);
    }

    @Event({R.id.tv_getcode})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                sendMsg();
                break;

        }
    }

    public void sendMsg() {
        // Only a null or cancelled countdown allows a new SMS; an active countdown makes the tap
        // do nothing.
        if (sendMsgAsy != null) {
            if (!sendMsgAsy.isCancelled())
                return;
        }
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "登录中...");
        }
        loadingDailog.show();
        // The "5" argument is passed through to the SMS endpoint unchanged. Result "0" restarts
        // the countdown, while any other result shows the server's descr if it is non-empty.
        Api.sendsms(phonenumber, "5", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    loadingDailog.dismiss();
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    if (response.getString("result").equals("0")) {
                        sendMsgAsy = new SendMsgAsy(tv_getcode);
                        sendMsgAsy.execute();
                    } else {
                        if (!StringUtils.isEmpty(response.getString("descr"))) {
                            ToastUtil.showMessage(VerificationCodeLoginNextActivity.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // Dismissed again in finally so the loading dialog also closes when parsing
                    // throws.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    public void inputComplete() {
        // Resets per-login state before the request, so a stale entry from an earlier attempt
        // cannot end the wait in dataParse early.
        versions.clear();
        queue.clear();
        login();

    }

    private void login() {
        // Clears three cached values in SPUtils before the login request is sent.
        SPUtils.getInstance().setStringSP("last_time", "");
        SPUtils.getInstance().setStringSP("store_memberstore", "");
        SPUtils.getInstance().setStringSP("salevisit_planedtasklist", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("phonenumber", phonenumber);
        params.put("usercode", verify_code_view.getEditContent());
        Api.postRequest(this, Api.LOGINUSERCODE(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    String authtoken = data.getString("authtoken");
                    JSONArray hiddenactionidlist = data.optJSONArray("hiddenactionidlist");
                    // The hidden action table is emptied even when the response has no list, so
                    // only the ids from this login remain.
                    ZjSQLUtil.getInstance().clearTable(ZjHiddenactionidBean.class);
                    if (hiddenactionidlist != null && hiddenactionidlist.length() > 0) {
                        for (int j = 0; j < hiddenactionidlist.length(); j++) {
                            ZjHiddenactionidBean zjHiddenactionidBean = ZjHiddenactionidBean.parse(hiddenactionidlist.getJSONObject(j));
                            ZjSQLUtil.getInstance().save(zjHiddenactionidBean);
                        }
                    }
                    // Runs only if authtoken was read; a JSONException from any earlier step stops
                    // the chain here with just a stack trace.
                    getUserInfo(authtoken, phonenumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Clears the typed code so the user can enter it again after a failed login.
                verify_code_view.clearCode();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    private void getUserInfo(final String authtoken, final String phoneNumber) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "登录中...");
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
                    // Result "107" shows descr and hands control to ZjUtils.ExitAndtoLogin; "0"
                    // saves the profile and continues; any other result only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VerificationCodeLoginNextActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VerificationCodeLoginNextActivity.this);
                    } else if (result.equals("0")) {
                        UserInfo userInfo = UserInfo.parse(response.getJSONObject("profile"));
                        // The token comes from the login response, not the profile, so it is set
                        // on the user before saving.
                        userInfo.setAuthtoken(authtoken);
                        userInfo.setOrgnizationcount(response.getInt("orgnizationcount"));
                        ZjSQLUtil.getInstance().saveUser(userInfo,false);
                        // saveUser runs first because loadData reads the token back through
                        // ZjSQLUtil.getToken rather than using its argument.
                        loadData(authtoken);
                    } else {
                        ToastUtil.showMessage(VerificationCodeLoginNextActivity.this, response.getString("descr"));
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
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    private void loadData(String authtoken) {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean isupdate = false;
                boolean isExpired = false;
                try {

                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        isExpired = true;
                        ToastUtil.showMessage(VerificationCodeLoginNextActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VerificationCodeLoginNextActivity.this);
                        return;
                    }
                    if (result.equals("0")) {
                        ZjCommonInfoBean zjCommonInfo = ZjCommonInfoBean.parse(response);
                        // A version differing from the one AreaDataBaseHelper stored marks the
                        // area table for reload. The new value is held in pendingAreaVersion
                        // rather than saved now, so a failed reload is retried on the next login.
                        String areaversion = zjCommonInfo.getAreaversion().toString();
                        if (!areaversion.equals(AreaDataBaseHelper.readDataVersion())) {
                            isupdate = true;
                            pendingAreaVersion = areaversion;
                            isupdate = true;
                        }
                        // Common info is cached whether or not an update is needed.
                        SPUtils.getInstance().setCache("cache_common", zjCommonInfo);
                    } else {
                        ToastUtil.showMessage(VerificationCodeLoginNextActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {

                } finally {
                    // This runs in finally, so exactly one entry is queued and the waiting thread
                    // always gets an answer, even after a failed parse, where isupdate stays
                    // false; not after 107, which left for login.
                    if (!isExpired) {
                        put(isupdate, DataVersion.GET_AREA_VERSION);
                        dataParse();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Waits off the UI thread for the common-info entry, because queue.take blocks, then posts one
     * message to the main handler.
     */
    private void dataParse() {
        new Thread(new Runnable() {
            public void run() {
                // A new Message has what 0, which equals NOUPDATEDATEBASE, so the main screen
                // opens unless an update entry sets it to 1.
                Message message = new Message();
                if (!AppContext.getAppContext().isNetworkConnected()) {
                    message.what = NOUPDATEDATEBASE;
                }
                try {
                    while (true) {
                        if (queue == null) {
                            message.what = NOUPDATEDATEBASE;
                        }
                        DataVersion take = queue.take();
                        versions.add(take);
                        if (take.type == DataVersion.GET_AREA_VERSION) {
                            if (take.isUpdate) {
                                // Starts the area request from this thread; its response arrives
                                // later, while the handler shows the progress dialog.
                                loadAreaNetData();
                                message.what = UPDATEDATEBASE;

                            } else {
                                message.what = NOUPDATEDATEBASE;
                            }
                        }

                        // With versions cleared at login, the first entry taken makes the size 1
                        // and ends the wait, so only that entry decides the message.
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
     * One queued answer: whether a given kind of data must be reloaded. GET_AREA_VERSION is the
     * only kind defined.
     */
    public static class DataVersion implements Serializable {
        public boolean isUpdate;
        public int type;
        public static final int GET_AREA_VERSION = 1;

        public DataVersion(boolean isUpdate, int type) {
            this.isUpdate = isUpdate;
            this.type = type;
        }
    }

    /**
     * Static so a callback can post without holding the activity. put blocks only if the queue is
     * bounded, and LinkedBlockingQueue created without a capacity is not.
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

    public void loadAreaNetData() {
        // Requests the area list with the fixed arguments "0" and "-1" and parses each element of
        // areaList into an AreaInfo.
        Api.getarealist("0", "-1", AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("0")) {
                        JSONArray areaList = response.getJSONArray("areaList");
                        int length = areaList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = areaList.getJSONObject(i);
                            AreaInfo areaInfo = AreaInfo.parse(jsonObject);
                            arealist.add(areaInfo);
                        }
                        if (arealist.size() > 0) {
                            // A non-empty list is written through areaDataBaseHelper; the
                            // ProgressListener then moves the dialog and opens the main screen
                            // when it reaches its max.
                            areaDataBaseHelper.save(arealist);
                        } else if (progressDialog != null) {
                            // An empty list drives no listener, so the flow continues here.
                            progressDialog.dismiss();
                            progressDialog = null;
                            tomainactivity();
                        }
                        // Runs after the save call on both the non-empty and the empty branch, so
                        // the stored version advances whenever result is "0" and parsing succeeds.
                        if (pendingAreaVersion != null) {
                            AreaDataBaseHelper.updateDataVersion(pendingAreaVersion);
                            pendingAreaVersion = null;
                        }
                    } else {
                        ToastUtil.showMessage(VerificationCodeLoginNextActivity.this, response.getString("descr"));
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                                tomainactivity();
                            }
                        }
                    }
                } catch (Exception e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        tomainactivity();
                    }
                } finally {
                    // Queues another entry after the area response. No thread is waiting for it,
                    // and the next inputComplete clears it.
                    put(false, DataVersion.GET_AREA_VERSION);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the main screen opens only if the progress dialog is still showing.
                Toast.makeText(VerificationCodeLoginNextActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        tomainactivity();
                    }
                }
            }
        });
    }

    /**
     * Receives save progress from AreaDataBaseHelper. The null check skips updates once an earlier
     * path has dismissed and cleared the dialog.
     */
    private class ProgressListener extends AreaDataBaseHelper.ProgressSpeedListener {

        @Override
        public void setProgressSpeed(int progressSpeed) {
            if (progressDialog == null) {
                return;
            }
            progressDialog.setProgress(progressSpeed);
            // Completion means progress equals the dialog's max, which is never set here, so it
            // keeps ProgressDialog's default.
            if (progressDialog.getMax() == progressSpeed) {
                progressDialog.dismiss();
                progressDialog = null;
                tomainactivity();
            }
        }
    }

    /**
     * Also closes the two earlier login screens through AppManager, so going back from
     * MainActivity does not return to them.
     */
    private void tomainactivity() {
        startActivity(new Intent(this, MainActivity.class));
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        AppManager.getAppManager().finishActivity(VerificationCodeLoginActivity.class);
        finish();
    }

    @Override
    public void onPause() {
        // Stops a running countdown on pause and clears the field, so sendMsg's guard allows a new
        // request later.
        if (sendMsgAsy != null) {
            if (sendMsgAsy.getStatus() == AsyncTask.Status.RUNNING) {
                sendMsgAsy.setSecond(0);
                sendMsgAsy.cancel(true);
                sendMsgAsy = null;
            }
        }
        super.onPause();
    }
}
