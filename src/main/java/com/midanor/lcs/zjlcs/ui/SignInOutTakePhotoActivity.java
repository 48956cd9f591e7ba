/*
 * Completes a sign-in or sign-out that needs a photo and an optional remark. The caller supplies
 * the sign type, coordinates and address in the intent. A front-camera photo is compressed and
 * uploaded, and the returned URL becomes imgurl; the image pager can also replace imgurl. The
 * header's submit text calls signinout(false), and the server's reply either finishes the screen
 * with RESULT_OK, opens ForceDailog to retry with forcesign set, or shows the server's message.
 * imgUri is saved in the instance state so the camera result can still be handled after the
 * activity is recreated.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SignInOutTakePhotoActivity extends BaseActivity {

    /**
     * Request code for the image pager; PHOTOGRAPH_REQUESTCODE marks the camera, and
     * onActivityResult tells the two apart.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 2;

    @ViewInject(R.id.img_add_photo)
    private ImageView img_add_photo;
    @ViewInject(R.id.img_photo)
    private ImageView img_photo;
    @ViewInject(R.id.et_mark)
    private EditText et_mark;

    /**
     * Read from the intent with a default of 0; the values 1 and 2 choose which of the two prompts
     * ForceDailog shows.
     */
    private int signtype;
    private int signId;
    private LoadingDailog loadingDailog;
    /**
     * Server URL of the current photo, set by a successful upload or by the pager's result;
     * signinout refuses to send while it is null or empty.
     */
    private String imgurl;


    private static final int PHOTOGRAPH_REQUESTCODE = 18;
    private Uri imgUri;

    private String address;
    private double lng;
    private double lat;

    private byte[] fileBytes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinout_takephoto);
        // Needs the layout set first; it binds the @ViewInject fields and the @Event click
        // handlers below.
        x.view().inject(this);
        Intent intent = getIntent();
        signtype = intent.getIntExtra("signtype", 0);
        lng = intent.getDoubleExtra("lng", 0);
        lat = intent.getDoubleExtra("lat", 0);
        address = intent.getStringExtra("address");
        // Recovers the camera URI that the helper returned before the activity was recreated.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setHeader();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    private void setHeader() {
        TextView header = (TextView) findViewById(R.id.txt_title);
        header.setText("写备注");
        final TextView tv_right = (TextView) findViewById(R.id.txt_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signinout(false);
            }
        });

    }

    @Event(R.id.img_add_photo)
    private void addPhoto(View view) {
        // The URI returned here is the one onActivityResult later refreshes in the gallery and
        // uploads.
        imgUri = ZjPhotographUtils.getInstance().fromFrontPhotograph(SignInOutTakePhotoActivity.this, PHOTOGRAPH_REQUESTCODE);
    }

    @Event(R.id.img_photo)
    private void checkPhoto(View view) {
        ArrayList<String> list = new ArrayList<>();
        list.add(imgurl);
        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, list, 0, true, true, true,address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTOGRAPH_REQUESTCODE) {
                ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);
                uploadimg(imgUri);
            } else if (requestCode == REQUEST_CODE_GET_PHOTO) {
                // The pager's "image_urls" result replaces imgurl with its first entry, and the
                // photo view is reloaded from it.
                List<String> imageUrls = data.getStringArrayListExtra("image_urls");
                imgurl = imageUrls.get(0);
                ZjImageLoad.getInstance().loadImage(imgurl, img_photo, 0, R.drawable.photo_default_icon);
            }
        }
    }

    private void uploadimg(Uri imgUri) {

        // Compression reports its bytes through a callback. The upload sends them with the stored
        // token, the user's real name and position, and the address. An empty reply returns
        // silently. On result "0" the URL becomes imgurl, the bytes are cached locally under that
        // URL, and the add-photo button gives way to the photo view. Any other result shows
        // "descr", and a parse failure shows a generic upload error.
        ImageCompressUtil.compressImageToBytes(this, imgUri, new ImageCompressUtil.OnCompressoByteCallBack() {
                    @Override
                    public void onSuccess(final byte[] bytes) {

                        UserInfo userInfo= ZjSQLUtil.getInstance().getUserInfo();
                        String token = ZjSQLUtil.getInstance().getToken();
                        // Created once and reused by signinout, so the dialog keeps the message it
                        // was first created with.
                        if (loadingDailog == null) {
                            loadingDailog = LoadingDailog.createLoadingDialog(SignInOutTakePhotoActivity.this, "图片上传中...");
                        }
                        loadingDailog.show();
                        Api.uploadInventedFile(token, bytes,userInfo.getRealname(),userInfo.getPosition(),address,null, appContext, new Response.Listener<JSONObject>() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // Dismissed before parsing so the spinner closes on every reply,
                                // including the early returns below.
                                loadingDailog.dismiss();
                                try {
                                    if (TextUtils.isEmpty(jsonObject.toString()))
                                        return;
                                    String result = jsonObject.getString("result");
                                    //token过期,返回登录页面
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(SignInOutTakePhotoActivity.this, jsonObject.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(SignInOutTakePhotoActivity.this);
                                        return;
                                    }
                                    if (result.equals("0")) {
                                        imgurl = jsonObject.getString("url");
                                        ZjSQLUtil.getInstance().saveImageToLocal(imgurl,bytes);
                                        img_add_photo.setVisibility(View.GONE);
                                        img_photo.setVisibility(View.VISIBLE);
                                        ZjImageLoad.getInstance().loadImage(imgurl, img_photo, 0, R.drawable.photo_default_icon);
                                    } else {
                                        ToastUtil.showMessage(SignInOutTakePhotoActivity.this, jsonObject.getString("descr"));
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showMessage(SignInOutTakePhotoActivity.this, "上传失败");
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
        );
    }

    private void signinout(boolean forcesign) {
        // A photo must have been uploaded or picked before any sign request is sent.
        if (imgurl == null || imgurl.equals("")) {
            ToastUtil.showMessage(this, "请先拍照");
            return;
        }
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(SignInOutTakePhotoActivity.this, "打卡中...");
        }
        loadingDailog.show();
        // forcesign is false from the header and true from ForceDailog; the remark is sent exactly
        // as typed, even when empty.
        Api.signinout(signtype, lng, lat, address,forcesign ,imgurl,et_mark.getText().toString(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String result = jsonObject.getString("result");
                    //token过期,返回登录页面
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SignInOutTakePhotoActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SignInOutTakePhotoActivity.this);
                        return;
                    }
                    if (result.equals("0")) {
                        // Success hands RESULT_OK back to the caller and closes the screen.
                        setResult(RESULT_OK);
                        SignInOutTakePhotoActivity.this.finish();
                    } else if (result .equals("368")){//返回强制签到并退
                        ForceDailog forceDailog=new ForceDailog(SignInOutTakePhotoActivity.this);
                        // For any signtype other than 1 or 2, the dialog keeps the text from its
                        // layout.
                        if (signtype==1) {
                            forceDailog.tv_forcesign.setText("是否强制签到？");
                        }else if (signtype==2){
                            forceDailog.tv_forcesign.setText("是否强制签退？");
                        }
                        forceDailog.show();
                    }else {
                        // Other results close the screen only when the server sent a non-empty
                        // "descr"; otherwise the user stays here and can submit again.
                        if (!StringUtils.isEmpty(jsonObject.getString("descr"))) {
                            ToastUtil.showMessage(SignInOutTakePhotoActivity.this, jsonObject.getString("descr"));
                            SignInOutTakePhotoActivity.this.finish();
                        }
                    }
                    loadingDailog.dismiss();
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // The finally block closes the spinner on every path, including the early
                    // returns and the error toast.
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
    /**
     * Confirm prompt shown for result 368. The confirm button dismisses it and sends the same
     * request again with forcesign true, reusing the current imgurl and remark; cancel only
     * dismisses it.
     */
    private class ForceDailog extends Dialog{
        private Button makeSure;
        private Button cancel;
        private TextView tv_forcesign;
        public ForceDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.sign_force_dialog);
            tv_forcesign=(TextView) findViewById(R.id.tv_forcesign);
            makeSure= (Button) findViewById(R.id.makesure);
            cancel= (Button) findViewById(R.id.cancel);
            makeSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForceDailog.this.dismiss();
                    signinout(true);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForceDailog.this.dismiss();
                }
            });
        }
    }

}
