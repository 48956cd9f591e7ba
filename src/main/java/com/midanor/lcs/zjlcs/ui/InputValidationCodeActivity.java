/*
 * Shows the phone number passed in the intent and runs a 60-second resend countdown on the
 * get-code label as soon as the screen opens. It then checks the code typed into the verification
 * view with the server. SendMsgAsy ticks on a background thread and posts messages to a Handler
 * that updates the label. The activity field sendMsgAsy is shared by the task, the resend click
 * and onPause, and decides whether a countdown is live. When the server accepts the code,
 * ChangePasswordActivity is started with the phone number, the code and the type value from the
 * launching intent.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.VerifyCodeView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InputValidationCodeActivity extends BaseActivity implements VerifyCodeView.InputCompleteListener {
    @ViewInject(R.id.tv_phonenumber)
    private TextView tv_phonenumber;
    @ViewInject(R.id.tv_getcode)
    private TextView    tv_getcode;
    /**
     * Current countdown task; when it is null or cancelled no countdown is running, and sendMsg
     * may request a new code.
     */
    private SendMsgAsy  sendMsgAsy;
    @ViewInject(R.id.verify_code_view)
    private VerifyCodeView verify_code_view;
    /**
     * Created by whichever of sendMsg or checksmscode runs first and then reused, so that first
     * call fixes its message text.
     */
    private LoadingDailog loadingDailog;
    private String phonenumber;
    /**
     * Read from the launching intent with default 0 and only forwarded to ChangePasswordActivity.
     */
    private int type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationcodeloginnext);
        x.view().inject(this);
        phonenumber = getIntent().getStringExtra("phonenumber");
        type = getIntent().getIntExtra("type", 0);
        tv_phonenumber.setText(phonenumber);
        setHeaderTitle("找回密码");
        // No send request is made here; the countdown starts at once and keeps the label disabled
        // until it ends.
        sendMsgAsy = new SendMsgAsy(tv_getcode);
        sendMsgAsy.execute();
        verify_code_view.setInputCompleteListener(this);
    }
    /**
     * Counts down on a background thread and reports each tick through its handler; the
     * constructor disables the label so it can't be clicked while the count runs.
     */
    private  class SendMsgAsy extends AsyncTask<Object, Object, Object> {
        private TextView textView;
        /**
         * Seconds left; the loop lowers it before each tick, so the label shows 59 down to 1 (59
         * ticks about one second apart) before the finish message.
         */
        private int second=60;
        public SendMsgAsy(View view ) {
            textView=(TextView)view;
            textView.setEnabled(false);
        }
        private void setSecond(int second) {
            this.second = second;
        }
        @Override
        protected Object doInBackground(Object... params) {
            // Exits when second reaches 1, or on the next check after onPause sets it to 0; an
            // interrupt from cancel(true) is only logged, so the loop needs that value to stop.
            while (second > 1) {
                second--;
                // The handler reads the field second when it handles the message, not the value it
                // had when the message was sent.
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
         * Built in the task's constructor, which runs on the main thread from onCreate or a
         * response callback, so the no-argument Handler is bound to that thread and may touch
         * views.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {

                switch (message.what) {
                    case 0:
                        textView.setText(second + "s后可重新获取验证码");
                        textView.setTextColor(getResources().getColor(R.color.v_black_content));
                        break;

                    case 1:
                        textView.setText("重新获取验证码");
                        textView.setTextColor(getResources().getColor(R.color.v_blue_light));
                        textView.setEnabled(true);
                        // Setting the activity's field to null here is what lets sendMsg start a
                        // new request after the countdown.
                        if (sendMsgAsy != null && sendMsgAsy.getStatus() == AsyncTask.Status.RUNNING) {
                            sendMsgAsy.cancel(true);
                            sendMsgAsy = null;
                        }
                        break;
                }

            };
        };
    }
    @Event(value = { R.id.tv_getcode })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode://获取验证码
                sendMsg();
                break;

            default:
                break;
        }
    }
    public void sendMsg() {
        // Skips the request while a countdown is still active.
        if (sendMsgAsy == null || sendMsgAsy.isCancelled()) {
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this,
                        "正在发送验证码...");
            }
            loadingDailog.show();
            // The countdown restarts only when the server reports result 0; otherwise its descr
            // text is shown if it is non-empty.
            Api.sendsms(phonenumber, "0", appContext,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                loadingDailog.dismiss();
                                if (!TextUtils.isEmpty(jsonObject.toString())) {
                                    String resultcode = jsonObject
                                            .getString("result");
                                    if (resultcode.equals("0")) {
                                        sendMsgAsy = new SendMsgAsy(tv_getcode);
                                        sendMsgAsy.execute();
                                    } else {
                                        if(!StringUtils.isEmpty(jsonObject.getString("descr"))){
                                        ToastUtil.showMessage(InputValidationCodeActivity.this,
                                                jsonObject.getString("descr"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Covers missing result or descr keys; finally then dismisses the
                                // dialog on every path.
                                ToastUtil.showMessage(appContext, "失败");
                            } finally {
                                loadingDailog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    });
        }
    }
    //输入完毕
    @Override
    public void inputComplete() {
        // Called by VerifyCodeView once the input is complete; the whole entered content is sent
        // for checking.
        String code = verify_code_view.getEditContent();
        checksmscode(code);
    }
    private void checksmscode(final String code) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this,
                    "登录中...");
        }
        loadingDailog.show();
        Api.checksmscode(code,0,phonenumber,appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        loadingDailog.dismiss();
                        try {
                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                String resultcode = jsonObject
                                        .getString("result");
                                // Success needs both result "0" and success "true"; a false
                                // success clears the boxes so the code can be typed again, and any
                                // other result only shows descr.
                                if (resultcode.equals("0")) {
                                    if(jsonObject.getString("success").equals("true")){
                                        Intent intent=new Intent(InputValidationCodeActivity.this,ChangePasswordActivity.class);
                                        intent.putExtra("phonenumber",phonenumber);
                                        // The checked code goes on with the phone number and type,
                                        // for use on the password change screen.
                                        intent.putExtra("code",code);
                                        intent.putExtra("type",type);
                                        startActivity(intent);
                                    }else{
                                        verify_code_view.clearCode();
                                        ToastUtil.showMessage(InputValidationCodeActivity.this, jsonObject.getString("descr"));
                                    }
                                } else {
                                    ToastUtil.showMessage(InputValidationCodeActivity.this, jsonObject.getString("descr"));
                                }
                            }
                        } catch (Exception e) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "失败");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    @Override
    public void onPause() {
        // setSecond(0) is needed because the background loop swallows the interrupt from cancel;
        // with the count at 0 the while condition fails on its next check.
        if (sendMsgAsy != null && sendMsgAsy.getStatus() == AsyncTask.Status.RUNNING) {
            sendMsgAsy.setSecond(0);
            sendMsgAsy.cancel(true);
            sendMsgAsy = null;
        }
        super.onPause();
    }
}
