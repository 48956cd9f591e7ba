/*
 * Handles the first step of password recovery: it checks a phone number and organisation code,
 * then requests an SMS verification code. The phone field comes from the "phonenumber" intent
 * extra and the org code from the stored "orgcode" preference. Text watchers tie the get-code
 * button and clear icons to whether the fields are empty. Pressing the button calls getOrgConfig,
 * which tries Constant.baseUrls in order and moves to the next URL on a failed result or a network
 * error. Status 0 stores the org settings and calls sendMsg, which opens
 * InputValidationCodeActivity; any other status clears them and exits to login.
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

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.Constant;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgotPasswordBackActivity extends BaseActivity {
    @ViewInject(R.id.et_phone_number)
    private EditText et_phone_number;
    @ViewInject(R.id.getcerificationcode_btn)
    private Button getcerificationcode_btn;
    @ViewInject(R.id.iv_close_number)
    private ImageView iv_close_number;
    @ViewInject(R.id.iv_close_org)
    private ImageView iv_close_org;

    @ViewInject(R.id.edit_orgcode)
    private EditText edit_orgcode;

    private String phonenumber;

    private LoadingDailog loadingDailog;

    /**
     * Position in Constant.baseUrls of the server being tried; reset to 0 on each button press and
     * raised after each failed attempt.
     */
    private int index = 0;
    /**
     * Set true on each press and false once an org config succeeds; together with index it ends
     * the retry chain.
     */
    private boolean isContinue = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpasswordback);
        x.view().inject(this);
        setHeaderTitle("找回密码");
        //获取phonenumber
        phonenumber = getIntent().getStringExtra("phonenumber");
        et_phone_number.setText(phonenumber);
        // The get-code button is enabled only when a phone number was passed in.
        if (StringUtils.isNotEmpty(phonenumber)) {
            //获取验证码按钮可点击
            getcerificationcode_btn.setEnabled(true);
            //关闭按钮显示
            iv_close_number.setVisibility(View.VISIBLE);
        }
        // Prefills the org code saved by an earlier successful lookup; getOrgConfig stores it
        // again on success.
        edit_orgcode.setText(SPUtils.getInstance().getStringSP("orgcode"));
        if (StringUtils.isNotEmpty(SPUtils.getInstance().getStringSP("orgcode"))) {
            iv_close_org.setVisibility(View.VISIBLE);
        }
        //手机号
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button and clear icon in step with the field, so the button is
                // disabled whenever the phone field is empty.
                if (StringUtils.isEmpty(et_phone_number.getText().toString())) {
                    getcerificationcode_btn.setEnabled(false);
                    iv_close_number.setVisibility(View.GONE);
                } else {
                    getcerificationcode_btn.setEnabled(true);
                    iv_close_number.setVisibility(View.VISIBLE);
                }
            }
        });

        //单位编码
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

    @Event(value = {R.id.getcerificationcode_btn, R.id.iv_close_number, R.id.iv_close_org})
    private void click(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.getcerificationcode_btn: //获取验证码
                // Starts a fresh pass over the server list from its first entry.
                index = 0;
                isContinue = true;
                getOrgConfig();
                break;
            case R.id.iv_close_number:  //手机号关闭
                et_phone_number.setText("");
                break;
            case R.id.iv_close_org:  //单位编号关闭
                edit_orgcode.setText("");
                break;
        }
    }

    private void getOrgConfig() {
        // While isContinue is true, stops once every base URL has been tried; with three URLs,
        // index 3 returns here.
        if (index >= Constant.baseUrls.length && isContinue) return;
        // Re-read on every attempt; an empty or invalid number ends the chain with a toast and no
        // request.
        phonenumber = et_phone_number.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtil.showMessage(this, "手机号不能为空!");
            return;
        }
        if (!ZjUtils.isMobileNO(phonenumber)) {
            ToastUtil.showMessage(this, "请填写正确的手机号!");
            return;
        }
        final String orgCode = edit_orgcode.getText().toString().trim();
        // Created once and reused for every later attempt and for sendMsg.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Constant.getOrgConfig(orgCode, Constant.baseUrls[index], AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject bodyObj) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(bodyObj.toString())) return;
                    // Any result other than "0" shows the server's message and retries with the
                    // next base URL.
                    if (!bodyObj.getString("result").equals("0")) { // 失败
                        ToastUtil.showMessage(ForgotPasswordBackActivity.this, bodyObj.getString("descr"));
                        index++;
                        getOrgConfig();
                    } else { //成功
                        if (bodyObj.getInt("status") == 0) {
                            // Stores the org code, the returned API URL and the base URL that
                            // answered, then stops retrying and requests the SMS.
                            SPUtils.getInstance().setStringSP("orgcode", orgCode);
                            SPUtils.getInstance().setStringSP("globalapiurl", bodyObj.getString("apiurl"));
                            SPUtils.getInstance().setStringSP("baseapiurl", Constant.baseUrls[index]);
                            isContinue = false;
                            sendMsg();
                        } else {
                            // A non-zero status clears all three stored values before leaving for
                            // the login screen.
                            SPUtils.getInstance().setStringSP("orgcode", "");  //重置。
                            SPUtils.getInstance().setStringSP("globalapiurl", "");
                            SPUtils.getInstance().setStringSP("baseapiurl", "");
                            ZjUtils.ExitAndtoLogin(ForgotPasswordBackActivity.this);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                //验证单位编码失败，继续遍历。
                index++;
                getOrgConfig();
            }
        });
    }

    /**
     * Requests a code for the phonenumber field, which getOrgConfig has already trimmed and
     * validated. On result "0" it opens the code-entry screen with that number.
     */
    public void sendMsg() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "正在发送验证码...");
        }
        loadingDailog.show();
        String msgType = "0";
        Api.sendsms(phonenumber, msgType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject bodyobj) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(bodyobj.toString())) return;
                    // A failure shows the server message only when it is non-empty, and the user
                    // stays on this screen.
                    if (!bodyobj.getString("result").equals("0")) {
                        if (!StringUtils.isEmpty(bodyobj.getString("descr"))) {
                            ToastUtil.showMessage(ForgotPasswordBackActivity.this, bodyobj.getString("descr"));
                        }
                        return;
                    }
                    Intent intent = new Intent(ForgotPasswordBackActivity.this, InputValidationCodeActivity.class);
                    intent.putExtra("phonenumber", phonenumber);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // Runs on every path, including the early returns, so the dialog never stays
                    // open after a response.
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

    //触摸隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard for a touch that reaches the activity while a view has focus,
        // returning the hide call's result instead of the default handling.
        if (getCurrentFocus() != null) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
