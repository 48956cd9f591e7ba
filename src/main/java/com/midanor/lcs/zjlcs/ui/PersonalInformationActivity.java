/*
 * Shows the signed-in user's profile, read from the local database, and lets the user change the
 * avatar. The fields are refilled on every onResume, so edits made in the screens opened from the
 * rows show up when the user returns. Changing the avatar is a chain of steps. The chooser dialog
 * starts the camera or the album, and onActivityResult sends request code 1 or 2 into a crop whose
 * returned Uri is kept in imgUri. Code 3 hands that Uri to uploadimg, which compresses and uploads
 * the file; setavatar then records the returned URL on the server, in the local database and in
 * the header image.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reloaded from ZjSQLUtil on each loadData call; onClick reads it, so it is only set once
     * onResume has run.
     */
    private UserInfo userInfo;
    //头像
    private ImageView net_title;
    private LinearLayout ll_title;
    //真实姓名
    private TextView text_username;
    //性别
    private LinearLayout ll_sex;
    private TextView text_sex;
    //公司名称
    private LinearLayout ll_company;
    private TextView text_corporatename;
    //部门
    private TextView text_department;
    //职位
    private LinearLayout ll_position;
    private TextView text_position;
    //上级
    private LinearLayout ll_superior;
    private TextView text_superior;
    //手机号码
    private LinearLayout ll_phone;
    private TextView text_telephone;
    /**
     * Set from the user's auth token on every loadData call.
     */
    private String mToken;
    //拍照
    public static final int PHOTOGRAPH_REQUESTCODE = 1;
    //相册选择图片
    public static final int CUTPHOTO_REQUESTCODE = 2;
    //保存裁剪过的图片
    public static final int SAVEPHOTO_REQUESTCODE = 3;
    /**
     * Holds the camera output Uri from fromPhotograph, then the Uri returned by cutphto. It spans
     * several activity results, so it is saved in onSaveInstanceState and restored in onCreate.
     */
    private Uri imgUri;
    private LoadingDailog loadingDailog;
    /**
     * Request code for the avatar image pager; onActivityResult has no case for it, so its results
     * take no action.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 4;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo Uri if the activity was recreated while the camera or crop
        // screen was open; without it the PHOTOGRAPH or SAVEPHOTO result would act on null.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setContentView(R.layout.activity_personalinformation);
        setHeaderTitle("个人信息");
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate picks up changes saved by the edit screens
        // opened from this one.
        loadData();
    }

    private void loadData() {
        userInfo = ZjSQLUtil.getInstance().getUserInfo();
        mToken = userInfo.getAuthtoken();
        //头像
        if(userInfo.getAvatar()!=null){
            ZjImageLoad.getInstance().loadImage(userInfo.getAvatar(),net_title,300,R.drawable.little_title_defalut);
        }
        //用户名
        if(userInfo.getRealname()!=null){
            text_username.setText(userInfo.getRealname());
        }
        if(userInfo.getDepname()!=null){
            text_department.setText(userInfo.getDepname());
        }
        //公司名字
        if(userInfo.getOrgname()!=null){
            text_corporatename.setText(userInfo.getOrgname());
        }
        //性别
        if(userInfo.getSex()!=null&&!StringUtils.isEmpty(userInfo.getSex())){
            // Only "M" maps to 男; any other non-empty value, such as "F", shows 女.
            if(userInfo.getSex().equals("M")){
                text_sex.setText("男");
            }else{
                text_sex.setText("女");
            }
        }
        //职位
        if(userInfo.getPosition()!=null&&!StringUtils.isEmpty(userInfo.getPosition())){
            text_position.setText(userInfo.getPosition());
        }
        //上级
        if(userInfo.getSupervisor()!=null&&!StringUtils.isEmpty(userInfo.getSupervisor())){
            text_superior.setText(userInfo.getSupervisor());
        }
        //手机号
        if(userInfo.getTelephone()!=null&&!StringUtils.isEmpty(userInfo.getTelephone())){
            // Dashes are removed for display, e.g. "138-0000-0000" shows as "13800000000".
            text_telephone.setText(userInfo.getTelephone().replace("-",""));
        }
    }

    private void initView() {
        net_title= (ImageView)findViewById(R.id.net_title);
        text_username = (TextView)findViewById(R.id.text_username);
        text_sex = (TextView)findViewById(R.id.text_sex);
        text_corporatename = (TextView)findViewById(R.id.text_corporatename);
        text_department = (TextView)findViewById(R.id.text_department);
        text_position = (TextView)findViewById(R.id.text_position);
        text_superior = (TextView)findViewById(R.id.text_superior);
        text_telephone = (TextView)findViewById(R.id.text_telephone);

        ll_sex = (LinearLayout)findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        ll_title = (LinearLayout)findViewById(R.id.ll_title);
        ll_title.setOnClickListener(this);
        // net_title has its own listener, so tapping the picture opens the preview instead of the
        // source chooser that ll_title opens.
        net_title.setOnClickListener(this);
        ll_company = (LinearLayout)findViewById(R.id.ll_company);
        ll_company.setOnClickListener(this);
        ll_superior = (LinearLayout)findViewById(R.id.ll_superior);
        ll_superior.setOnClickListener(this);
        ll_position = (LinearLayout)findViewById(R.id.ll_position);
        ll_position.setOnClickListener(this);
        ll_phone = (LinearLayout)findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_company:
                SwitchAccountActivity.toActivity(PersonalInformationActivity.this, SwitchAccountActivity.class);
                break;
            case R.id.ll_phone:
                toActivity(PersonalInformationActivity.this, ChangePhonenumberActivity.class);
                break;
            case R.id.ll_position:
                startActivity(new Intent(PersonalInformationActivity.this, ChangePositionActiviy.class));
                break;
            case R.id.ll_sex:
                startActivity(new Intent(PersonalInformationActivity.this, ChangeSexActiviy.class));
                break;
            case R.id.ll_superior:
                Intent intent = new Intent(PersonalInformationActivity.this, PersonalInfoActivity.class);
                // Passes the current user's memberid; Integer.parseInt throws
                // NumberFormatException if it is null or not a decimal integer.
                intent.putExtra("memberid", Integer.parseInt(userInfo.getMemberid()));
                startActivity(intent);
                break;
            case R.id.ll_title:
                new SelectDailog(this).show();
                break;
            case R.id.net_title:
                List<String> imageList=new ArrayList<String>();
                imageList.add(userInfo.getAvatar());
                // The pager opens only when an avatar URL exists; otherwise the tap does nothing.
                if(!StringUtils.isEmpty(userInfo.getAvatar())){
                    ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, PersonalInformationActivity.this ,imageList,0,false,false,false,null);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick stops here and leaves imgUri as it was.
        if (resultCode!=RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTOGRAPH_REQUESTCODE://拍照
                // imgUri here is the camera output Uri that SelectDailog stored. The crop request
                // then replaces it with the Uri cutphto returns, which the SAVEPHOTO case uploads.
                ZjPhotographUtils.getInstance().refreshDCIM(this,imgUri);
                imgUri = ZjPhotographUtils.getInstance().cutphto(this,imgUri,SAVEPHOTO_REQUESTCODE);
                break;
            case CUTPHOTO_REQUESTCODE://从相册选择图片

                // The album result carries the picked image in data, not in imgUri.
                imgUri =ZjPhotographUtils.getInstance().cutphto(this,data.getData(),SAVEPHOTO_REQUESTCODE);
                break;
            case SAVEPHOTO_REQUESTCODE://保存图片
                uploadimg(imgUri);  //直接将截取后的图片上传到网络
                break;
        }
    }

    /**
     * Shows a loading dialog, compresses the image at the Uri's path, uploads the compressed file
     * and passes the returned "url" to setavatar. uri.getPath() is used as a file path, so the Uri
     * must point at a local file. Each failure branch dismisses the dialog. A response without
     * "url" only prints the JSONException and skips setavatar.
     */
    private void uploadimg(Uri uri) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();
        // 耗时的方法
        ImageCompressUtil.compressImage(appContext, uri.getPath(), new ImageCompressUtil.OnCompressCallBack() {
            @Override
            public void onSuccess(File file) {
                Api.uploadTrueFile(appContext, file,0,"", new HttpApiClient.OnRequestListener() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        //上传头像
                        loadingDailog.dismiss();
                        try {
                            String avatar = response.getString("url");
                            //设置头像
                            setavatar(avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext,"网络异常");
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable throwable) {
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Sends the new avatar URL to the profile API with the other two arguments empty. Result "107"
     * shows the server's message and signs out to the login screen. Any other code except "0"
     * shows the message. "0" saves the URL locally and reloads the header image.
     */
    private void setavatar(final String avatar) {
        Api.setprofile(avatar,"","",appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(PersonalInformationActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(PersonalInformationActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(PersonalInformationActivity.this, response.getString("descr"));
                            } else {
                                //设置头像
                                ToastUtil.showMessage(PersonalInformationActivity.this,"上传头像成功");
                                //存入数据库
                                ZjSQLUtil.getInstance().updateUserHead(avatar);
                                ZjImageLoad.getInstance().loadImage(avatar,net_title,300,R.drawable.product_picture_bg);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(PersonalInformationActivity.this,"上传头像失败");
                        }finally {
                            // Dismisses the loading dialog on every path through onResponse,
                            // including the early return.
                            loadingDailog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only shows a toast; the stored avatar stays unchanged.
                        ToastUtil.showMessage(appContext,"网络异常");
                    }
                });
    }

    //选择头像来源的对话框
    public class SelectDailog extends Dialog {
        public TextView  cancel;

        /**
         * Builds the avatar source chooser; each option dismisses the dialog before it starts its
         * flow.
         */
        public SelectDailog(Context context) {
            super(context,R.style.dialog_style);
            //在构造方法里设置 Dialog 要显示的布局文件 R.layout.dialog_select
            setContentView(R.layout.dialog_select);
            cancel = (TextView) findViewById(R.id.cancel);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击事件让 Dialog 消失
                    SelectDailog.this.dismiss();
                }
            });
            // 拍照上传
            findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectDailog.this.dismiss();
                    // The returned Uri is where the camera writes the photo; onActivityResult
                    // reads it back for PHOTOGRAPH_REQUESTCODE.
                    imgUri=ZjPhotographUtils.getInstance().fromPhotograph(PersonalInformationActivity.this,PHOTOGRAPH_REQUESTCODE);
                }
            });
            // 图片库上传
            findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectDailog.this.dismiss();
                    // No Uri is stored here; the picked image comes back in the result Intent
                    // under CUTPHOTO_REQUESTCODE.
                    ZjPhotographUtils.getInstance().fromAlbum(PersonalInformationActivity.this,CUTPHOTO_REQUESTCODE);
                }
            });
        }
    }
}
