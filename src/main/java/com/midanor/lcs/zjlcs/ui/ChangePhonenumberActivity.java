/*
 * Screen that asks the user to re-enter their password before changing the phone number stored on
 * the device. onCreate loads the locally stored user, shows the current number, and ties the next
 * button and the clear icon to whether the password field has text. A click on the next button
 * checks the stored number and the typed password, then checkmemberpwd posts the password. On
 * success it opens VerificationChangePhonenumberActivity, passing both values on. The isSure flag
 * keeps the password masking in step with the eye icon across repeated taps.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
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

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PasswordCharSequenceStyle;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改手机号码的步骤
 */
public class ChangePhonenumberActivity extends BaseActivity {

    @ViewInject(R.id.edit_password)
    private EditText edit_password;
    @ViewInject(R.id.iv_display)
    private ImageView iv_display;
    @ViewInject(R.id.text_phonenumber)
    private TextView text_phonenumber;//当前手机号码
    @ViewInject(R.id.btn_change)
    private Button btn_change;//下一步按钮
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;//清空输入框

    /**
     * true while the password is masked, which matches the PasswordCharSequenceStyle set in
     * onCreate; each iv_display tap flips it.
     */
    private boolean isSure = true;
    /**
     * Loaded once in onCreate from ZjSQLUtil; the number that is checked and forwarded comes from
     * here, not from any input field.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephonenumber);
        // Injection has to follow setContentView so the views exist, and has to come before any of
        // the annotated fields is used below.
        x.view().inject(this);
        setHeaderTitle("手机号");
        edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
        userInfo = ZjSQLUtil.getInstance().getUserInfo();
        // When the stored number is null, the label keeps whatever text the layout gives it.
        if (userInfo.getPhonenumber() != null) {
            text_phonenumber.setText("当前手机号：" + userInfo.getPhonenumber());
        }
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the whole field after each edit: empty text disables the next button
                // and hides the clear icon, and any text enables and shows them.
                if (edit_password.getText().toString().equals("")) {
                    btn_change.setEnabled(false);
                    iv_close.setVisibility(View.GONE);
                } else {
                    btn_change.setEnabled(true);
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //点击空白处收起软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no view consumed, so this fires on blank areas;
        // when a view has focus it hides the keyboard and returns that result without calling
        // super.
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(this.getCurrentFocus() != null){
            return inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
    /**
     * xUtils routes clicks on these three ids to this method, and the switch tells them apart.
     */
    @Event({R.id.btn_change, R.id.iv_close, R.id.iv_display})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                // The stored number must be non-empty and pass ZjUtils.isMobileNO, or a toast is
                // shown and no request is sent.
                String phonenumber = userInfo.getPhonenumber();
                String password = edit_password.getText().toString();
                if (TextUtils.isEmpty(phonenumber)) {
                    ToastUtil.showMessage(this, "手机号码不能为空!");
                    return;
                } else if (!ZjUtils.isMobileNO(phonenumber)) {
                    ToastUtil.showMessage(this, "请填写正确的手机号!");
                    return;
                }
                // Checked again here even though the watcher disables the button on empty text.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showMessage(this, "密码不能为空!");
                } else {
                    checkmemberpwd(password,phonenumber);
                }
                break;
            case R.id.iv_close:
                edit_password.setText("");
                break;
            case R.id.iv_display:
                // Masked to plain: shows the hide icon, moves the cursor to the end of the text
                // and drops the masking; the else branch reverses each step.
                if (isSure) {
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.hide_icon));
                    edit_password.setSelection(edit_password.getText().toString().length());//切换后将EditText光标置于末尾
                    //切换为明文显示
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isSure = !isSure;
                } else {
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.display_icon));
                    //切换为密文显示
                    edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
                    edit_password.setSelection(edit_password.getText().toString().length());
                    isSure = !isSure;
                }
                break;
        }
    }

    /**
     * 检查密码是否正确
     */
    private void checkmemberpwd(final String password,final String phonenumber) {
        // Only the password goes into the request, under "pwd"; the phone number is kept for the
        // next screen.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pwd", password);
        Api.postRequest(this, Api.CHECKMEMBERPWD(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The screen is not finished, so it stays under the verification screen in the
                // back stack.
                Intent intent = new Intent(ChangePhonenumberActivity.this,VerificationChangePhonenumberActivity.class);
                intent.putExtra("phonenumber",phonenumber);
                intent.putExtra("password",password);
                startActivity(intent);

            }

            // On error nothing is shown and the screen stays as it is, so the user can tap again.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

}
