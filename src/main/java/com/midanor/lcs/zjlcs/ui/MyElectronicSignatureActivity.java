/*
 * Shows the user's stored electronic signature image and sends the user to
 * ElectronicSignatureActivity to create or change it. getsignature shows a loading dialog and
 * calls Api.getsignature. On success it either loads the returned image into image_signature or,
 * when there is no signature, opens the signing screen for a result. The header's "修改" button
 * opens the same screen, and onActivityResult runs getsignature again after a RESULT_OK return.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;

/**
 * 我的电子签名
 *
 */
public class MyElectronicSignatureActivity extends BaseActivity {

    private LoadingDailog loadingDailog;
    /**
     * Request code used by both places that start ElectronicSignatureActivity; onActivityResult
     * never compares against it.
     */
    private static int REQUEST_SINGATURE = 1;
    private ImageView image_signature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myelectronicsignature);
        image_signature = (ImageView) findViewById(R.id.image_signature);
        setHeader();

        // image_signature is bound above because the response callback loads the image into it.
        getsignature();
    }

    private void setHeader() {
        //标题
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("我的签名");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("修改");
        txt_right.setVisibility(View.VISIBLE);
        //编辑
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyElectronicSignatureActivity.this, ElectronicSignatureActivity.class);
                startActivityForResult(intent, REQUEST_SINGATURE);
            }
        });
    }

    private void getsignature() {
        // A new dialog is created on each call, so a reload after onActivityResult replaces the
        // field.
        loadingDailog = LoadingDailog.createLoadingDialog(MyElectronicSignatureActivity.this,"加载中...");
        loadingDailog.show();

        Api.getsignature(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // Code "107" shows the server's descr text and then calls
                        // ZjUtils.ExitAndtoLogin. Any other code except "0" only shows descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(MyElectronicSignatureActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(MyElectronicSignatureActivity.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(MyElectronicSignatureActivity.this, response.getString("descr"));
                        } else {
                            String url = response.getString("signature");
                            // The image loads only when hassignature is the exact string "true"
                            // and the URL is non-empty. Otherwise, for example with hassignature
                            // "false" or an empty signature, the user gets the prompt and the
                            // signing screen.
                            if (response.getString("hassignature").equals("true") && !StringUtils.isEmpty(url)) {
                                    ZjImageLoad.getInstance().loadImage(url + "?o", image_signature, 0, R.drawable.photo_default_icon);
                            } else {
                                ToastUtil.showMessage(MyElectronicSignatureActivity.this, "您还没有点子签名，签一个吧！");
                                //电子签名页
                                Intent intent = new Intent(MyElectronicSignatureActivity.this, ElectronicSignatureActivity.class);
                                startActivityForResult(intent, REQUEST_SINGATURE);
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // The dialog is dismissed after every success-path outcome, including parse
                    // failures.
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //签名完成后重新加载
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK reloads, whatever the requestCode.
            getsignature();
        }
        super.onActivityResult(requestCode, resultCode, data);
        return;
    }
}
