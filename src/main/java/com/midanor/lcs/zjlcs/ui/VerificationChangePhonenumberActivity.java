/*
 * Lets the user enter a new phone number to replace the current one, checks it, asks the server to
 * text a verification code to it, and on success opens the next step with the old number, password
 * and new number. The current number and password come in as intent extras in onCreate and are
 * kept only to display, compare and forward. A text watcher keeps the submit button and clear icon
 * in step with whether the field is empty. The loading dialog shown for the request is dismissed
 * on every response and on network error.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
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
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VerificationChangePhonenumberActivity extends BaseActivity {

    @ViewInject(R.id.et_phonenumber)
    private EditText et_phonenumber;
    @ViewInject(R.id.tv_nownumber)
    private TextView tv_nownumber;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;

    /**
     * Current bound number from the launching intent: shown in the label, compared against the new
     * number, and forwarded to the next screen.
     */
    private String phonenumber;
    /**
     * Not used on this screen except to forward it to the next one.
     */
    private String password;
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationchangephonenumber);
        x.view().inject(this);
        phonenumber = getIntent().getStringExtra("phonenumber");
        password = getIntent().getStringExtra("password");

        setHeaderTitle("更换手机号");
        tv_nownumber.setText("当前手机号：" + phonenumber);

        et_phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables submit and hides the clear icon, and any text, even
                // spaces, enables both. Clicking the clear icon empties the field, which runs back
                // through this watcher and hides the icon again.
                if (et_phonenumber.getText().toString().equals("")) {
                    btn_submit.setEnabled(false);
                    iv_close.setVisibility(View.GONE);
                } else {
                    btn_submit.setEnabled(true);
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void toActivity(Activity activity) {
        toActivity(activity, VerificationChangePhonenumberActivity.class);
    }

    @Event(value = {R.id.btn_submit,R.id.iv_close})
    private  void onClick(View view){
        switch (view.getId()){
            case R.id.btn_submit:
                sendMsg();
                break;
            case R.id.iv_close:
                et_phonenumber.setText("");
                break;
        }
    }


    /**
     * Checks run in order (empty, format via ZjUtils.isMobileNO, same as current), and each shows
     * a toast and returns. The dialog and request are reached only when all three pass.
     */
    public void sendMsg() {
        final String newphonenumber = et_phonenumber.getText().toString();
        if (TextUtils.isEmpty(newphonenumber)) {
            ToastUtil.showMessage(this, "请填写手机号码!");
            return;
        }
        if (!ZjUtils.isMobileNO(newphonenumber)) {
            ToastUtil.showMessage(this, "请填写正确的手机号码!");
            return;
        }
        // Exact string comparison with no trimming or normalising, so only an identical string
        // counts as the same number.
        if (newphonenumber.equals(phonenumber)) {
            ToastUtil.showMessage(this, "该手机号与当前绑定手机号相同!");
            return;
        }

        // A new dialog is created on each submit that passes the checks, replacing the one held in
        // the field.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "正在发送验证码...");
        loadingDailog.show();
        // The second argument is a fixed "1"; the login screen passes "5" to the same call.
        Api.sendsms(newphonenumber, "1", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A result of "0" is success. Any other result shows the server's descr only
                    // if it is non-empty. A missing key makes getString throw, which falls into
                    // the catch and shows the generic failure toast.
                    if (!TextUtils.isEmpty(response.toString())) {
                        if (response.getString("result").equals("0")) {
                            Intent intent = new Intent(VerificationChangePhonenumberActivity.this, VerificationNextChangePhonenumberActivity.class);
                            intent.putExtra("phonenumber", phonenumber);
                            intent.putExtra("password", password);
                            intent.putExtra("newphonenumber", newphonenumber);
                            startActivity(intent);
                        } else {
                            if (!StringUtils.isEmpty(response.getString("descr"))) {
                                ToastUtil.showMessage(VerificationChangePhonenumberActivity.this, response.getString("descr"));
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // The finally block closes the dialog whether the next screen opened, a
                    // message was shown or parsing threw.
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

    /**
     * For touches not consumed by a child view, the soft keyboard is hidden when a view has focus.
     * In that case the result of the hide call is returned instead of calling super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null)
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }
}
