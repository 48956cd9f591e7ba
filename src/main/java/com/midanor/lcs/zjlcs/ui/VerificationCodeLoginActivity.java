/*
 * Runs the verification-code login entry: the user gives a phone number and an optional
 * organisation code, and the code is resolved to an API address by querying the base URLs in
 * Constant.baseUrls one after another. After that a code is requested by SMS and the next screen
 * opens with the phone number. An empty organisation code skips the lookup, stores a default API
 * address and sends straight away. The fields index and isContinue carry the lookup's position and
 * state between retries, which recurse from inside the network callbacks. One lazily created
 * loading dialog is shared by the lookup and the send. The screen also offers a return to password
 * login and a social-app login.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.OtherLoginUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VerificationCodeLoginActivity extends BaseActivity {

    @ViewInject(R.id.edit_phonenum)
    private EditText edit_phonenum;
    @ViewInject(R.id.edit_orgcode)
    private EditText edit_orgcode;
    @ViewInject(R.id.getcerificationcode_btn)
    private Button getcerificationcode_btn;
    @ViewInject(R.id.iv_close_phone)
    private ImageView iv_close_phone;
    @ViewInject(R.id.iv_close_org)
    private ImageView iv_close_org;

    /**
     * Preset from the intent extra, then replaced on each button press by the trimmed field text.
     * getOrgConfig and sendMsg both read it from here.
     */
    private String user;
    /**
     * Created once and then reused, so it keeps the message of whichever method created it first.
     * After a lookup, the send step still shows the lookup's message.
     */
    private LoadingDailog loadingDailog;
    /**
     * Index into Constant.baseUrls for the next lookup attempt. It goes up by one after each
     * rejected or failed attempt and is reset to 0 on each button press.
     */
    private int index = 0;
    /**
     * Set to false once a lookup succeeds, and reset to true on each button press.
     */
    private boolean isContinue = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationcodelogin);
        x.view().inject(this);
        user = getIntent().getStringExtra("phonenumber");
        edit_phonenum.setText(user);
        // The watchers are attached after these setText calls and so do not fire for the prefilled
        // values. The initial button and icon states are therefore set by hand here.
        if (StringUtils.isNotEmpty(user)) {
            getcerificationcode_btn.setEnabled(true);
            iv_close_phone.setVisibility(View.VISIBLE);
        }

        // Prefills the org code saved by the last successful lookup. It is empty if the last
        // attempt cleared it.
        edit_orgcode.setText(SPUtils.getInstance().getStringSP("orgcode"));
        if (StringUtils.isNotEmpty(SPUtils.getInstance().getStringSP("orgcode")))
            iv_close_org.setVisibility(View.VISIBLE);

        edit_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(edit_phonenum.getText().toString())) {
                    getcerificationcode_btn.setEnabled(false);
                    iv_close_phone.setVisibility(View.GONE);
                } else {
                    getcerificationcode_btn.setEnabled(true);
                    iv_close_phone.setVisibility(View.VISIBLE);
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

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null)
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.onTouchEvent(event);

    }

    @Event(value = {R.id.getcerificationcode_btn, R.id.text_passwordlogin, R.id.ll_weixin_login, R.id.iv_close_phone, R.id.iv_close_org})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.getcerificationcode_btn:
                // Resets the retry state and captures the number so each press starts a fresh
                // lookup chain from the first base URL.
                index = 0;
                isContinue = true;
                user = edit_phonenum.getText().toString().trim();
                getOrgConfig();
                break;
            case R.id.text_passwordlogin:
                finish();
                break;
            case R.id.ll_weixin_login:
                // Shows a message and stops if the social app is not installed. Otherwise it sets
                // the share config to ask for authorisation when user info is fetched, then hands
                // off to OtherLoginUtil.
                if (!ZjUtils.isWeixinAvilible(this)) {
                    ToastUtil.showMessage(this, "您未安装微信，请安装！");
                    return;
                }
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(config);
                OtherLoginUtil.getInstance(this).login();
                break;
            case R.id.iv_close_phone:
                edit_phonenum.setText("");
                break;
            case R.id.iv_close_org:
                edit_orgcode.setText("");
                break;
        }
    }

    // Looks up the org config against each base URL in turn until one answers
    private void getOrgConfig() {
        // While isContinue is true, this goes on only while untried base URLs remain. With three
        // URLs, repeated failures move index 0→1→2→3, and at 3 the check fails and the chain stops
        // without a message.
        if (index < Constant.baseUrls.length || !isContinue) {
            // These checks run again on every retry, against the same stored value of user.
            if (TextUtils.isEmpty(user)) {
                ToastUtil.showMessage(this, "手机号不能为空!");
                return;
            }
            if (!ZjUtils.isMobileNO(user)) {
                ToastUtil.showMessage(this, "请填写正确的手机号!");
                return;
            }

            final String org = edit_orgcode.getText().toString().trim();
            // With no org code, any saved code is cleared, the default API address is stored, and
            // the SMS is sent with no lookup or retry.
            if (org.equals("")) {
                SPUtils.getInstance().setStringSP("orgcode", "");
                SPUtils.getInstance().setStringSP("globalapiurl", "https://api.app-backend.example/api/");
                sendMsg();
            } else {
                if (loadingDailog == null)
                    loadingDailog = LoadingDailog.createLoadingDialog(this, "登录中...");
                loadingDailog.show();
                // Looks up the org code against the base URL at the current index.
                Constant.getOrgConfig(org, Constant.baseUrls[index], AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            // A non-zero result shows descr, moves to the next base URL and
                            // recurses. Because the recursion runs inside the callback, attempts
                            // are made one after another and never at the same time.
                            if (!response.getString("result").equals("0")) {
                                ToastUtil.showMessage(VerificationCodeLoginActivity.this, response.getString("descr"));
                                index++;
                                getOrgConfig();
                            } else {
                                // Status 0 saves the org code, the returned API address and the
                                // base URL that answered, stops further lookups, then sends the
                                // SMS. Any other status clears all three saved values and calls
                                // ZjUtils.ExitAndtoLogin.
                                if (response.getInt("status") == 0) {
                                    SPUtils.getInstance().setStringSP("orgcode", org);
                                    SPUtils.getInstance().setStringSP("globalapiurl", response.getString("apiurl"));
                                    SPUtils.getInstance().setStringSP("baseapiurl", Constant.baseUrls[index]);
                                    isContinue = false;
                                    sendMsg();
                                } else {
                                    SPUtils.getInstance().setStringSP("orgcode", "");
                                    SPUtils.getInstance().setStringSP("globalapiurl", "");
                                    SPUtils.getInstance().setStringSP("baseapiurl", "");
                                    ZjUtils.ExitAndtoLogin(VerificationCodeLoginActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            // Parsing errors, such as a missing result key, end the chain here
                            // with a generic toast and no retry.
                            ToastUtil.showMessage(AppContext.getAppContext(), "失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                        // A network failure also moves on to the next base URL, the same as a
                        // rejected result.
                        index++;
                        getOrgConfig();
                    }
                });
            }
        }
    }


    /**
     * Requests a code for user with the fixed argument "5". On result "0" it opens the next screen
     * with the phone number, and on any other result it shows descr if present. The dialog is
     * dismissed at the start of the try, again in finally, and in the error path.
     */
    public void sendMsg() {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "正在发送验证码...");
        loadingDailog.show();
        Api.sendsms(user, "5", AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    loadingDailog.dismiss();
                    if (!TextUtils.isEmpty(response.toString())) {
                        if (response.getString("result").equals("0")) {
                            Intent intent = new Intent(VerificationCodeLoginActivity.this, VerificationCodeLoginNextActivity.class);
                            intent.putExtra("phonenumber", user);
                            startActivity(intent);
                        } else {
                            if (!StringUtils.isEmpty(response.getString("descr"))) {
                                ToastUtil.showMessage(VerificationCodeLoginActivity.this, response.getString("descr"));
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "失败");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
            }
        });
    }

}
