/*
 * Records a voice clip, uploads it and hands the clip's length and server URL back to the screen
 * that opened this one. When AudioRecordButton reports a finished recording, the duration is saved
 * and the file is read into bytes. The bytes are then uploaded as ".amr" with the stored token. On
 * result "0" the duration and returned url go into a RESULT_OK intent and the activity finishes.
 * Result "107" shows the server's descr and calls ExitAndtoLogin; other results show descr and
 * leave the user on this screen to retry.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.Audio.AudioRecordButton;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;

public class AudioRecordActiviy extends BaseActivity {
    private AudioRecordButton recordButton;
    private LoadingDailog loadingDailog;
    /**
     * Holds the recording read in uploadFile until the upload succeeds, then set back to null.
     */
    private byte[] fileBytes;
    /**
     * Kept as a field because the upload response arrives later, and the success branch needs it
     * to build the result intent.
     */
    private float audioTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        initHeader();
        recordButton = (AudioRecordButton)findViewById(R.id.recordButton);
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                audioTime = seconds;
                // The recorder hands back a plain path string; it is wrapped as a Uri because
                // getFile2byte takes a Uri.
                Uri uri = Uri.parse(filePath);
                uploadFile(uri);
            }
        });
    }

    public void initHeader(){
        setHeaderTitle("录音");
    }

    private  void uploadFile(Uri uri){
        // A new dialog is created for every upload; each exit path below dismisses it.
        loadingDailog = LoadingDailog.createLoadingDialog(this,"处理中...");
        loadingDailog.show();
        fileBytes = ZjPhotographUtils.getInstance().getFile2byte(this,uri,false);
        // No request is sent when the file could not be read, so no callback will dismiss the
        // dialog and it must be closed here before returning.
        if(fileBytes == null){
            loadingDailog.dismiss();
            ToastUtil.showMessage(appContext,"录音失败，请重试！");
            return;
        }
        Api.uploadfile(ZjSQLUtil.getInstance().getToken(), fileBytes, ".amr", null,null,null,null,appContext, new Response.Listener<JSONObject>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    // A response without a "result" key throws JSONException, which the catch
                    // below turns into the retry toast.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AudioRecordActiviy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AudioRecordActiviy.this);
                    } else if (result.equals("0")) {
                        String audioUrl = response.getString("url");
                        Intent intent = new Intent(AudioRecordActiviy.this,SteeringMarkActivity.class);
                        intent.putExtra("audioTime",audioTime);
                        intent.putExtra("audioUrl",audioUrl);
                        // The intent's target class is not used to start anything; setResult only
                        // delivers its extras, audioTime as a float and audioUrl, to the caller.
                        setResult(Activity.RESULT_OK,intent);
                        fileBytes = null;
                        finish();
                    } else {
                        ToastUtil.showMessage(AudioRecordActiviy.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(AudioRecordActiviy.this,"录音失败，请重试！");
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
}
