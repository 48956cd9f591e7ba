/*
 * Runs the password login screen and the data load that follows a successful login, ending on the
 * main screen or a password-risk prompt. A login click resets the shared state and calls
 * getOrgConfig, which tries each entry of Constant.baseUrls in turn until one returns an
 * organisation config, then chains login, getUserInfo and loadData through nested network
 * callbacks. loadData queues one DataVersion flag on the static queue and starts a worker thread
 * that takes it and posts the outcome to a main-looper handler. When area data must be refreshed,
 * the worker also starts loadAreaNetData, and the progress listener on AreaDataBaseHelper closes
 * the progress dialog once saving reaches its maximum. Every path that finishes the load ends in
 * riskVerification, which relies on the securitylevel stored by login.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.Constant;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AreaInfo;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjHiddenactionidBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.PasswordCharSequenceStyle;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.OtherLoginUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.edit_phonenum)
    private EditText edit_phonenum;
    @ViewInject(R.id.edit_password)
    private EditText edit_password;
    @ViewInject(R.id.loginout_btn)
    private Button loginout_btn;
    @ViewInject(R.id.tv_user_privacy)
    private TextView tv_user_privacy;
    @ViewInject(R.id.iv_close_phone)
    private ImageView iv_close_phone;
    @ViewInject(R.id.iv_close_password)
    private ImageView iv_close_password;
    @ViewInject(R.id.iv_close_org)
    private ImageView iv_close_org;
    @ViewInject(R.id.iv_display)
    private ImageView iv_display;
    @ViewInject(R.id.edit_orgcode)
    private EditText edit_orgcode;
    /**
     * Values for Message.what sent by the worker thread. NOUPDATEDATEBASE is 0, the same as a new
     * Message's default what, so a message whose what is never set still leads straight to
     * riskVerification.
     */
    private static final int UPDATEDATEBASE = 1;
    private static final int NOUPDATEDATEBASE = 0;

    private String user;
    private String password;
    /**
     * Position in Constant.baseUrls that the next getOrgConfig request uses. A login click sets it
     * to 0 and each failed org-config attempt increments it.
     */
    private int index = 0;
    /**
     * Stays true until an org-config request succeeds. getOrgConfig stops retrying only when this
     * is true and every base URL has been tried.
     */
    private boolean isContinue = true;
    /**
     * True while the password is masked. The iv_display click shows or hides the text based on it
     * and then flips it.
     */
    private boolean isSure = true;
    private LoadingDailog loadingDailog;
    private ProgressDialog progressDialog;
    /**
     * Flags the worker thread has taken since the last login click; the worker stops after the
     * first one. The static queue declared below carries those flags from put to the worker, and
     * the login click clears both so an older flag cannot end a new run early.
     */
    private List<DataVersion> versions = new ArrayList<>();
    //同步获取
    public static BlockingQueue<DataVersion> queue = new LinkedBlockingQueue<>();
    /**
     * Collects parsed areas across loadAreaNetData responses; it is appended to, and nothing in
     * this class clears it.
     */
    private List<AreaInfo> arealist = new ArrayList<>();
    AreaDataBaseHelper areaDataBaseHelper;
    /**
     * Area version read from the common-info response, written to AreaDataBaseHelper only after
     * the area list response has been handled.
     */
    private String pendingAreaVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are injected by xUtils before any listener is attached, so the fields above are
        // only usable after the inject call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        areaDataBaseHelper = new AreaDataBaseHelper(this);
        // The listener is what closes the progress dialog and continues to riskVerification once
        // saving area data reaches the dialog's maximum.
        areaDataBaseHelper.setListener(new ProgressListener());
        // Created once per activity instance. The handlers below set it to null after dismissing
        // it, and no code in this class creates it again.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在加载数据，请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Pre-fills the organisation code saved after the last successful org-config response. The
        // clear icon is shown only if that saved value is non-empty.
        edit_orgcode.setText(SPUtils.getInstance().getStringSP("orgcode"));
        if (StringUtils.isNotEmpty(SPUtils.getInstance().getStringSP("orgcode"))) {
            iv_close_org.setVisibility(View.VISIBLE);
        }
        // This watcher and the password watcher apply the same rule: the login button is enabled
        // only when both the phone and password fields are non-empty. For example, typing into the
        // phone field while the password is empty keeps the button disabled but shows the phone
        // field's clear icon.
        edit_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(edit_phonenum.getText().toString()) || StringUtils.isEmpty(edit_password.getText().toString())) {
                    loginout_btn.setEnabled(false);
                } else {
                    loginout_btn.setEnabled(true);
                }
                if (StringUtils.isEmpty(edit_phonenum.getText().toString())) {
                    iv_close_phone.setVisibility(View.GONE);
                } else {
                    iv_close_phone.setVisibility(View.VISIBLE);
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
                if (StringUtils.isEmpty(edit_phonenum.getText().toString()) || StringUtils.isEmpty(edit_password.getText().toString())) {
                    loginout_btn.setEnabled(false);
                } else {
                    loginout_btn.setEnabled(true);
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
                if (StringUtils.isEmpty(edit_orgcode.getText().toString())) {
                    iv_close_org.setVisibility(View.GONE);
                } else {
                    iv_close_org.setVisibility(View.VISIBLE);
                }
            }
        });
        initUserPrivacy();
        // The agreement dialog appears only while this preference is true. Tapping agree in the
        // dialog writes false, so it is not shown again.
        if (SPUtils.getInstance().getBooleanSP("first_user_privacy")) {
            initUserPrivacyDialog();
        }
    }

    /**
     * Builds a modal agreement dialog that cannot be dismissed by tapping outside. Agreeing
     * records the choice, refusing closes the login screen, and the two text views inside open the
     * agreement and privacy pages in MyWebActivity.
     */
    private void initUserPrivacyDialog() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_alert_user_privacy, null);
        TextView tv_content_user = (TextView) linearLayout.findViewById(R.id.tv_content_user);
        TextView tv_content_privacy = (TextView) linearLayout.findViewById(R.id.tv_content_privacy);
        AlertDialog dialog = new AlertDialog(this).setTitle("使用协议").setView(linearLayout)
                .setCancelableAndOutside(false).setSureButtonBlue().setOnSureClickListener("同意",
                        new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View view) {
                                SPUtils.getInstance().setBooleanSP("first_user_privacy", false);
                            }
                        }).setOnCancelClickListener("不同意并退出", new AlertDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        dialog.show();
        // Click listeners are attached to views inside the inflated layout, which the dialog
        // already holds, so attaching them after show() still takes effect.
        tv_content_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, MyWebActivity.class);
                intent.putExtra("url", "http://m.company.example/docs/eula");
                startActivity(intent);
            }
        });
        tv_content_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, MyWebActivity.class);
                intent.putExtra("url", "http://m.company.example/docs/PrivacyPolicy");
                startActivity(intent);
            }
        });
    }

    /**
     * Makes parts of the notice under the login button clickable and coloured, using fixed
     * character offsets into the literal text. Changing the wording requires recomputing those
     * offsets.
     */
    private void initUserPrivacy() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String string = "点击登录即表示您已阅读并同意《用户协议》及《隐私政策》内容";
        spannableStringBuilder.append(string);
        ClickableSpan userspan = new ClickableSpan() {//用户协议点击实现
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(appContext, MyWebActivity.class);
                intent.putExtra("url", "http://m.company.example/docs/eula");
                startActivity(intent);
            }
        };
        ClickableSpan privacyspan = new ClickableSpan() {//隐私政策点击实现
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(appContext, MyWebActivity.class);
                intent.putExtra("url", "http://m.company.example/docs/PrivacyPolicy");
                startActivity(intent);
            }
        };
        // With exclusive ends, 14 to 20 covers characters 14 to 19, which is 《用户协议》. The second
        // span, 22 to 27, covers characters 22 to 26, which is 隐私政策》.
        spannableStringBuilder.setSpan(userspan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文字可点击
        spannableStringBuilder.setSpan(privacyspan, 22, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_user_privacy.setText(spannableStringBuilder);
        //文字颜色
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#1495eb"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#1495eb"));
        spannableStringBuilder.setSpan(colorSpan1, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan2, 22, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan receives taps only when the TextView has LinkMovementMethod. The second
        // setText applies the text again now that the colour spans are set.
        tv_user_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_user_privacy.setText(spannableStringBuilder);
    }

    /**
     * A touch that no child view consumes hides the soft keyboard when a view has focus. In that
     * case it returns the hide call's result and skips the superclass handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null)
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    /**
     * xUtils routes clicks from every listed view id to this method, and the switch dispatches on
     * the id.
     */
    @Event({R.id.loginout_btn, R.id.text_forgetpassword, R.id.text_codelogin, R.id.register_btn,
            R.id.iv_close_phone, R.id.iv_close_password, R.id.iv_close_org, R.id.iv_display, R.id.ll_weixin_login})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.text_codelogin:
                Intent intent1 = new Intent(LoginActivity.this, VerificationCodeLoginActivity.class);
                intent1.putExtra("phonenumber", edit_phonenum.getText().toString().trim());
                startActivity(intent1);
                break;
            case R.id.text_forgetpassword:
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordBackActivity.class);
                intent.putExtra("phonenumber", edit_phonenum.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.loginout_btn:
                // Starts a fresh attempt. Clearing the flags and the queue, copying the trimmed
                // inputs, and resetting index and isContinue lets getOrgConfig begin again at the
                // first base URL.
                versions.clear();
                queue.clear();
                user = edit_phonenum.getText().toString().trim();
                password = edit_password.getText().toString().trim();
                index = 0;
                isContinue = true;
                getOrgConfig();
                break;
            case R.id.iv_close_phone:
                edit_phonenum.setText("");
                break;
            case R.id.iv_close_password:
                edit_password.setText("");
                break;
            case R.id.iv_close_org:
                edit_orgcode.setText("");
                break;
            case R.id.register_btn://注册
                Intent register = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(register);
                break;
            case R.id.iv_display:
                // Showing the password swaps in HideReturnsTransformationMethod, and hiding it
                // applies PasswordCharSequenceStyle. The cursor is moved to the end so it does not
                // jump when the transformation changes.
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
            case R.id.ll_weixin_login:
                if (!ZjUtils.isWeixinAvilible(this)) {
                    ToastUtil.showMessage(this, "您未安装微信，请安装！");
                    return;
                }
                // The share config is set to require authorisation when fetching user info before
                // OtherLoginUtil starts the WeChat login. The login is only attempted when WeChat
                // is detected as installed.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(config);
                OtherLoginUtil.getInstance(this).login();
                break;
        }

    }

    /**
     * Requests the organisation config from the base URL at index and moves on to the next URL on
     * a non-zero result or a network error. On success it stores the org code, the returned API
     * URL and the base URL that answered, then calls login. Input validation runs again on every
     * retry, so an invalid phone or password stops the chain at once.
     */
    private void getOrgConfig() {
        // Ends the retry chain once every base URL has failed, with no message of its own. For
        // example, with three base URLs, failures at 0, 1 and 2 raise index to 3 and the next call
        // returns here.
        if (index >= Constant.baseUrls.length && isContinue) {
            return;
        }
        if (TextUtils.isEmpty(user)) {
            ToastUtil.showMessage(this, "手机号不能为空!");
            return;
        }
        if (!ZjUtils.isMobileNO(user)) {
            ToastUtil.showMessage(this, "请填写正确的手机号!");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(this, "密码不能为空!");
            return;
        }
        // The org code is read from the field on each attempt, and the same value is saved only
        // when the config request succeeds.
        final String orgCode = edit_orgcode.getText().toString().trim();
        if (loadingDailog == null)
            loadingDailog = loadingDailog.createLoadingDialog(this, "登录中...");
        loadingDailog.show();
        Constant.getOrgConfig(orgCode, Constant.baseUrls[index], AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(result.toString()))
                        return;
                    // A non-"0" result shows the server's descr and then tries the next base URL,
                    // so several toasts can appear in one login.
                    if (!result.getString("result").equals("0")) {
                        ToastUtil.showMessage(LoginActivity.this, result.getString("descr"));
                        index++;
                        getOrgConfig();
                    } else {
                        // A "0" result with a non-zero status clears the stored org code and both
                        // API URLs before handing off to ZjUtils.ExitAndtoLogin, instead of
                        // logging in.
                        if (result.getInt("status") == 0) {
                            SPUtils.getInstance().setStringSP("orgcode", orgCode);
                            SPUtils.getInstance().setStringSP("globalapiurl", result.getString("apiurl"));
                            // Records which base URL answered, using the index value from before
                            // any further retry.
                            SPUtils.getInstance().setStringSP("baseapiurl", Constant.baseUrls[index]);
                            isContinue = false;
                            login();
                        } else {
                            SPUtils.getInstance().setStringSP("orgcode", "");
                            SPUtils.getInstance().setStringSP("globalapiurl", "");
                            SPUtils.getInstance().setStringSP("baseapiurl", "");
                            ZjUtils.ExitAndtoLogin(LoginActivity.this);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "登陆异常，请重启app");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A network error is treated like a rejected config and moves to the next base
                // URL. Any progress dialog is dismissed and set to null first.
                index++;
                getOrgConfig();
            }
        });
    }

    /**
     * Set from the login response and read by riskVerification. Any non-zero value triggers the
     * weak-password prompt.
     */
    private int securitylevel;

    /**
     * Clears three cached preference values, then sends the phone and password. On a "0" result it
     * stores securitylevel, replaces the hidden action id table and continues with getUserInfo.
     * Any other result shows descr and the flow stops there.
     */
    private void login() {
        SPUtils.getInstance().setStringSP("last_time", "");
        SPUtils.getInstance().setStringSP("store_memberstore", "");
        SPUtils.getInstance().setStringSP("salevisit_planedtasklist", "");
        if (loadingDailog == null)
            loadingDailog = loadingDailog.createLoadingDialog(this, "登录中...");
        if (!loadingDailog.isShowing()) {
            loadingDailog.show();
        }

        Api.login(user, password, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject bean) {
                try {
                    if (TextUtils.isEmpty(bean.toString()))
                        return;
                    if (bean.getString("result").equals("0")) {
                        securitylevel = bean.getInt("securitylevel");
                        final String authtoken = bean.getString("authtoken");
                        JSONArray jsonArray = bean.optJSONArray("hiddenactionidlist");
                        // The table is cleared before the loop, so an empty or missing
                        // hiddenactionidlist leaves it empty rather than keeping the previous
                        // user's entries.
                        ZjSQLUtil.getInstance().clearTable(ZjHiddenactionidBean.class);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ZjHiddenactionidBean zjHiddenactionidBean = ZjHiddenactionidBean.parse(jsonArray.getJSONObject(i));
                                ZjSQLUtil.getInstance().save(zjHiddenactionidBean);
                            }
                        }
                        getUserInfo(authtoken);
                    } else {
                        ToastUtil.showMessage(LoginActivity.this, bean.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "登陆异常，请重启app");
                } finally {
                    // The loading dialog is dismissed in every outcome of this callback, including
                    // after getUserInfo has been called.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Fetches the profile with the token from login. Result "107" exits to the login flow through
     * ZjUtils, and other non-"0" results show descr. On success it saves the parsed user with the
     * token and organisation count, then calls loadData.
     */
    private void getUserInfo(final String authtoken) {
        Api.getprofile(authtoken, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString()))
                        return;
                    if (result.getString("result").equals("107")) {
                        ToastUtil.showMessage(LoginActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(LoginActivity.this);
                    } else if (!result.getString("result").equals("0")) {
                        ToastUtil.showMessage(LoginActivity.this, result.getString("descr"));
                    } else {
                        UserInfo userinfo = UserInfo.parse(result.getJSONObject("profile"));
                        userinfo.setAuthtoken(authtoken);
                        userinfo.setOrgnizationcount(result.getInt("orgnizationcount"));
                        ZjSQLUtil.getInstance().saveUser(userinfo, false);
                        loadData(authtoken);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "登陆异常，请重启app");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    private void loadData(String authtoken) {
        // The request sends the token that ZjSQLUtil returns, read after getUserInfo has saved the
        // user. The authtoken parameter is not used in this method.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // Stays false on any failure, so the worker receives a "no update" flag and the
                // flow goes on to riskVerification, unless the session expired.
                boolean isUpdate = false;
                boolean isExpired = false;
                try {
                    // The early return still runs the finally block, so an empty response queues a
                    // no-update flag and starts the worker.
                    if (TextUtils.isEmpty(result.toString()))
                        return;
                    if (result.getString("result").equals("107")) {
                        isExpired = true;
                        ToastUtil.showMessage(LoginActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(LoginActivity.this);
                    } else if (!result.getString("result").equals("0")) {
                        ToastUtil.showMessage(LoginActivity.this, result.getString("descr"));
                    } else {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(result);
                        String version = bean.getAreaversion().toString();
                        // A different version is kept here and stored only after the area data
                        // download succeeds.
                        if (!version.equals(areaDataBaseHelper.readDataVersion())) {
                            isUpdate = true;
                            pendingAreaVersion = version;
                        }
                        // The parsed common info is cached whether or not the area version
                        // changed.
                        SPUtils.getInstance().setCache("cache_common", bean);
                    }
                } catch (Exception e) {

                } finally {
                    // Queues exactly one flag before starting the worker, unless the session
                    // expired, so the worker's take() does not wait forever when this response fails.
                    if (!isExpired) {
                        put(isUpdate, 1);
                        dataParse();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // On a network error no flag is queued and no worker is started, so the flow stops
            // after the toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Wraps a flag in a DataVersion and adds it to the shared queue. LinkedBlockingQueue has no
     * capacity bound here, so put does not wait for space; an interrupt is only printed.
     */
    public static void put(boolean isUpdate, int type) {
        try {
            if (queue != null)
                queue.put(new DataVersion(isUpdate, type));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs off the main thread because queue.take() blocks until loadData has queued a flag. It
     * turns the first flag taken into a message and hands it to the main-looper handler.
     */
    private void dataParse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new Message starts with what equal to 0, which is NOUPDATEDATEBASE, so the
                // network check below does not change the value.
                Message message = new Message();
                if (!AppContext.getAppContext().isNetworkConnected()) {
                    message.what = NOUPDATEDATEBASE;
                }
                try {
                    while (true) {
                        if (queue == null) {//队列不存在
                            message.what = NOUPDATEDATEBASE;
                        }
                        DataVersion version = queue.take();
                        versions.add(version);
                        // Only type 1 flags set the outcome. An update flag starts the area
                        // download and asks the handler to show the progress dialog, while any
                        // other flag leads straight to riskVerification.
                        if (version.type == DataVersion.GET_AREA_VERSION) {
                            if (version.isUpdate) {
                                loadAreaNetData();
                                message.what = UPDATEDATEBASE;
                            } else {
                                message.what = NOUPDATEDATEBASE;
                            }
                        }
                        // The worker stops after the first flag, because login clears versions
                        // first. The later flag put by loadAreaNetData is not taken by this
                        // worker.
                        if (versions.size() == 1) {
                            //说明获得了下载标识
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Handler is bound to the main looper, so riskVerification and the dialog calls
                // run on the UI thread.
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Queue item pairing an update flag with a type. GET_AREA_VERSION is the only type defined,
     * and every put call in this class passes 1, which matches it.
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
     * 加载地区数据
     */
    public void loadAreaNetData() {
        // Fetches the full area list. A non-empty list is handed to AreaDataBaseHelper.save, whose
        // progress callbacks finish the flow. Every other outcome finishes here by dismissing the
        // progress dialog and calling riskVerification.
        Api.getarealist("0", "-1", AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject bean) {
                try {
                    if (TextUtils.isEmpty(bean.toString()))
                        return;
                    // After a rejected response, riskVerification runs only if the progress dialog
                    // is still showing.
                    if (!bean.getString("result").equals("0")) {
                        ToastUtil.showMessage(LoginActivity.this, bean.getString("descr"));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            riskVerification();
                        }
                    } else {
                        // Parsed areas are added to the field list, so entries from an earlier
                        // response in the same activity stay in it.
                        JSONArray jsonArray = bean.getJSONArray("areaList");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            AreaInfo areaInfo = AreaInfo.parse(jsonArray.getJSONObject(i));
                            arealist.add(areaInfo);
                        }
                        // An empty list is not saved and never drives the progress listener, so
                        // the flow continues here in that case.
                        if (arealist.size() > 0) {
                            areaDataBaseHelper.save(arealist);
                        } else if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            riskVerification();
                        }
                        // Writes the pending version whether or not the list was empty.
                        areaDataBaseHelper.updateDataVersion(pendingAreaVersion);
                    }
                } catch (Exception e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        riskVerification();
                    }
                } finally {
                    // Queues a no-update flag after every response, including early returns and
                    // exceptions.
                    put(false, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the flow continues only if the progress dialog is showing.
                Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    riskVerification();
                }
            }
        });
    }

    /**
     * Receives the worker's single message on the main thread. For UPDATEDATEBASE it only shows
     * the progress dialog; ProgressListener or loadAreaNetData later leads to riskVerification.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOUPDATEDATEBASE:
                    riskVerification();
                    break;
                case UPDATEDATEBASE:
                    try {
                        // Skipped when the dialog has already been set to null by an error or
                        // completion path. BadTokenException is thrown when the activity's window
                        // token is no longer valid, for example while it is finishing.
                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();
                    } catch (WindowManager.BadTokenException badTokenException) {
                        badTokenException.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Receives save progress from AreaDataBaseHelper and mirrors it in the progress dialog. It
     * continues the flow when progress equals the dialog's maximum, which is 100 for
     * ProgressDialog unless setMax is called.
     */
    private class ProgressListener extends AreaDataBaseHelper.ProgressSpeedListener {
        @Override
        public void setProgressSpeed(int speed) {
            // A null dialog means another path has already dismissed it and continued, so this
            // listener does nothing.
            if (progressDialog == null) {
                return;
            }
            progressDialog.setProgress(speed);
            if (progressDialog.getMax() == speed) {
                progressDialog.dismiss();
                // Setting the dialog to null makes later progress calls return early, so a second
                // report of the maximum does not call riskVerification again.
                progressDialog = null;
                riskVerification();
            }
        }
    }

    //进入首页前的风险提示
    private void riskVerification() {
        // A non-zero security level shows a modal prompt. "进入首页" opens MainActivity and finishes
        // this screen. "去修改" opens ModifyingRiskCodesActivity with the entered phone number and
        // password and leaves this screen open.
        if (securitylevel != 0) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle("账号风险提示");
            dialog.setContent("当前密码过于简单，可能存在风险，请及时修改密码。");
            dialog.setOnCancelClickListener("进入首页", new AlertDialog.OnCancelClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            });
            dialog.setOnSureClickListener("去修改", new AlertDialog.OnSureClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(LoginActivity.this, ModifyingRiskCodesActivity.class);
                    intent.putExtra("phonenumber", user);
                    intent.putExtra("password", password);
                    startActivity(intent);
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }
}
