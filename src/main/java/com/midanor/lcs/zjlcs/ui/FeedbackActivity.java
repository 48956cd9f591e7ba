/*
 * Feedback screen. The user types text, and a counter shows its trimmed length against 500. The
 * submit button sends the text and the stored phone number through Api.feedback while a loading
 * dialog is shown. The "result" field of the response picks what happens next: "107" shows the
 * server's "descr" and logs the user out, "0" thanks the user and closes the screen, and any other
 * value shows "descr". Touching outside a focused view hides the keyboard.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_feedback;
    private Button btn_submit;
    private LoadingDailog loadingDailog;
    /**
     * Trimmed length of the current text; it is written only by the text watcher and used only for
     * the counter.
     */
    private int nowlen = 0;
    private TextView tv_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setHeader();
        initView();
        addListner();
    }

    private void addListner() {
        btn_submit.setOnClickListener(this);
    }

    private void initView() {
        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_count = (TextView) findViewById(R.id.tv_count);
        edit_feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed text, so " hi " shows "2/500"; the 500 is only shown here, not
                // enforced.
                nowlen = (edit_feedback.getText().toString().trim()).length();
                tv_count.setText(nowlen + "/500");
            }
        });
    }

    private void setHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("问题反馈");

    }

    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // When a view has focus, the touch only hides the keyboard and returns that call's
            // result; super never sees the event.
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            feedback();
        }

    }


    private void feedback() {
        String content = edit_feedback.getText().toString().trim();
        // the hint text counts as no input
        if (StringUtils.isEmpty(content) || content.equals("请输入反馈内容...")) {
            ToastUtil.showMessage(FeedbackActivity.this, "请填写反馈内容！");
            return;
        }
        // Falls back to an empty string when the stored user has no phone number.
        String mobile = "";
        if (ZjSQLUtil.getInstance().getUserInfo().getPhonenumber() != null)
            mobile = ZjSQLUtil.getInstance().getUserInfo().getPhonenumber();
        String msg = "反馈中...";
        // Kept in a field so both callbacks below can dismiss it; each submit creates a new
        // dialog.
        loadingDailog = LoadingDailog.createLoadingDialog(this, msg);
        loadingDailog.show();
        Api.feedback(content, mobile, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // Returning here still runs the finally block, so the dialog is dismissed.
                    if (TextUtils.isEmpty(json.toString())) {
                        return;
                    }
                    String result = json.getString("result");
                    // "107" shows the server's message, then exits to the login screen.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(FeedbackActivity.this, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(FeedbackActivity.this);
                    } else if (result.equals("0")) {
                        // The toast uses the application context so it outlives this activity,
                        // which finish() closes next.
                        ToastUtil.showMessage(appContext, "产品经理已经收到你的反馈，我们会尽快解决您所遇到的问题！");
                        finish();
                    } else {
                        String desc = json.getString("descr");
                        ToastUtil.showMessage(FeedbackActivity.this, desc);
                    }

                } catch (Exception e) {
                    // Any exception in the response handling lands here, such as a missing
                    // "result" or "descr" key.
                    ToastUtil.showMessage(appContext, "请稍后再反馈，谢谢！");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path has no finally, so it must dismiss the dialog itself before
                // showing the network message.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");

            }
        });

    }
}
