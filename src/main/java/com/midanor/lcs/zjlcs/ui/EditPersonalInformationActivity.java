/*
 * Lets the signed-in user view and edit a profile. onCreate reads the token and cached UserInfo
 * from ZjSQLUtil, and initData copies read-only organisation fields and editable contact fields
 * into the views. Tapping the header action checks the landline, posts the edits with setprofile,
 * and on success refetches the profile with getprofile, stores it and closes. A new avatar goes
 * through SelectDailog, the camera or album, a crop step in onActivityResult, compression and
 * upload, which leaves the new URL in the avatar field for the next save. The sex, imgUri, avatar
 * and loadingDailog fields carry state between these asynchronous steps.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.midanor.lcs.zjlcs.ui.view.PopupListOptionFromBottom;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditPersonalInformationActivity extends BaseActivity {

    @ViewInject(R.id.edit_wechat)
    private EditText edit_wechat;
    @ViewInject(R.id.edit_qq)
    private EditText edit_qq;
    @ViewInject(R.id.edit_email)
    private EditText edit_email;
    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.text_phonenumber)
    private TextView text_phonenumber;

    @ViewInject(R.id.net_title)
    private ImageView net_title;

    @ViewInject(R.id.text_administrative_level)
    private TextView text_administrative_level;
    @ViewInject(R.id.text_companyname)
    private TextView text_companyname;
    @ViewInject(R.id.text_department)
    private TextView text_department;
    @ViewInject(R.id.text_departmentheads)
    private TextView text_departmentheads;
    @ViewInject(R.id.text_superior)
    private TextView text_superior;
    @ViewInject(R.id.text_position)
    private TextView text_position;
    @ViewInject(R.id.text_entrydate)
    private TextView text_entrydate;

    @ViewInject(R.id.text_username)
    private TextView text_username;
    @ViewInject(R.id.text_sex)
    private TextView text_sex;

    /**
     * Server code for sex, "M" or "F" as set in this class. It stays null when the cached profile
     * has none and the user never picks one, and saveInfo sends it as it stands.
     */
    private String sex;
    /**
     * Picker options filled in initData. The label "男" is what click maps to "M", so the text must
     * stay in step with that check.
     */
    private ArrayList<String> sexlist = new ArrayList<>();

    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;

    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    /**
     * Auth token read once in onCreate and handed to getUserInfo after a successful save.
     */
    private String mToken;
    private UserInfo userInfo;
    /**
     * Replaced by each save or upload, so every callback dismisses whichever dialog was created
     * last.
     */
    private LoadingDailog loadingDailog;

    /**
     * URL returned by the latest successful upload. It is null until then and is passed to
     * setprofile and updateUserHead on save.
     */
    private String avatar;
    /**
     * Target Uri of the camera shot and then of the crop. It is saved in onSaveInstanceState so it
     * survives the activity being recreated while the camera or crop screen is in front.
     */
    private Uri imgUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpersonalinformation);
        // Must run after setContentView so the @ViewInject fields and @Event handler bind to the
        // inflated layout.
        x.view().inject(this);
        setHeaderTitle("编辑个人资料");
        txt_right.setText("完成");
        txt_right.setVisibility(View.VISIBLE);
        mToken = ZjSQLUtil.getInstance().getToken();
        // initData reads this object without a null check, so a cached user must exist before this
        // screen opens.
        userInfo = ZjSQLUtil.getInstance().getUserInfo();
        if (savedInstanceState != null) {
            // Restores the crop or camera target so the onActivityResult chain can continue after
            // recreation.
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }


    /**
     * Editable fields stay blank when the cached value is empty, while read-only organisation
     * fields show "--" instead.
     */
    private void initData() {
        sexlist.add("男");
        sexlist.add("女");

        //头像
        if(StringUtils.isNotEmpty(userInfo.getAvatar())){
            ZjImageLoad.getInstance().loadImage(userInfo.getAvatar(),net_title,1000,
                    R.drawable.little_title_defalut);
        }


        //用户名
        if(StringUtils.isNotEmpty(userInfo.getRealname())){
            text_username.setText(userInfo.getRealname());
        }
        //性别
        if(StringUtils.isNotEmpty(userInfo.getSex())){
            sex = userInfo.getSex();
            // Any non-empty value other than "M" is displayed as 女.
            if(sex.equals("M")){
                text_sex.setText("男");
            }else {
                text_sex.setText("女");
            }
        }

        //手机号码
        if(StringUtils.isNotEmpty(userInfo.getPhonenumber())){
            text_phonenumber.setText(userInfo.getPhonenumber());
        }
        //固定电话
        if(StringUtils.isNotEmpty(userInfo.getTelephone())){
            edit_phone.setText(userInfo.getTelephone());
        }
        //邮箱
        if(StringUtils.isNotEmpty(userInfo.getEmail())){
            edit_email.setText(userInfo.getEmail());
        }
        //微信
        if(StringUtils.isNotEmpty(userInfo.getWeixin())){
            edit_wechat.setText(userInfo.getWeixin());
        }
        //QQ
        if(StringUtils.isNotEmpty(userInfo.getQq())){
            edit_qq.setText(userInfo.getQq());
        }

        //所属公司
        if(StringUtils.isNotEmpty(userInfo.getOrgname())){
            text_companyname.setText(userInfo.getOrgname());
        }else{
            text_companyname.setText("--");
        }

        //所属部门
        if(StringUtils.isNotEmpty(userInfo.getDepname())){
            text_department.setText(userInfo.getDepname());
        }else{
            text_department.setText("--");
        }

        //部门负责人
        if(StringUtils.isNotEmpty(userInfo.getChargername())){
            text_departmentheads.setText(userInfo.getChargername());
        }else{
            text_departmentheads.setText("--");
        }

        //上级
        if(StringUtils.isNotEmpty(userInfo.getSupervisor())){
            text_superior.setText(userInfo.getSupervisor());
        }else{
            text_superior.setText("--");
        }

        //行政级别
        if(StringUtils.isNotEmpty(userInfo.getAdminlevel()) && !userInfo.getAdminlevel().equals("-无-")){
            text_administrative_level.setText(userInfo.getAdminlevel());
        }else{
            text_administrative_level.setText("--");
        }

        //职位
        if(StringUtils.isNotEmpty(userInfo.getPosition())){
            text_position.setText(userInfo.getPosition());
        }else{
            text_position.setText("--");
        }
        //入职日期
        if(StringUtils.isNotEmpty(userInfo.getJoindate())){
            // Joindate is reformatted by ZjUtils with format type 5 before display.
            text_entrydate.setText(ZjUtils.getFormateDateByType(userInfo.getJoindate(), 5));
        }else{
            text_entrydate.setText("--");
        }
    }

    /**
     * xUtils routes clicks on these four views here, and the view id selects the action.
     */
    @Event({R.id.txt_right,R.id.ll_sex,R.id.ll_title,R.id.ll_phonenumber})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.txt_right:    //保存
                saveInfo();
                break;
            case R.id.ll_title:    //头像
                new SelectDailog(this).show();
                break;
            case R.id.ll_sex:
                // The current label is passed so the picker can mark it as selected.
                PopupListOptionFromBottom mPopupListOptionFromBottom = new PopupListOptionFromBottom(this, sexlist, text_sex.getText().toString());
                mPopupListOptionFromBottom.setTitle("请选择性别").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
                    @Override
                    public void onMakeSure(ArrayList<Integer> selectedPositions, ArrayList<String> selectedItems) {
                        // Only the first selected item is read. "男" maps to "M", and anything else
                        // maps to "F".
                        text_sex.setText(selectedItems.get(0));
                        if(selectedItems.get(0).equals("男")){
                            sex = "M";
                        }else{
                            sex = "F";
                        }
                    }
                }).showPopupWindow();
                break;
            case R.id.ll_phonenumber:   //手机号码
                // The mobile number is not edited on this screen; it is changed on a separate
                // activity.
                toActivity(this,ChangePhonenumberActivity.class);
                break;
        }


    }

    /***
     * 保存信息
     */
    private void saveInfo() {
        String wechat = edit_wechat.getText().toString().trim();
        String qq = edit_qq.getText().toString().trim();
        String email = edit_email.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();
        // An empty landline is allowed. A non-empty one must pass isFixedTelephoneNO, or nothing
        // is sent and no dialog is shown.
        if(StringUtils.isNotEmpty(phone) && !ZjUtils.isFixedTelephoneNO(phone)){
            ToastUtil.showMessage(appContext, "请填写正确的固话（区号+号码）");
            return;
        }
        loadingDailog = LoadingDailog.createLoadingDialog(this, "修改中...");
        loadingDailog.show();
        Api.setprofile(sex, wechat, qq, email, phone, avatar, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(EditPersonalInformationActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(EditPersonalInformationActivity.this);
                    } else {
                        if (result.equals("0")) {
                            // No dismiss on this path: the finally block in getUserInfo closes the
                            // dialog after the refetch.
                            ZjSQLUtil.getInstance().updateUserHead(avatar);
                            getUserInfo(mToken);
                        } else {
                            ToastUtil.showMessage(EditPersonalInformationActivity.this, jsonObject.getString("descr"));
                            loadingDailog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    // A response without "result" or "descr" also ends here.
                    ToastUtil.showMessage(appContext, "修改失败");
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

    /***
     * 从服务器获取用户信息
     */
    private void getUserInfo(final String authtoken) {
        Api.getprofile(authtoken, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(EditPersonalInformationActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(EditPersonalInformationActivity.this);
                    } else {
                        if (result.equals("0")) {
                            JSONObject profile_json = jsonObject.getJSONObject("profile");
                            UserInfo user = UserInfo.parse(profile_json);
                            // The parsed profile gets the token from the argument before it is
                            // saved.
                            user.setAuthtoken(authtoken);
                            user.setOrgnizationcount(jsonObject.getInt("orgnizationcount"));  //单位
                            ZjSQLUtil.getInstance().saveUser(user,false);
                            ToastUtil.showMessage(EditPersonalInformationActivity.this, "个人信息修改成功！");
                            finish();
                        } else {
                            ToastUtil.showMessage(EditPersonalInformationActivity.this, jsonObject.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    loadingDailog.dismiss();
                    ToastUtil.showMessage(appContext, "获取用户信息失败");
                } finally {
                    // Runs on every path through the try, including the early return and the path
                    // that calls finish.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOGRAPH_REQUESTCODE://拍照
                    ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri); //刷新相册;
                    // cutphto returns the Uri the crop will write to, which the SAVEPHOTO branch
                    // later uploads.
                    imgUri = ZjPhotographUtils.getInstance().cutphto(this, imgUri, SAVEPHOTO_REQUESTCODE);
                    break;
                case CUTPHOTO_REQUESTCODE://从相册中获取
                    // For the album, data.getData() carries the picked image, so imgUri is not
                    // needed before this step.
                    imgUri = ZjPhotographUtils.getInstance().cutphto(this, data.getData(), SAVEPHOTO_REQUESTCODE);
                    break;
                case SAVEPHOTO_REQUESTCODE: //存储
                    uploadimg(imgUri);
                    break;
            }
        }
    }

    /***
     * 压缩上传图片
     *
     * @param path
     */
    private void uploadimg(Uri path) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();

        // Only the Uri's path component is used, so a file-style Uri such as the crop output is
        // expected.
        ImageCompressUtil.compressImage(appContext, path.getPath(), new ImageCompressUtil.OnCompressCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                Api.uploadTrueFile(appContext, file, 0,"", new HttpApiClient.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The dialog closes before the JSON is read, so a missing "url" still
                        // leaves the screen usable.
                        loadingDailog.dismiss();
                        try {
                            avatar = jsonObject.getString("url"); //头像地址
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(EditPersonalInformationActivity.this, "上传头像失败");
                        }
                        ZjImageLoad.getInstance().loadImage(avatar,net_title,1000,
                                R.drawable.product_picture_bg);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
            }
            @Override
            public void onError(Throwable e) {
                // A compression failure closes the dialog without a message.
                loadingDailog.dismiss();
            }
        });

    }

    /***
     * 设置头像地址
     *
     * @param avatar 头像地址
     */
    private void setavatar(final String avatar) {

        Api.setavatar(mToken, avatar, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }

                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(EditPersonalInformationActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(EditPersonalInformationActivity.this);
                    } else {
                        if (result.equals("0")) {
                            ToastUtil.showMessage(EditPersonalInformationActivity.this, "上传头像成功");
                            ZjSQLUtil.getInstance().updateUserHead(avatar);
                            ZjImageLoad.getInstance().loadImage(avatar,net_title,10,
                                    R.drawable.product_picture_bg);
                        } else {
                            ToastUtil.showMessage(EditPersonalInformationActivity.this, jsonObject.getString("descr"));
                        }
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(EditPersonalInformationActivity.this, "上传头像失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 点击空白处键盘收起
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its bounds. For
     * example, a field at left 40, top 300, 200 wide and 50 high spans x 40–240 and y 300–350. A
     * touch at (100, 320) keeps the keyboard, while one at (100, 400) hides it. The comparisons
     * are strict, so a touch exactly on the edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                //点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // No focus, or focus on a view that is not an EditText, leaves the keyboard alone.
        return false;
    }

    //拍照回调id
    public static final int PHOTOGRAPH_REQUESTCODE = 1;
    //打开相册回调id
    public static final int CUTPHOTO_REQUESTCODE = 2;
    //裁剪回调id
    public static final int SAVEPHOTO_REQUESTCODE = 3;

    //显示选择照片dialog
    public class SelectDailog extends Dialog {
        /**
         * Exposed reference to the cancel view. The constructor also looks it up again to attach
         * its listener.
         */
        public TextView cancel;

        /**
         * Builds the photo source sheet: cancel closes it, camera starts a capture, and album
         * opens the picker. Each request code matches a branch in onActivityResult.
         */
        public SelectDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_select);
            cancel = (TextView) findViewById(R.id.cancel);

            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });

            findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                    // imgUri must be set here, before the camera returns, because the PHOTOGRAPH
                    // branch reads it.
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(EditPersonalInformationActivity.this, PHOTOGRAPH_REQUESTCODE);
                }
            });

            findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                    // No Uri is kept here because the album result carries it in the returned
                    // Intent.
                    ZjPhotographUtils.getInstance().fromAlbum(EditPersonalInformationActivity.this, CUTPHOTO_REQUESTCODE);
                }
            });
        }
    }

    private void hideSoftInput(IBinder token) {
        // A null token, such as from a detached view, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
