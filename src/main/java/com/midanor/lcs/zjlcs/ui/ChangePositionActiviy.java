/*
 * Screen for editing the user's position. onCreate loads the locally stored user and fills the
 * input with its position, and the header's right text acts as the confirm button. Confirming
 * trims the input, rejects empty text or the placeholder wording, then setSex sends only the
 * position to Api.setprofile behind a loading dialog. Result "107" sends the user back to login,
 * "0" saves the new position locally, and any other result shows the server's "descr".
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePositionActiviy extends BaseActivity {

    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.edit_position)
    private EditText edit_position;
    /**
     * Loaded in onCreate; changed and saved back only after a "0" result.
     */
    private UserInfo userInfo;
    private String position;
    /**
     * A new dialog is created for each request in setSex and closed by both the response and the
     * error listener.
     */
    private LoadingDailog loadingDailog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeposition);
        x.view().inject(this);
        userInfo = ZjSQLUtil.getInstance().getUserInfo();
        initHeader();
        edit_position.setText(userInfo.getPosition());
    }

    public void initHeader(){
        setHeaderTitle("职位");
        // The shared header's right text is made visible and labelled so it serves as this
        // screen's confirm button.
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("确定");
    }

    @Event(R.id.txt_right)
    private void savePosition(View v){
        position = edit_position.getText().toString().trim();
        // Trimmed text that is empty or equals the placeholder wording is refused; for example "
        // " trims to "" and only shows the toast.
        if (position.equals("请输入你的职位") || StringUtils.isEmpty(position))
            ToastUtil.showMessage(this,"请输入你的职位");
        else
            setSex(position);
    }

    private void setSex(final String  position){
        loadingDailog = LoadingDailog.createLoadingDialog(this,"修改中...");
        loadingDailog.show();
        // Position goes in the third argument and the first two are empty; ChangeSexActiviy makes
        // the same call with sex in the second.
        Api.setprofile("","",position,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    } else {
                        // A response with no "result" or "descr" key throws, which lands in the
                        // catch and shows the failure toast.
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(ChangePositionActiviy.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ChangePositionActiviy.this);
                        } else if (result.equals("0")) {
                                ToastUtil.showMessage(ChangePositionActiviy.this, "职位修改成功");
                                // The in-memory user is updated before it is saved, so the local
                                // record only changes on a "0" result.
                                userInfo.setPosition(position);
                                ZjSQLUtil.getInstance().saveUser(userInfo,false);
                        } else {
                            ToastUtil.showMessage(ChangePositionActiviy.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(ChangePositionActiviy.this, "职位修改失败");
                }finally {
                    // Runs on every response path, including the early return and a parse failure.
                    // The error listener shows a toast, dismisses the dialog and leaves the screen open.
                    loadingDailog.dismiss();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }
}
