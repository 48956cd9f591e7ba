/*
 * Captures a handwritten signature, uploads it as an image and then registers the returned URL as
 * the user's signature. Tapping the header's confirm text saves the pad to a file, and uploadimg
 * compresses it and uploads the bytes. On result "0", the bytes are stored locally under the
 * returned url and setsignature submits that url. A successful submit either closes with RESULT_OK
 * or, in an examine flow without agreement, opens MyExamineDisagreeActivity and passes its result
 * back. Both requests share the loadingDailog field, which uploadimg creates and the callbacks
 * dismiss.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.SignatureView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;

/**
 * 电子签名
 */
public class ElectronicSignatureActivity extends BaseActivity{
    private SignatureView signview;
    private TextView text_repaint;
    /**
     * Read from the launching intent and consulted only after the signature submit succeeds, to
     * choose between finishing and opening the disagree screen.
     */
    private boolean isagree;
    private boolean isExamine;
    private LoadingDailog loadingDailog;
    private byte[] fileBytes;
    /**
     * Request code for the disagree screen opened from setsignature.
     */
    private static int REQUEST_DISAGREE=0x10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronicsignature);
        // Both extras default to false, so a caller that sends neither gets a plain RESULT_OK
        // finish on success.
        isExamine = getIntent().getBooleanExtra("isExamine",false);
        isagree = getIntent().getBooleanExtra("isagree",false);
        signview =(SignatureView) findViewById(R.id.signview);
        text_repaint= (TextView) findViewById(R.id.text_repaint);
        setHeader();
    }

//清空签名重新绘制
    public void repaint(View v){
        signview.reset();
    }

    private void setHeader() {
        TextView tv = (TextView) findViewById(R.id.txt_title);
        tv.setText("签名");
        TextView tvRight = (TextView) findViewById(R.id.txt_right);
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(signview!=null){
                    // Every tap saves the current drawing and starts a new upload, so repeated
                    // taps send repeated requests.
                    Uri uri = signview.SaveBitmapToFile();
                    uploadimg(uri);
                }
            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 上传图片
     * @param uri
     */
    private void uploadimg(Uri uri) {
        // A new dialog replaces the field on every upload. createLoadingDialog is the static
        // factory, so calling it through the field works even while the field is still null on the
        // first tap.
        loadingDailog = loadingDailog.createLoadingDialog(ElectronicSignatureActivity.this, "加载中...");
        loadingDailog.show();
        // Compression runs with a callback, and the network request is only made from its
        // onSuccess.
        ImageCompressUtil.compressImageToBytes(ElectronicSignatureActivity.this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] byteArray) {
                // The auth token and real name come from the locally stored user record and go
                // into the upload together with null and empty extra arguments.
                UserInfo info = ZjSQLUtil.getInstance().getUserInfo();
                Api.uploadInventedFile(info.getAuthtoken(),byteArray,info.getRealname(),null,"",null,appContext,
                        new Response.Listener<JSONObject>() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onResponse(JSONObject arg0) {
                                // The dialog is dismissed as soon as the upload answers, before
                                // the signature submit is sent.
                                loadingDailog.dismiss();
                                try {
                                    if (TextUtils.isEmpty(arg0.toString()))
                                        return;
                                    // Result handling: "107" shows descr and calls ExitAndtoLogin,
                                    // any other value except "0" only shows descr, and "0" carries
                                    // the uploaded url.
                                    String result = arg0.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(ElectronicSignatureActivity.this, arg0.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(ElectronicSignatureActivity.this);
                                        return;
                                    }
                                    if (!result.equals("0")) {
                                        ToastUtil.showMessage(ElectronicSignatureActivity.this, arg0.getString("descr"));
                                        return;
                                    }
                                    String url = arg0.getString("url");
                                    // The same compressed bytes that were sent are saved locally
                                    // under the returned url before that url is submitted.
                                    ZjSQLUtil.getInstance().saveImageToLocal(url, byteArray);
                                    // Nothing in this screen makes the pad visible again after a
                                    // successful upload.
                                    signview.setVisibility(View.GONE);
                                    setsignature(url);
                                } catch (Exception e) {
                                    ToastUtil.showMessage(ElectronicSignatureActivity.this, "签名失败");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                loadingDailog.dismiss();
                                ToastUtil.showMessage(appContext, "网络异常");
                            }
                        }
                );
            }
        });
    }

    /**
     * 提交签名
     * @param url
     */
    private void setsignature(String url) {
        // Result codes are handled as in uploadimg. On "0" the outcome depends on the two intent
        // flags: not examining, or examining with agreement, finishes with RESULT_OK. Examining
        // without agreement opens the disagree screen, whose result onActivityResult passes back.
        Api.setsignature(url,appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            if(TextUtils.isEmpty(arg0.toString()))return;
                            String result=arg0.getString("result");
                            if(result.equals("107")){
                                ToastUtil.showMessage(ElectronicSignatureActivity.this, arg0.getString("descr"));
                                ZjUtils.ExitAndtoLogin(ElectronicSignatureActivity.this);
                                return;
                            }
                            if((!result.equals("0"))){
                                ToastUtil.showMessage(ElectronicSignatureActivity.this,arg0.getString("descr"));
                            }else {
                                if(isExamine){
                                    if (isagree){
                                        setResult(RESULT_OK);
                                        finish();
                                    }else{
                                        Intent intent = new Intent(ElectronicSignatureActivity.this,MyExamineDisagreeActivity.class);
                                        startActivityForResult(intent,REQUEST_DISAGREE);
                                    }
                                }else{
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }catch (Exception e){
                            ToastUtil.showMessage(appContext,"失败");
                        }finally {
                            // The dialog was already dismissed when the upload responded, so the
                            // isShowing check stops a second dismiss. It still runs on early
                            // returns and exceptions, because the code sits in finally.
                            if(loadingDailog.isShowing()){
                                loadingDailog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure here leaves the screen open and the pad hidden, so
                        // another confirm tap uploads again.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext,"网络异常");
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. The disagree screen's resultCode, including a cancel, is
        // passed back with its data, and this screen closes.
        setResult(resultCode,data);
        finish();
        super.onActivityResult(requestCode, resultCode, data);

    }
}
