/*
 * Runs a registration screen. It checks the password live as it is typed, asks the server to send
 * an SMS code, runs a countdown that locks the send button, and submits the account. Both password
 * watchers post codes to a main-looper handler, which switches the two check icons on and off.
 * register() checks every field in a fixed order and stops at the first failure with a toast.
 * sendMsg() and register() share the loadingDailog field. sendMsgAsy stays non-null from a
 * successful SMS reply until its countdown ends, which blocks repeat requests.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for handler: 1 and 2 report whether the first password meets the rules, and 3
     * and 4 report whether the second field matches it.
     */
    public static final int CORRECT_PASSWORD = 1;//密码符合规定
    public static final int INCORRECT_PASSWORD = 2;//密码不符合规定
    public static final int RECORRECT_PASSWORD = 3;//两次输入密码一致
    public static final int REINCORRECT_PASSWORD = 4;//两次输入密码不一致

    private EditText edit_phonenum;//手机号
    private EditText edit_code;//验证码
    private EditText edit_password;//密码
    private EditText edit_passwordagain;//确认密码
    private Button register_btn;//注册按钮
    private LoadingDailog loadingDailog;  //加载进度框
    private ImageView image_passwordok;//输入密码符合要求的图片
    private ImageView image_repassword;//两次输入密码一致的图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setHeader();
        initView();
    }

    private void initView() {
        edit_phonenum = findViewById(R.id.edit_phonenum);
        edit_code = findViewById(R.id.edit_code);
        edit_password = findViewById(R.id.edit_password);
        edit_passwordagain = findViewById(R.id.edit_passwordagain);
        register_btn = findViewById(R.id.register_btn);
        image_passwordok = findViewById(R.id.image_passwordok);//输入密码符合要求的图片
        image_repassword = findViewById(R.id.image_repassword);//两次输入密码一致的图片

        register_btn.setOnClickListener(this);

        //监听密码框
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text must have at least 6 characters and match the pattern. The
                // pattern rejects text that is all uppercase, all lowercase, all digits, or all
                // symbols, and it allows no whitespace. For example, "abcdef" fails because it is
                // all lowercase, while "abc123" and "Abcdef" pass.
                if (edit_password.getText().toString().trim().length() >= 6 && edit_password.getText().toString().trim().matches(
                        "^(?![A-Z]*$)(?![a-z]*$)(?![0-9]*$)(?![^a-zA-Z0-9]*$)\\S+$")) {
                    handler.sendEmptyMessage(CORRECT_PASSWORD);
                } else {
                    handler.sendEmptyMessage(INCORRECT_PASSWORD);
                }
            }
        });

        //监听第二次重新输入的密码框
        edit_passwordagain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the match state is re-checked here; the first field's rule state is left as
                // it is.
                confirmPassword();
            }
        });

    }

    /**
     * 确定两次密码是否一致
     */
    private void confirmPassword() {
        // Both fields are trimmed before comparing, so spaces at either end do not count. Two
        // empty fields are equal and post RECORRECT_PASSWORD.
        String password = edit_password.getText().toString().trim();

        if (edit_passwordagain.getText().toString().trim().equals(password)) {
            handler.sendEmptyMessage(RECORRECT_PASSWORD);
        } else {
            handler.sendEmptyMessage(REINCORRECT_PASSWORD);
        }
    }

    /**
     * Messages are handled in posting order on the main thread. A first-field change posts 1 or 2,
     * and the branch for that code then posts 3 or 4 through confirmPassword.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CORRECT_PASSWORD:
                    image_passwordok.setVisibility(View.VISIBLE);
                    // Re-checking the match here keeps the second icon right when only the first
                    // field was edited.
                    confirmPassword();
                    break;
                case INCORRECT_PASSWORD:
                    image_passwordok.setVisibility(View.GONE);
                    confirmPassword();
                    break;
                case RECORRECT_PASSWORD:
                    // The match icon shows only when the first password is also valid. For
                    // example, "abc" typed in both fields gives code 2 and then 3, but the icon
                    // stays hidden because image_passwordok is GONE.
                    if (image_passwordok.getVisibility() == View.VISIBLE) {
                        image_repassword.setVisibility(View.VISIBLE);
                    } else {
                        image_repassword.setVisibility(View.GONE);
                    }
                    break;
                case REINCORRECT_PASSWORD:
                    image_repassword.setVisibility(View.GONE);

                    break;
            }
        }
    };

    /**
     * Delegates to the inherited two-argument overload with this class as the target.
     */
    public static void toActivity(Activity activity) {
        toActivity(activity, RegisterActivity.class);
    }

    private void setHeader() {

        ((TextView) (findViewById(R.id.txt_title))).setText("注册");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch hides the soft keyboard and returns the result of that
        // call. The event is then not passed to the superclass.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                register();
                break;
        }
    }

    /**
     * @功能描述：注册方法
     */
    private void register() {
        String phone = edit_phonenum.getText().toString().trim();
        String code = edit_code.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        String password_again = edit_passwordagain.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "手机号不能为空!");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(this, "验证码不能为空!");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(this, "密码不能为空!");
            return;
        }

        // Length is counted on the trimmed text, so 5 characters are rejected and 6 are accepted.
        if (password.length() < 6) {
            ToastUtil.showMessage(this, "请输入大于6位密码!");
            return;
        }

        // Uses the same pattern as the live watcher, so the submit rules and the check icon agree.
        if (!password.matches("^(?![A-Z]*$)(?![a-z]*$)(?![0-9]*$)(?![^a-zA-Z0-9]*$)\\S+$")) {
            ToastUtil.showMessage(this, "密码由英文字母,数字和特殊字符至少两种组合!");
            return;
        }

        // The empty check on the second field comes first, so an empty confirmation gets its own
        // message rather than the mismatch one.
        if (TextUtils.isEmpty(password_again)) {
            ToastUtil.showMessage(this, "请再次输入密码!");
            return;
        }

        if (!password.equals(password_again)) {
            ToastUtil.showMessage(this, "两次输入密码不一致!");
            return;
        }

        // The dialog is kept in the field so both server callbacks can dismiss it.
        loadingDailog = loadingDailog.createLoadingDialog(RegisterActivity.this, "正在注册...");
        loadingDailog.show();

        // The arguments are positional. The phone number goes in three places, and the literals
        // are passed through unchanged to Api.
        Api.addmember(
                phone,
                "M",
                "",
                password,
                code,
                phone,
                "",
                "",
                "",
                phone,
                "",
                "",
                "",
                appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This return still runs the finally block, so the dialog is dismissed
                            // even when the reply is empty.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }

                            // A reply without "result" makes getString throw, and control moves to
                            // the generic failure toast in the catch.
                            String result = response.getString("result");
                            // On "0" the screen closes. The toast uses appContext so it can still
                            // show after finish().
                            if (result.equals("0")) {
                                ToastUtil.showMessage(appContext, "用户注册成功，请登录！");
                                finish();//关闭注册页面
                            } else if (result.equals("107")) {
                                ToastUtil.showMessage(RegisterActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(RegisterActivity.this);
                            } else {
                                // For any other code a toast appears only when "descr" is
                                // non-empty. A missing "descr" throws into the catch.
                                if (!StringUtils.isEmpty(response.getString("descr"))) {
                                    ToastUtil.showMessage(RegisterActivity.this, response.getString("descr"));
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "用户注册失败！");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error the dialog is closed first, then a network-error
                        // toast is shown.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                }
        );
    }


    /**
     * @功能描述：发送短信
     */
    private SendMsgAsy sendMsgAsy;


    public void sendMsg(final View view) {
        // A countdown is running while sendMsgAsy is set, so a second tap does nothing. The field
        // is cleared only when the countdown ends.
        if (sendMsgAsy != null && !sendMsgAsy.isCancelled()) {
            return;
        }

        // Unlike register(), this text is not trimmed before the mobile-number check.
        String phone = edit_phonenum.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "请输入手机号");
            return;
        }

        if (!ZjUtils.isMobileNO(phone)) {
            ToastUtil.showMessage(this, "请填写正确的手机号!");
            return;
        }

        loadingDailog = loadingDailog.createLoadingDialog(RegisterActivity.this, "正在发送验证码...");
        loadingDailog.show();

        Api.sendsms(phone, "3", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("0")) {
                        // The countdown starts only after the server answers "0". A failed or
                        // erroring request leaves the button enabled.
                        sendMsgAsy = new SendMsgAsy(view);
                        sendMsgAsy.execute();
                    } else {
                        if (!StringUtils.isEmpty(response.getString("descr"))) {
                            ToastUtil.showMessage(RegisterActivity.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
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


    /**
     * 获取验证码AsyncTask
     */
    private class SendMsgAsy extends AsyncTask<Object, Object, Object> {
        private Button btn;
        /**
         * Seconds left; the background loop counts it down from 60, one step per second.
         */
        private int second = 60;

        public SendMsgAsy(View view) {
            this.btn = (Button) view;
            // Runs on the main thread, because the task is built inside the response callback.
            btn.setEnabled(false);
        }

        @Override
        protected Object doInBackground(Object... object) {
            // Runs 60 times. Each pass lowers second first, so the first label shown reads 59. The
            // handler reads the field when it handles the message, so it shows the value current
            // at that moment.
            while (second > 0) {
                second--;
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Posted once after the loop ends, so the button comes back only after the full
            // countdown.
            handler.sendEmptyMessage(1);

            return null;
        }

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        btn.setText("(" + second + ")秒后重试");
                        break;
                    case 1:
                        btn.setText("获取验证码");
                        btn.setEnabled(true);
                        // Clearing the outer field lets sendMsg start a new request.
                        sendMsgAsy = null;
                        break;
                }
            }
        };
    }
}
