/*
 * Builds the settings screen: version label, cached data size, account phone number, and entries
 * that open the account, password, notice, friend-recommendation and about screens. onCreate finds
 * the views, wires them to the single onClick switch and fills in the version. onResume refreshes
 * the cache size and phone number each time the screen comes back. Clearing the cache and logging
 * out both go through a confirm dialog. Logout calls the server, then exitApp wipes the stored
 * user data on a pool thread and only afterwards, through a Handler, closes the activities and
 * opens the login screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ExecutorPools;
import cn.brisarex.common.StringUtils;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.CacheUtil;

import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_myaccount; //手机号

    private TextView txt_loginout;//退出登录

    private LinearLayout ll_myaccount;//我的账号

    private TextView text_cachedata;// 缓存

    private LinearLayout ll_cache;// 清理缓存

    private TextView tv_account_safe;// 账号安全

    private TextView tv_message;// 消息提醒

    private TextView tv_version;//  版本

    private TextView tv_recommend;//  推荐好友
    private TextView txt_password;

    private LoadingDailog loadingDailog;

    private LinearLayout ll_aboutyutu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setHeader();
        initView();
        addListner();
        // The label joins the app version name and the stored bundle_version int; for example,
        // name "2.1" with 7 gives "版本2.1-r7". It runs after initView, which is what makes
        // tv_version non-null here.
        tv_version.setText("版本" + appContext.getAppVersionName()+"-r"+SPUtils.getInstance().getIntSP("bundle_version"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any exception here, from reading the cache size or looking up the user record, is
        // printed and leaves the earlier text in place instead of ending onResume with an error.
        try {
            text_cachedata.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));
            // The phone text is replaced only when the stored number is non-empty, so an empty
            // number keeps whatever the view already shows.
            if (!StringUtils.isEmpty(ZjSQLUtil.getInstance().getUserInfo().getPhonenumber())){
                text_myaccount.setText(""+ZjSQLUtil.getInstance().getUserInfo().getPhonenumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All eight views share this activity as their listener; onClick tells them apart by view id,
     * so every id registered here needs a matching case.
     */
    private void addListner() {
        ll_myaccount.setOnClickListener(this);
        ll_cache.setOnClickListener(this);
        txt_password.setOnClickListener(this);
        txt_loginout.setOnClickListener(this);
        ll_aboutyutu.setOnClickListener(this);
        tv_account_safe.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
    }

    private void initView() {
        ll_myaccount = (LinearLayout) findViewById(R.id.ll_myaccount);
        ll_cache = (LinearLayout) findViewById(R.id.ll_cache);
        ll_aboutyutu = (LinearLayout) findViewById(R.id.ll_aboutyutu);

        text_cachedata = (TextView) findViewById(R.id.text_cachedata);
        text_myaccount = (TextView) findViewById(R.id.text_myaccount);
        txt_password = (TextView) findViewById(R.id.txt_password);
        txt_loginout = (TextView) findViewById(R.id.txt_loginout);
        tv_account_safe = (TextView) findViewById(R.id.tv_account_safe);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    private void setHeader() {
        TextView header = (TextView) findViewById(R.id.txt_title);
        header.setText("设置");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_aboutyutu://关于
                AboutActiviy.toActivity(this, AboutActiviy.class);
                break;

            case R.id.ll_cache:// 清理缓存
                final AlertDialog dialog = new AlertDialog(this).
                        setTitle("是否删除缓存数据").
                        setContentInVisible().
                        setOnSureClickListener("是", new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The size is read again right after clearing, so the label shows
                                // what remains without waiting for the next onResume.
                                CacheUtil.clearAllCache(getApplicationContext());
                                try {
                                    text_cachedata.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setOnCancelClickListener("否", new AlertDialog.OnCancelClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
                break;

            case R.id.ll_myaccount:// 我的账号
                toActivity(this, ChangePhonenumberActivity.class);
                break;

            case R.id.txt_loginout:// 退出登录

                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.setTitle("退出登录");
                alertDialog.setContent("退出后，你将不再收到来自示例应用的消息");
                alertDialog.setOnSureClickListener("退出", new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginout();// 退出登录接口
                    }
                });
                alertDialog.setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                break;

            case R.id.txt_password:
                toActivity(this, PasswordResetActivity.class);
                break;
            case R.id.tv_account_safe:
                startActivity(new Intent(appContext, AccountAndSafeActivity.class));
                break;

            case R.id.tv_message:
                startActivity(new Intent(appContext, MessageNoticeActivity.class));
                break;

            case R.id.tv_recommend:// 推荐好友
                startActivity(new Intent(appContext, RecommendedFriendsActiviy.class));
                break;
        }
    }


    /**
     * 退出
     */
    public void loginout() {
        // Both the success listener and the error listener call exitApp, so local data is cleared
        // and the login screen opened whatever the server answers, including on a network failure.
        Api.logout(appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // exitApp is called before the body is read, so a parse failure in the try
                        // block below cannot stop the local logout.
                        exitApp();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {

                            } else if (result.equals("0")) {
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        exitApp();
                    }
                });
    }

    /**
     * 清本地数据
     */
    private void exitApp() {
        // The clearing work runs on the shared pool, which keeps the database and preference
        // writes off the calling thread.
        ExecutorPools.getInstall().execute(new Runnable() {
            // This Handler is created when the Runnable is constructed, on the thread that calls
            // exitApp, and the no-argument constructor binds it to that thread's Looper. The UI
            // steps in handleMessage therefore run on that thread, not on the pool thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Runs only after run() has finished clearing, because the message is sent as
                    // its last step.
                    AppManager.getAppManager().finishAllActivity();
                    BaseActivity.toActivity(SettingActivity.this, LoginActivity.class);
                    finish();
                }

            };

            @Override
            public void run() {
                // Clears the user record, blanks the per-user preference strings and empties the
                // two mail directory tables, so the next login starts from empty local state.
                ZjSQLUtil.getInstance().clearUser();
                SPUtils.getInstance().setStringSP("last_time", "");
                SPUtils.getInstance().setStringSP("last_visit", "");
                SPUtils.getInstance().setStringSP("persondata","");
                SPUtils.getInstance().setStringSP("store_memberstore", "");
                SPUtils.getInstance().setStringSP("oa_contactlist", "");
                ZjSQLUtil.getInstance().clearTable(MailDepBean.class);
                ZjSQLUtil.getInstance().clearTable(MailMemberBean.class);
                // A new default ZjCommonInfoBean overwrites the cache_common entry, so that key
                // holds a default object instead of the previous user's data.
                ZjCommonInfoBean zjCommonInfoBean = new ZjCommonInfoBean();
                SPUtils.getInstance().setCache("cache_common", zjCommonInfoBean);
                // Sent last, so the UI steps in handleMessage begin only after every clearing step
                // above has returned.
                handler.sendEmptyMessage(0);
            }
        });
    }

}
