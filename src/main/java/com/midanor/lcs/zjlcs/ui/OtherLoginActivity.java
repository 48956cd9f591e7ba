/*
 * Runs a login screen that binds the identifier passed in the "unionid" extra to a phone number
 * and password, then fetches the user and shared data before opening MainActivity. Clicking the
 * login button calls getOrgConfig, which tries each entry of Constant.baseUrls in turn. The first
 * one that returns status 0 leads to weixinloginbind, then getUserInfo, then loadData. loadData
 * puts a DataVersion into the static queue, and a worker thread started by dataParse takes it and
 * tells the main-thread handler either to open the main screen or to show progressDialog while
 * loadAreaNetData downloads and saves the area list. The fields index, isContinue, versions,
 * queue, pendingAreaVersion and progressDialog carry state between these callbacks.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.Constant;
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
import com.midanor.lcs.zjlcs.ui.view.PasswordCharSequenceStyle;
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

public class OtherLoginActivity extends BaseActivity {
    /**
     * The two codes the worker thread in dataParse sends to handler. 0 opens the main screen at
     * once; 1 shows progressDialog while area data is saved.
     */
    private static final int NOUPDATEDATEBASE = 0;
    private static final int UPDATEDATEBASE = 1;
    @ViewInject(R.id.iv_display)
    private ImageView iv_display;
    @ViewInject(R.id.et_phone_number)
    private EditText et_phone_number;
    @ViewInject(R.id.edit_password)
    private EditText edit_password;
    @ViewInject(R.id.edit_orgcode)
    private EditText edit_orgcode;
    @ViewInject(R.id.iv_close_org)
    private ImageView iv_close_org;
    @ViewInject(R.id.iv_close_number)
    private ImageView iv_close_number;
    @ViewInject(R.id.iv_close_password)
    private ImageView iv_close_password;
    /**
     * True while the password is masked; each tap on iv_display flips it.
     */
    private boolean isSure = true;
    private LoadingDailog loadingDailog;
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it. loadData and loadAreaNetData put entries, and the
     * thread in dataParse takes them. A login click clears it so that old entries never reach a
     * new worker.
     */
    public static BlockingQueue<DataVersion> queue = new LinkedBlockingQueue();
    /**
     * Holds the entries the worker has taken. The worker stops once this holds one entry, so only
     * the first entry after a click decides the message.
     */
    private List<DataVersion> versions = new ArrayList<>();
    /**
     * Pairs a flag saying whether a data set must be downloaded with the kind of data. Only
     * GET_AREA_VERSION is used in this class.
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
     * Read from the launching intent and sent unchanged as "unionid" in the bind request.
     */
    private String unionid;
    @ViewInject(R.id.getcerificationcode_btn)
    private Button getcerificationcode_btn;
    private List<AreaInfo> arealist = new ArrayList<>();
    /**
     * Position in Constant.baseUrls for the current org-config request. Each rejected or failed
     * response increments it.
     */
    private int index = 0;
    /**
     * Set to false once a base URL answers with status 0.
     */
    private boolean isContinue = true;
    /**
     * Area version reported by the server. It is held here until the area list has been processed,
     * and only then written as the stored version.
     */
    private String pendingAreaVersion;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        x.view().inject(this);
        unionid = getIntent().getStringExtra("unionid");
        edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
        // The listener relays save progress from the area database into progressDialog and ends
        // the flow when saving completes.
        areaDataBaseHelper = new AreaDataBaseHelper(this);
        areaDataBaseHelper.setListener(new ProgressListener());
        //设置进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在加载数据，请稍后...");
        // A horizontal style shows the setProgress values from ProgressListener as a bar. Making
        // it non-cancelable keeps the user from dismissing it while area data is being saved.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button is enabled only when both phone and password are non-empty. The
                // password watcher repeats this check, so an edit in either field updates the
                // button.
                if (StringUtils.isEmpty(et_phone_number.getText().toString()) || StringUtils.isEmpty(edit_password.getText().toString())) {
                    getcerificationcode_btn.setEnabled(false);
                } else {
                    getcerificationcode_btn.setEnabled(true);
                }

                if (StringUtils.isEmpty(et_phone_number.getText().toString())) {
                    iv_close_number.setVisibility(View.GONE);

                } else {
                    iv_close_number.setVisibility(View.VISIBLE);
                }
            }
        });

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(et_phone_number.getText().toString()) || StringUtils.isEmpty(edit_password.getText().toString())) {
                    getcerificationcode_btn.setEnabled(false);
                } else {
                    getcerificationcode_btn.setEnabled(true);
                }
                if (StringUtils.isEmpty(edit_password.getText().toString())) {
                    iv_close_password.setVisibility(View.GONE);
                } else {
                    iv_close_password.setVisibility(View.VISIBLE);
                }
            }
        });

        edit_orgcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The org code is optional for the button state; this only shows or hides its
                // clear icon.
                if (StringUtils.isEmpty(edit_orgcode.getText().toString())) {
                    iv_close_org.setVisibility(View.GONE);
                } else {
                    iv_close_org.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * xUtils routes clicks on the annotated views here, and the switch picks the action by view
     * id.
     */
    @Event({2131297024, 2131296752, 2131297027, 2131297032})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.getcerificationcode_btn:

                // Each new attempt resets the shared state, so the retry chain starts again at the
                // first base URL and no leftover queue entry can reach the worker.
                versions.clear();
                queue.clear();

                index=0;
                isContinue=true;
                getOrgConfig();
                break;
            case R.id.iv_close_number:
                et_phone_number.setText("");
                break;
            case R.id.iv_close_org:
                edit_orgcode.setText("");
                break;
            case R.id.iv_close_password:
                edit_password.setText("");
                break;
            case R.id.iv_display:
                // Switches between plain and masked text. setSelection moves the cursor to the
                // end, because changing the transformation would otherwise leave it elsewhere.
                if (isSure) {
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.hide_icon));
                    edit_password.setSelection(edit_password.getText().toString().length());
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isSure = !isSure;

                } else {
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.display_icon));
                    edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
                    edit_password.setSelection(edit_password.getText().toString().length());
                    isSure = !isSure;
                }
                break;
        }
    }

    /**
     * 获取机构配置信息
     */
    private void getOrgConfig() {


        // Ends the retry chain once every base URL has been tried without success. For example,
        // with three URLs the chain ends when index reaches 3.
        if(index>= Constant.baseUrls.length && isContinue)
            return;

        // Validation runs before any request. Each failure shows a toast and returns, leaving
        // index unchanged.
        final String phone = et_phone_number.getText().toString().trim();
        final String pwd = edit_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "手机号不能为空!");
            return;
        }

        if (!ZjUtils.isMobileNO(phone)) {
            ToastUtil.showMessage(this, "请填写正确的手机号!");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showMessage(this, "密码不能为空!");
            return;
        }
        //获取机构编码
        final String org = edit_orgcode.getText().toString().trim();

        // The loading dialog is created once and reused by later attempts and by getUserInfo.
        if(loadingDailog==null){
            loadingDailog=LoadingDailog.createLoadingDialog(this, "登录中...");
        }

        loadingDailog.show();

        // Asks for the organization config using the base URL at the current index. Both callbacks
        // dismiss the loading dialog first.
        Constant.getOrgConfig(org, Constant.baseUrls[index],AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;

                    String result = response.getString("result");
                    // A result other than "0" shows descr and moves to the next base URL by
                    // recursion. For example, if the first URL rejects the request, index becomes
                    // 1 and the same phone and password are sent again through the second URL.
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(OtherLoginActivity.this, response.getString("descr"));

                        index++;
                        getOrgConfig();
                        return;
                    }

                    int resultCode = response.getInt("status");


                    if (resultCode == 0) {
                        //获取成功时，存储机构编码和首选用的apiurl
                        SPUtils.getInstance().setStringSP("orgcode", org);
                        SPUtils.getInstance().setStringSP("globalapiurl", response.getString("apiurl"));
                        // This stores the URL that succeeded, because index is only advanced on
                        // failure paths.
                        SPUtils.getInstance().setStringSP("baseapiurl", Constant.baseUrls[index]);

                        isContinue=false;

                        weixinloginbind(phone,pwd);

                    } else {
                        // A non-zero status clears the three stored values before leaving through
                        // ZjUtils.ExitAndtoLogin.
                        SPUtils.getInstance().setStringSP("orgcode", "");
                        SPUtils.getInstance().setStringSP("globalapiurl", "");
                        SPUtils.getInstance().setStringSP("baseapiurl", "");
                        ZjUtils.ExitAndtoLogin(OtherLoginActivity.this);
                    }
                } catch (Exception e) {
                    // Parse errors, such as a missing "status" key, show a toast but do not
                    // advance index, so no other URL is tried.
                    ToastUtil.showMessage(AppContext.getAppContext(), "失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                // A network error also moves on to the next base URL.
                index++;
                getOrgConfig();

            }
        });
    }

    /**
     * Posts the unionid, phone and password to the bind endpoint. On success it replaces the
     * stored hidden action ids and passes the returned auth token on to getUserInfo.
     */
    private void weixinloginbind(String number,String pass){
        HashMap<String, Object> param = new HashMap();
        param.put("unionid", unionid);
        param.put("phonenumber", number);
        param.put("pwd", pass);
        Api.postRequest(this, Api.WEIXINLOGINBIND(), param, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // getString throws if "authtoken" is missing. The catch then skips
                    // getUserInfo, and the flow stops here.
                    String authToken = data.getString("authtoken");
                    JSONArray hiddenArray = data.optJSONArray("hiddenactionidlist");
                    // The table is cleared before any insert, so ids from an earlier login are
                    // dropped even when the new list is absent or empty.
                    ZjSQLUtil.getInstance().clearTable(ZjHiddenactionidBean.class);
                    if (hiddenArray != null && hiddenArray.length() > 0) {
                        for (int j = 0; j < hiddenArray.length(); j++) {
                            ZjHiddenactionidBean hiddenactionidBean = ZjHiddenactionidBean.parse(hiddenArray.getJSONObject(j));
                            ZjSQLUtil.getInstance().save(hiddenactionidBean);
                        }
                    }
                    getUserInfo(authToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }


    /**
     * Fetches the profile with the token from the bind response. Result "107" exits to login, any
     * other non-zero result only shows descr, and "0" saves the user and continues with loadData.
     */
    private void getUserInfo(final String authtoken) {
        if(loadingDailog==null){
            loadingDailog=LoadingDailog.createLoadingDialog(this, "登录中...");
        }

        loadingDailog.show();
        Api.getprofile(authtoken, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        // 用户登录信息过期
                        ToastUtil.showMessage(OtherLoginActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OtherLoginActivity.this);
                        return;
                    }

                    if (!result.equals("0")) {
                        ToastUtil.showMessage(OtherLoginActivity.this, response.getString("descr"));
                        return;
                    }
                    JSONObject profile = response.getJSONObject("profile");
                    UserInfo userInfo = UserInfo.parse(profile);
                    // The token and the org count are set separately because they come from
                    // outside the profile object.
                    userInfo.setAuthtoken(authtoken);

                    userInfo.setOrgnizationcount(response.getInt("orgnizationcount"));
                    ZjSQLUtil.getInstance().saveUser(userInfo, false);
                    loadData(authtoken);

                    } catch (Exception e) {
                        ToastUtil.showMessage(AppContext.getAppContext(), "登陆失败");
                    } finally {
                        // The finally dismisses the loading dialog on every path that enters the
                        // try, including the early returns.
                        loadingDailog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDailog.dismiss();
                    ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                    // Setting progressDialog to null makes later progress or failure callbacks
                    // skip their dismiss-and-navigate steps.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog=null;
                    }
                }
            });
        }

    private void loadData(String authToken) {
        // Fetches the shared data, caches it as "cache_common", and decides whether the area list
        // must be downloaded.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ZjCommonInfoBean commonBean;
                boolean isUpdate = false;
                boolean isExpired = false;
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107")) {
                        // 用户登录信息过期
                        isExpired = true;
                        ToastUtil.showMessage(OtherLoginActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OtherLoginActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(OtherLoginActivity.this, response.getString("descr"));

                        return;
                    }

                    // 地区字典
                    commonBean = ZjCommonInfoBean.parse(response);
                    // A different stored version marks the area data for download. For example,
                    // server "5" against stored "4" sets isUpdate and pendingAreaVersion to "5";
                    // equal versions leave isUpdate false.
                    String ver = commonBean.getAreaversion().toString();
                    String str = AreaDataBaseHelper.readDataVersion();
                    // The stored version is updated only after the area list has been downloaded,
                    // so a failed download is retried on the next login.
                    if (!ver.equals(str)) {
                        isUpdate = true;
                        pendingAreaVersion = ver;
                    }
                    SPUtils.getInstance().setCache("cache_common", commonBean);
                } catch (Exception e) {
                } finally {
                    // 标记是否需要更新; not after a 107, which left for login
                    if (!isExpired) {
                        // This also runs after a parse error or a non-zero result other than
                        // "107". isUpdate is then false, so the worker sends the code that opens
                        // the main screen directly.
                        put(isUpdate, DataVersion.GET_AREA_VERSION);
                        dataParse();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog=null;
                }

            }
        });
    }

    /**
     * Static so it can be called without an instance. The queue is created without a capacity, so
     * put does not wait for space in practice.
     */
    public static void put(boolean isUpdate, int type) {
        try {
            if (queue != null)
                queue.put(new DataVersion(isUpdate, type));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    AreaDataBaseHelper areaDataBaseHelper;
    /**
     * 对加载的数据进行解析
     */
    private void dataParse() {
        // Runs on its own thread because queue.take blocks until an entry arrives, and blocking
        // the main thread would freeze the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // 没用网络
                if (!AppContext.getAppContext().isNetworkConnected()) {
                    message.what = NOUPDATEDATEBASE;
                }

                try {
                    while (true) {
                        if (queue == null) {
                            message.what = NOUPDATEDATEBASE;
                        }
                        // Blocks until the entry put by loadData arrives.
                        DataVersion object = queue.take();
                        versions.add(object);
                        if (object.type == DataVersion.GET_AREA_VERSION) {
                            if (object.isUpdate) {
                                // 加载网络区域数据
                                loadAreaNetData();
                                message.what = UPDATEDATEBASE;
                            } else {
                                message.what = NOUPDATEDATEBASE;
                            }
                        }
                        // Stops after the first entry. The false entry put by loadAreaNetData's
                        // finally stays in the queue until the next login click clears it.
                        if (versions.size() == 1) {
                            break;
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The handler runs on the main looper, so the message moves the UI work off this
                // thread.
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * 加载网络区域数据
     */
    public void loadAreaNetData() {
        // Downloads the area list and saves it through areaDataBaseHelper, whose progress drives
        // ProgressListener.
        Api.getarealist("0", "-1", AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");

                    // A non-zero result shows descr; it only dismisses the dialog and navigates if
                    // the dialog is already showing.
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(OtherLoginActivity.this, response.getString("descr"));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            tomainactivity();
                        }
                        return;
                    }
                    JSONArray areaListArray = response.getJSONArray("areaList");
                    // Parsed entries are appended to the arealist field, which is never cleared
                    // between calls.
                    for (int j = 0, l = areaListArray.length(); j < l; j++) {
                        AreaInfo areaInfo = AreaInfo.parse(areaListArray.getJSONObject(j));
                        arealist.add(areaInfo);
                    }
                    // Nothing is written to the area database when the response list is empty, and
                    // no progress then ends the dialog, so the flow continues here.
                    if (arealist.size() > 0) {
                        areaDataBaseHelper.save(arealist);
                    } else if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        tomainactivity();
                    }
                    // This is reached both after a save has started and after an empty list, so
                    // either way the server version becomes the stored one.
                    if (pendingAreaVersion != null) {
                        AreaDataBaseHelper.updateDataVersion(pendingAreaVersion);
                        pendingAreaVersion = null;
                    }
                } catch (Exception e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        tomainactivity();
                    }
                } finally {
                    // 标记不需更新
                    put(false, DataVersion.GET_AREA_VERSION);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OtherLoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                // As in the other failure paths, navigation only happens if the dialog is still
                // showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    tomainactivity();
                }
            }
        });
    }

    /**
     * Bound to the main looper so its cases can show dialogs and start activities.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOUPDATEDATEBASE: {
                    //去主界面
                    tomainactivity();
                }
                break;
                case UPDATEDATEBASE: {
                    try {
                        // Showing the dialog can throw BadTokenException when the window is no
                        // longer valid, for example while the activity is finishing. The exception
                        // is caught so the flow continues.
                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();
                    } catch (WindowManager.BadTokenException mE) {
                        mE.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    /**
     * Receives save progress from AreaDataBaseHelper. When the value reaches the dialog's maximum,
     * it dismisses the dialog and opens the main screen. Nulling progressDialog makes the other
     * dismissal paths, which all check for null, skip their navigation.
     */
    private class ProgressListener extends AreaDataBaseHelper.ProgressSpeedListener {

        @Override
        public void setProgressSpeed(int speed) {
            if (progressDialog == null) return;
            progressDialog.setProgress(speed);
            if (progressDialog.getMax() == speed) {
                progressDialog.dismiss();
                progressDialog = null;
                tomainactivity();
            }
        }
    }

    /**
     * 转向主界面
     */
    private void tomainactivity() {

            startActivity(new Intent(this, MainActivity.class));
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        AppManager.getAppManager().finishActivity(VerificationCodeLoginActivity.class);
        finish();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
