/*
 * Runs the last step of password recovery: it checks a new password, sends it with the phone
 * number and verification code from the launching intent, then opens MainActivity. When the
 * intent's type is 0, a successful change also logs in, fetches and saves the profile, caches
 * common info and, if the server's area version differs from the stored one, reloads the area data
 * behind a progress dialog. A background thread takes one DataVersion from the static queue and
 * posts to the main-thread handler, which either shows that dialog or opens the main page. The
 * progress listener, the area-list callbacks and the handler each end in tomainactivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AreaInfo;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PasswordCharSequenceStyle;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePasswordActivity extends BaseActivity {
    @ViewInject(R.id.edit_password)
    private EditText edit_password;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.iv_display)
    private ImageView iv_display;
    @ViewInject(R.id.iv_close_password)
    private ImageView iv_close_password;
    /**
     * True while the password field is masked; each tap on iv_display flips it along with the icon
     * and transformation method.
     */
    private boolean isSure=true;
    /**
     * phonenumber and code come from the launching intent; password is set in changePassword and
     * reused by login.
     */
    private String phonenumber,password,code;
    private LoadingDailog loadingDailog;
    /**
     * NOUPDATEDATEBASE is 0, the same as a new Message's default what, so a message that never
     * gets a value still opens the main page.
     */
    private static final int NOUPDATEDATEBASE=0,UPDATEDATEBASE=1; // 跟新地区数据
    /**
     * Read from the intent with a default of 0. Type 0 takes the login and area-sync path and
     * closes the login-flow screens; type 1 goes straight to the main page.
     */
    private int type;// 来源界面类型
    private ProgressDialog progressDialog;
    AreaDataBaseHelper areaDataBaseHelper;
    /**
     * Static and shared with the static put method; loadData adds the entry that the dataParse
     * thread blocks on.
     */
    public static BlockingQueue<DataVersion> queue = new LinkedBlockingQueue<DataVersion>();
    /**
     * Each entry taken by dataParse is added here; the loop stops when the size is exactly one.
     */
    private List<DataVersion> versions = new ArrayList<DataVersion>();
    /**
     * A field, so area items from more than one response build up in it rather than replacing each
     * other.
     */
    private List<AreaInfo> arealist = new ArrayList<>();
    /**
     * The server's area version, kept between loadData and loadAreaNetData so it can be stored
     * once the area list has arrived.
     */
    private String areaVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        x.view().inject(this);
        phonenumber = getIntent().getStringExtra("phonenumber");
        code =getIntent().getStringExtra("code");
        type =getIntent().getIntExtra("type", 0);
        setHeaderTitle("找回密码");
        // 加密显示 不可见
        edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so submit is enabled and the clear icon shown only while
                // the field has text; emptying it by the clear icon disables submit again.
                if(edit_password.getText().toString().equals("")){
                    btn_submit.setEnabled(false);
                    iv_close_password.setVisibility(View.GONE);
                   }else{
                    btn_submit.setEnabled(true);
                    iv_close_password.setVisibility(View.VISIBLE);
                   }
            }
        });

        // Only type 0 reaches login and the area sync, so the area helper and progress dialog are
        // built only here; every other path either checks for null or never reaches them.
        if(type ==0){
            //初始化地区数据库及进度框
            areaDataBaseHelper = new AreaDataBaseHelper(this);
            areaDataBaseHelper.setListener(new ProgressListener());
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("提示信息");
            progressDialog.setMessage("正在加载数据，请稍后...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        }

    }
    @Event({R.id.btn_submit,R.id.iv_display,R.id.iv_close_password})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:// 完成
                // Both are emptied first because dataParse stops only when versions holds exactly
                // one entry. Leftovers from an earlier attempt would push the size past one and
                // keep the thread blocked on take.
                queue.clear();
                versions.clear();
                changePassword();
                break;
            case R.id.iv_display:// 加密显示
                // The cursor is moved to the end in both branches so that switching masking does
                // not leave it mid-text.
                if(isSure){
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.hide_icon));
                    edit_password.setSelection(edit_password.getText().toString().length());
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isSure=false;
                }else {
                    iv_display.setImageDrawable(getResources().getDrawable(R.drawable.display_icon));
                    edit_password.setTransformationMethod(new PasswordCharSequenceStyle());
                    edit_password.setSelection(edit_password.getText().toString().length());
                    isSure=true;
                }
                break;
            case R.id.iv_close_password:// 置空
                edit_password.setText("");
                break;
        }
    }
    /**
     * 修改密码
     */
    private void changePassword() {
        // Checks run in order on the trimmed text and stop at the first failure with a toast. For
        // example, "abc12" passes the empty check and fails the length check, so isLegalPassword
        // is never called.
        password = edit_password.getText().toString().trim();
        //密码是否为空
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(this, "密码不能为空!");
            return;
        }
        //密码是否大于6位
        if (password.length()<6) {
            ToastUtil.showMessage(this, "请输入大于6位密码!");
            return;
        }
        //密码是否是数字字母组合
        if (!ZjUtils.isLegalPassword(password)) {
            ToastUtil.showMessage(this, "密码必须是6位以上的英文字母、数字组合!");
            return;
        }
        loadingDailog = LoadingDailog.createLoadingDialog(this, "正在修改密码...");
        loadingDailog.show();

       // The empty string is passed in the third argument. The verification code from the intent
       // goes with the new password.
       Api.setpassword(phonenumber, password,"", code, appContext, new Response.Listener<JSONObject>() {
           @Override
           public void onResponse(JSONObject result) {
               loadingDailog.dismiss();
               try {
                   // A return inside try still runs the finally block, so the loading dialog is
                   // dismissed on an empty result too.
                   if (TextUtils.isEmpty(result.toString())) {
                       return;
                   }
                   // This local shadows the verification-code field; from here code is the
                   // server's result code.
                   String code = result.getString("result");
                   // 107 shows the server's message and leaves through ZjUtils.ExitAndtoLogin; 0
                   // means success; any other code only shows descr when it is not empty.
                   if (code.equals("107") ) {
                       ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                       ZjUtils.ExitAndtoLogin(ChangePasswordActivity.this);
                   } else {
                       if (code.equals("0") ) {
                           // Only type 0 logs in with the new password. Type 1 goes straight to
                           // the main page.
                           if(type==0){
                               login();
                           }else{
                               tomainactivity();
                           }

                       } else {
                           if (!StringUtils.isEmpty(result.getString("descr"))) {
                               ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                           }
                       }
                   }

               } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
               } finally {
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
     * 获取登录后的authtoken
     */
    private void login() {
        // The password-change dialog may still be up, so it is dismissed before the same field is
        // shown again.
        if (loadingDailog.isShowing()){
            loadingDailog.dismiss();
        }
        if(loadingDailog==null){
            loadingDailog =LoadingDailog.createLoadingDialog(this,"登录中...");
        }
        loadingDailog.show();
        // Logs in with the phone number and the password just set. Only result 0 goes on to fetch
        // the profile with the returned authtoken.
        Api.login(phonenumber, password, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    String code = result.getString("result");
                    if (code.equals("0")) {
                        String authtoken = result.getString("authtoken");
                        //读取用户信息
                        getUserInfo(authtoken, phonenumber);
                    } else  {
                        ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param authtoken
     */
    private void getUserInfo(final String authtoken, String phone) {
        // A new dialog is made only when the field is null; otherwise the one from login is shown
        // again.
        if(loadingDailog==null){
            loadingDailog =LoadingDailog.createLoadingDialog(this,"加载中...");
        }
        loadingDailog.show();
        // Result 107 and result 0 are handled as in changePassword. On 0, the profile is parsed
        // into UserInfo, given the token and the organization count, and saved before common info
        // is requested.
        Api.getprofile(authtoken, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    String code = result.getString("result");
                    if (code.equals("107")) {
                        ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ChangePasswordActivity.this);
                    } else {
                        if (code.equals("0")) {
                            JSONObject profile = result.getJSONObject("profile");
                            // 解析user对象
                            UserInfo user = UserInfo.parse(profile);
                            user.setAuthtoken(authtoken);
                            user.setOrgnizationcount(result.getInt("orgnizationcount"));
                            //保存user对象
                            ZjSQLUtil.getInstance().saveUser(user, false);//登陆成功保存用户
                            loadData(authtoken);
                        } else {
                            ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                        }
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "登陆失败");
                } finally {
                    loadingDailog.dismiss();
                    // Common info is requested only after the profile has been parsed and saved.
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                // The progress dialog is dismissed and nulled here, but the user stays on this
                // screen.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });

    }
    /**
     * 获取公共信息
     */
    private void loadData(String authtoken) {
        // The token is read from ZjSQLUtil, not from the authtoken parameter.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // Stays false unless result 0 arrives with an area version different from the
                // stored one, so every other outcome queues a no-update entry.
                boolean up=false;
                try {
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    String code = result.getString("result");
                    if (code.equals("107")) {
                        ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ChangePasswordActivity.this);
                    } else {
                        if (code.equals("0")) {
                            ZjCommonInfoBean zjCommonInfoBean=ZjCommonInfoBean.parse(result);
                            String vesion=zjCommonInfoBean.getAreaversion().toString();//区域版本号
                            String localVesion= AreaDataBaseHelper.readDataVersion();
                             // A local version that differs from the server's, including one never
                             // stored, marks area data for reload. The new version is saved once
                             // the data has been fetched and stored.
                             if(!vesion.equals(localVesion)){
                                up=true;
                                areaVersion = vesion;
                             }
                            // The common info is cached whether or not the area version changed.
                            SPUtils.getInstance().setCache("cache_common",zjCommonInfoBean);//存入xml
                        } else {
                            ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block runs after success, 107, another code, an empty result or
                    // an exception, so one entry is queued and one dataParse thread started on
                    // every response. Only the network error callback starts no thread.
                    put(up, 1);
                    dataParse();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(AppContext.getAppContext(), "网络异常");
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }
    /**
     * 如果地区本地版本号和服务器端版本号不同则加载网络数据，并更新到本地
     */
    //如果读取的地区数据和本地保存的不同。那么重新加载地区数据
    private void dataParse(){
        // Runs on its own thread because queue.take blocks until loadData has queued an entry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                // Without a network the message is set to no-update, but an entry saying update
                // sets it to update again inside the loop.
                if(!AppContext.getAppContext().isNetworkConnected()){
                    message.what=NOUPDATEDATEBASE;
                }
                try {
                    while (true) {
                        if(queue==null){
                            message.what=NOUPDATEDATEBASE;
                        }
                        // Blocks until an entry arrives. An interrupt skips to sending the message
                        // with whatever what it holds, which by default opens the main page.
                        DataVersion dataVersion = queue.take();
                        versions.add(dataVersion);
                        switch (dataVersion.type) {
                            case DataVersion.GET_AREA_VERSION:
                                // The area request is only started here; its result comes back in
                                // the callbacks of loadAreaNetData, while the message sent below
                                // only shows the progress dialog.
                                if(dataVersion.isUpdate){// 加载地区数据
                                    loadAreaNetData();
                                    message.what=UPDATEDATEBASE;
                                }else{
                                    message.what=NOUPDATEDATEBASE;
                                }
                                break;

                        }
                        // Ends after the first entry taken since the last submit, so one response
                        // from loadData decides the single message sent.
                        if (versions.size() == 1) {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Hands the result to the handler bound to the main looper, because the dialog and
                // activity changes must run on the UI thread.
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * The queue is unbounded, so put does not wait for space, and the null check skips the put
     * without an error. The type passed in is 1, the value of GET_AREA_VERSION.
     */
    public static void put(boolean isUpdate,int type) {
        try {
            if(queue!=null){
                queue.put(new DataVersion(isUpdate,type));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * One queued decision: isUpdate says whether area data must be reloaded, and type chooses the
     * switch case in dataParse.
     */
    public static class DataVersion implements Serializable{
        public static final int GET_AREA_VERSION=1; //地区数据
        public boolean isUpdate;
        public int type;
        public DataVersion(boolean isUpdate,int type) {
            this.isUpdate = isUpdate;
            this.type = type;
        }
    }
    /**
     * 加载地区数据
     */
    public void loadAreaNetData() {
           // Called from the dataParse thread, not the UI thread. Each failure path dismisses and
           // nulls the dialog before opening the main page.
           Api.getarealist("0", "-1",AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    try {
                        if (TextUtils.isEmpty(result.toString())) {
                            return;
                        }
                        String code = result.getString("result");
                        if (code.equals("0")) {
                            JSONArray jarray = result.getJSONArray("areaList");
                            int len = jarray.length();
                            // Each element of areaList is parsed into an AreaInfo and appended. A
                            // response with three areas adds three items to whatever the list
                            // already holds.
                            for (int i = 0; i < len; i++) {
                                AreaInfo areaInfo = AreaInfo.parse(jarray.getJSONObject(i));
                                arealist.add(areaInfo);
                            }
                            // arealist is a field, so items are added to whatever it already
                            // holds. An empty list is never saved and never drives the progress
                            // listener, so the main page opens here in that case.
                            if(arealist.size()>0){ // 将数据保持到本地
                                 areaDataBaseHelper.save(arealist);
                            }else if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                                tomainactivity();//跳转到主页面
                            }
                            // The new version is stored after a result of 0 whether or not any
                            // items came back, so the next compare in loadData finds them equal.
                            AreaDataBaseHelper.updateDataVersion(areaVersion);//更新到本地保持
                        } else {
                            ToastUtil.showMessage(ChangePasswordActivity.this, result.getString("descr"));
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                    tomainactivity();//跳转到主页面
                                }
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showMessage(appContext, "失败");
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                                tomainactivity();//跳转到主页面
                            }
                        }
                    } finally {
                        // Queues a no-update entry after every response. The dataParse loop has
                        // already stopped after its one entry, so this one waits in the queue
                        // until the next submit clears it.
                        put(false, 1);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Uses Toast directly instead of ToastUtil, but like the other failure paths
                    // it opens the main page only if the dialog is showing.
                    Toast.makeText(ChangePasswordActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            tomainactivity();//跳转到主页面
                        }
                    }
                }
            });

    }
    // 更新UI线程
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
                // UPDATEDATEBASE only shows the dialog; the main page is opened later by the
                // progress listener or a failure path in loadAreaNetData. NOUPDATEDATEBASE opens
                // it at once.
                switch (msg.what) {
                    case UPDATEDATEBASE: // 更新地区数据，显示更新地区 的dialog
                        // BadTokenException is thrown when a window is shown for an activity whose
                        // window is no longer valid. Here it is caught and logged, and no page
                        // change follows.
                        try {
                            if (progressDialog != null) {
                                if(!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                            }

                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                        break;
                    case NOUPDATEDATEBASE:// 没有更新地区数据，跳转到主页面
                        tomainactivity();
                break;
                    }

        }
    };

    /**
     * Receives save progress from AreaDataBaseHelper after setListener in onCreate. A null dialog
     * means the flow has already finished, so later calls do nothing.
     */
    private class ProgressListener extends AreaDataBaseHelper.ProgressSpeedListener{

        @Override
        public void setProgressSpeed(int progress) {
            if (progressDialog == null)
                return;
            progressDialog.setProgress(progress);
            // The page changes only when progress equals the dialog's max. With the default max of
            // 100, progress 99 only moves the bar and 100 opens the main page. Nulling the dialog
            // keeps a repeated call from opening it twice.
            if (progressDialog.getMax() == progress) {
                progressDialog.dismiss();
                progressDialog = null;
                tomainactivity();
            }
        }
    }

    /**
     * Both branches show the same toast and start MainActivity. They differ only in which earlier
     * screens are closed through AppManager before this one finishes.
     */
    private void tomainactivity(){
        if(type == 1){
            ToastUtil.showMessage(this, "密码修改成功！");
            startActivity(new Intent(this, MainActivity.class));
            AppManager.getAppManager().finishActivity(PasswordResetActivity.class);
            AppManager.getAppManager().finishActivity(InputValidationCodeActivity.class);
            finish();
        }else{
            ToastUtil.showMessage(this, "密码修改成功！");
            startActivity(new Intent(this, MainActivity.class));
            AppManager.getAppManager().finishActivity(LoginActivity.class);
            AppManager.getAppManager().finishActivity(ForgotPasswordBackActivity.class);
            AppManager.getAppManager().finishActivity(InputValidationCodeActivity.class);
            finish();
        }

    }
    //在空白位置关闭键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the keyboard is hidden and its result is returned in place of the
        // superclass's handling of the touch.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
