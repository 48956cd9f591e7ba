/*
 * A notepad screen for the current visit task. On open it fetches the saved text, shows it in the
 * edit box and keeps its trimmed form in mContent as the baseline. Saving sends the trimmed text
 * and closes the screen on success. finish() is overridden: while isComit is true and the trimmed
 * text differs from mContent, it shows a dialog asking whether to save, instead of closing.
 * Setting isComit to false, after a successful save or when the user declines to save, lets the
 * next finish() close the screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提货单详情中的记事本
 */

public class ZjNotepadActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_content;
    private String authtoken;
    private LoadingDailog mLoadingDailog;
    /**
     * Trimmed text last loaded from or saved to the server. Unsaved changes are detected by
     * comparing against it, so whitespace-only edits never count as changes.
     */
    private String mContent = "";
    /**
     * While true, finish() checks for unsaved changes; it is cleared only just before a deliberate
     * close.
     */
    private boolean isComit = true;      // 默认记录提交状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepad);
        initHeader();
        this.edit_content = (EditText) findViewById(R.id.edit_content);
        loadData();
    }

    private void loadData() {
        authtoken = ZjSQLUtil.getInstance().getToken();
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();

        // Both this request and the save in commit are keyed by the visit task id held in
        // appContext.
        Api.getnotice(authtoken,
                appContext.getVisitTaskMsg().getVisittaskid(), appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        mLoadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(responseObject.toString())) {
                                return;
                            }
                            String result = responseObject.getString("result");
                            // Result "107" shows the server's description and then calls
                            // ExitAndtoLogin; "0" is success; any other result only shows the
                            // description.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(ZjNotepadActivity.this, responseObject.getString("descr"));
                                // 跳到登录页面
                                ZjUtils.ExitAndtoLogin(ZjNotepadActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(ZjNotepadActivity.this, responseObject.getString("descr"));
                            } else {
                                String content = responseObject.getString("content");
                                // Blank or whitespace-only content leaves the edit box and
                                // mContent at their empty start values.
                                if (content != null && content.trim().length() > 0) {
                                    mContent = content.trim();
                                    edit_content.setText(mContent);
                                    // Puts the cursor at the end of the loaded text.
                                    edit_content.setSelection(mContent.length());
                                }
                            }
                        } catch (JSONException e) {
                            // A reply missing "result", "content" or "descr" throws here and is
                            // reported as a load failure.
                            ToastUtil.showMessage(ZjNotepadActivity.this, "加载失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDailog.dismiss();
                        ToastUtil.showMessage(ZjNotepadActivity.this, "网络异常");
                    }
                });
    }

    private void initHeader() {
        TextView mTextTitle = (TextView) findViewById(R.id.txt_title);
        mTextTitle.setText("记事本");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("保存");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
    }

    @Override
    public void finish() {
        if (isComit) {
            // Example: with mContent "abc", text of "abc  " trims to "abc", so the screen closes
            // without asking; "abcd" opens the save dialog and finish returns early.
            if (!edit_content.getText().toString().trim().equals(mContent)) {
                new SelectDialog(this).show();
                return;
            }
        }
        // Hides the soft keyboard before closing, and only if the window's decor view already
        // exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                String content = edit_content.getText().toString();
                // Rejects a save when the trimmed text equals the baseline, so the server is
                // called only for real changes.
                if (content.trim().equals(mContent)) {
                    ToastUtil.showMessage(this, "请修改后保存");
                } else {
                    commit(content.trim());
                }
                break;
        }
    }

    private void commit(final String content) {
        // Replaces the dialog field with a new one, so the response handlers below dismiss this
        // dialog.
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();

        Api.setnotice(authtoken, content,
                appContext.getVisitTaskMsg().getVisittaskid(), appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        mLoadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(responseObject.toString())) {
                                return;
                            }
                            String result = responseObject.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(ZjNotepadActivity.this, responseObject.getString("descr"));
                                // 跳到登录页面
                                ZjUtils.ExitAndtoLogin(ZjNotepadActivity.this);
                                return;
                            }
                            // On a failed save the screen stays open with the edited text and
                            // isComit unchanged, so leaving will still ask to save.
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(ZjNotepadActivity.this, responseObject.getString("descr"));
                            } else {
                                // The baseline is updated and isComit is cleared before finish(),
                                // so finish() does not show the unsaved-changes dialog again.
                                mContent = content;
                                isComit = false;
                                finish();
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(ZjNotepadActivity.this, "加载失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDailog.dismiss();
                        ToastUtil.showMessage(ZjNotepadActivity.this, "网络异常");
                    }
                });
    }

    /**
     * The prompt shown by finish() when there are unsaved changes; it reuses a generic two-button
     * dialog layout with its own prompt text.
     */
    private class SelectDialog extends Dialog {

        private Button make_sure, cancel;
        private TextView text_prompt;

        public SelectDialog(Activity context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            text_prompt.setText("文本内容被改变是否保存当前文档？");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Declining to save clears isComit first; otherwise finish() would see the
                    // unsaved text and open this dialog again.
                    isComit = false;
                    finish();
                }
            });

            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Saving goes through commit, which closes the screen only if the server
                    // accepts the text.
                    commit(edit_content.getText().toString().trim());
                }
            });
        }
    }

}
