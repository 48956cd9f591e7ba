/*
 * Lets the user type a free-text activity note for one store and posts it to the
 * ADDSTOREOPERATELOG endpoint with that store's id. Fields are bound by xUtils injection, and the
 * header's right-hand "done" text is wired to click through the @Event annotation. A successful
 * post returns RESULT_OK to the caller and closes the screen; a failed one only hides the loading
 * dialog so the user can try again.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.KeyBoardUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddActiveActivity extends BaseActivity {


    @ViewInject(R.id.et_remarks)
    EditText et_remarks;
    @ViewInject(R.id.tv_textnumber)
    TextView tv_textnumber;
    private LoadingDailog loadingDailog;

    private int storeid;
    private int storedetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_active);
        // Injection must follow setContentView, since it looks the annotated views up in the
        // inflated layout.
        x.view().inject(this);
        setHeaderTitle("自定义动态");
        setHeaderRightBule("完成");

        // Id of the store the note belongs to; 0 if the caller passes none.
        storeid = getIntent().getIntExtra("storeid", 0);
        storedetail = getIntent().getIntExtra("storedetail", 1);//判断是从列表进入此界面从详情进入


        et_remarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live character counter, e.g. 37 typed characters show "37/200".
                tv_textnumber.setText(et_remarks.getText().toString().length() + "/200");
            }
        });

        KeyBoardUtil.openKeybord(et_remarks,appContext);
    }

    @Event(R.id.txt_right)
    private void click(View v){
        submit();
    }

    private void submit() {
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
        if(TextUtils.isEmpty(et_remarks.getText().toString().trim())){
            ToastUtil.showMessage(appContext,"动态信息不能为空");
            return;
        }
        KeyBoardUtil.closeKeybord(this);

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("storeid", storeid);
        params.put("operate", et_remarks.getText().toString());
        Api.postRequest(this, Api.ADDSTOREOPERATELOG(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject body) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "动态添加成功");
                // Lets the caller know a note was added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDailog.dismiss();
            }
        });
    }
}
