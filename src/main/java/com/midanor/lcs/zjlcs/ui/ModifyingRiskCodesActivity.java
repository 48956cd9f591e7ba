/*
 * Shows the change-password screen for a new account. The views and the click handler are bound by
 * xUtils in onCreate. A text watcher enables submit and shows the clear icon only while the field
 * is non-empty, and the eye icon switches between masked and plain text. changePassword validates
 * the trimmed input and sends it together with the old password from the intent. On success it
 * opens MainActivity and closes both the login screen and this one.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PasswordCharSequenceStyle;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/****
 * 用户修改密码界面（新用户修改初始密码 ）
 ***/
public class ModifyingRiskCodesActivity extends BaseActivity {

    /**
     * These views stay null until x.view().inject runs in onCreate, so nothing may touch them
     * before that call.
     */
    @ViewInject(R.id.text_phonename)
    private TextView text_phonename;//手机号
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;//提交
    @ViewInject(R.id.edit_password)
    private EditText edit_password;//密码框
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.iv_display)
    private ImageView iv_display;
    private String phonenumber;//手机号码
    private String password;//密码
    /**
     * True while the password is masked; each tap on the eye icon flips it after swapping the icon
     * and the transformation method.
     */
    private boolean isSure = true;
    private LoadingDailog loadingDailog;//加载提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyingriskcodes);
        // Must run before text_phonename and edit_password are used on the following lines.
        x.view().inject(this);
        setHeaderTitle("修改密码");
        phonenumber = getIntent().getStringExtra("phonenumber");
        text_phonename.setText(phonenumber);
        // The current password from the intent is sent with the new one as the third argument to
        // Api.setpassword.
        password = getIntent().getStringExtra("password");
        //密码默认隐藏显示
        edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
        //添加文字改变监听
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check is on the untrimmed text, so a field holding only spaces enables
                // submit; changePassword's trim and empty check then reject it.
                String etpasstr = edit_password.getText().toString();
                if (etpasstr.equals("")) {
                    //提交按钮不可用
                    btn_submit.setEnabled(false);
                    //清除关闭按钮不显示
                    iv_close.setVisibility(View.GONE);
                } else {

                    //提交按钮可用
                    btn_submit.setEnabled(true);
                    //清除关闭按钮可用
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * xUtils routes clicks on the clear icon, the eye icon and the submit button to this one
     * method.
     */
    @Event({R.id.iv_close, R.id.iv_display, R.id.btn_submit})
    private void
    click(View view) {
        switch (view.getId()) {
            //密码清除
            case R.id.iv_close:
                // Emptying the field fires afterTextChanged, which disables submit and hides this
                // clear icon.
                edit_password.setText("");
                break;
            //密码可见
            case R.id.iv_display:
                //密码可见
                if (isSure) {
                    //更换图片
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.hide_icon));
                    //设置光标
                    edit_password.setSelection(edit_password.getText().toString().length());
                    //将输入框设置为可见
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isSure = !isSure;
                } else {
                    //更换图片
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.display_icon));
                    edit_password.setTransformationMethod(new PasswordCharSequenceStyle());

                    edit_password.setSelection(edit_password.getText().toString().length());
                    isSure = !isSure;
                }
                break;
            //提交
            case R.id.btn_submit:
                changePassword();
                break;
        }

    }

    /***
     * 点击编辑框外部软键盘自动收起
     ***/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch outside the fields hides the keyboard and returns
        // whether it was hidden, without passing the touch to the superclass.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /*** 更改密码  ***/
    private void changePassword() {
        // The account is read from the locally stored user info, not from the phonenumber extra
        // shown on screen.
        String account = ZjSQLUtil.getInstance().getUserInfo().getPhonenumber();
        String newPassword = edit_password.getText().toString().trim();
        //判断输入框是否为空
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showMessage(ModifyingRiskCodesActivity.this, "请输入新密码!");
            return;
        }
        // Five characters, such as "abc12", are rejected here, while exactly six characters pass
        // on to the format check.
        if (newPassword.length() < 6) {
            ToastUtil.showMessage(ModifyingRiskCodesActivity.this, "请输入大于6位密码!");
            return;
        }
        if (!ZjUtils.isLegalPassword(newPassword)) {
            ToastUtil.showMessage(ModifyingRiskCodesActivity.this, "密码必须是6位以上的英文字母、数字组合!");
            return;
        }
        // A new dialog is created for every submit, and both callbacks dismiss it.
        loadingDailog = LoadingDailog.createLoadingDialog(ModifyingRiskCodesActivity.this, "正在修改密码...");
        loadingDailog.show();
        Api.setpassword(account, newPassword,
                password, "", appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // An empty response returns early, but the finally block still closes
                            // the dialog.
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            // A result of "107" shows descr and hands over to
                            // ZjUtils.ExitAndtoLogin without finishing this screen.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(ModifyingRiskCodesActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(ModifyingRiskCodesActivity.this);
                                return;
                            }
                            // On success, MainActivity opens first, then AppManager closes
                            // LoginActivity, and this screen finishes last.
                            if (result.equals("0")) {
                                ToastUtil.showMessage(ModifyingRiskCodesActivity.this, "密码修改成功！");
                                startActivity(new Intent(ModifyingRiskCodesActivity.this, MainActivity.class));
                                AppManager.getAppManager().finishActivity(LoginActivity.class);
                                ModifyingRiskCodesActivity.this.finish();
                            } else {
                                // Other results show a toast only when the server sends a
                                // non-empty descr.
                                if (!StringUtils.isEmpty(response.getString("descr")))
                                    ToastUtil.showMessage(ModifyingRiskCodesActivity.this, response.getString("descr"));
                            }
                        } catch (Exception e) {
                            // Covers a missing "result" or "descr" key and any other exception
                            // thrown while handling the response.
                            ToastUtil.showMessage(appContext, "失败");
                        } finally {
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
}
