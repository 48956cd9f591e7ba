/*
 * An About screen that shows the app and bundle version and opens the legal pages, the feature
 * intro, the market page and feedback. Three taps on the logo within one second open a dialog of
 * app parameters. The version check asks the server for the latest version code and compares it
 * with the installed one. If the server has a newer build, a prompt lists the release notes and
 * offers to download the APK with a progress dialog. Once the download finishes, the file is
 * opened only if its package name and signatures match this app; otherwise it is deleted.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.Constant;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjVersionInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.DownloadService;
import com.midanor.lcs.zjlcs.util.FileUtil;
import com.midanor.lcs.zjlcs.util.MarketUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class AboutActiviy extends BaseActivity implements View.OnClickListener {
    private ImageView img_logo;
    private TextView text_user_agreement;
    private TextView text_privacy_policy;
    private TextView text_newfunctionIntroduction;
    private TextView text_checkversion;
    private LinearLayout ll_score;
    private LinearLayout ll_comment;
    private Dialog dialog;
    private ProgressBar progress;
    private TextView version_no;
    /**
     * 最近几次点击图标的时间
     */
    private long[] mHits = new long[3];
    /**
     * Must equal the length of mHits, because the array is rebuilt with this size after each
     * accepted triple tap.
     */
    private static final int COUNTS = 3;// 点击次数
    /**
     * 总时间
     */
    private static final long DURATION = 1000;// 规定有效时间
    /**
     * A new dialog is created on every update check; the response's finally block and the error
     * listener both dismiss it.
     */
    private LoadingDailog loadingDailog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initHeader();
        text_newfunctionIntroduction = (TextView) findViewById(R.id.text_newfunctionIntroduction);
        text_checkversion = (TextView) findViewById(R.id.text_checkversion);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        text_user_agreement = (TextView) findViewById(R.id.text_user_agreement);
        text_privacy_policy = (TextView) findViewById(R.id.text_privacy_policy);
        img_logo =(ImageView) findViewById(R.id.img_logo);

        text_user_agreement.setOnClickListener(this);
        text_privacy_policy.setOnClickListener(this);
        text_newfunctionIntroduction.setOnClickListener(this);
        text_checkversion.setOnClickListener(this);
        ll_score.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        img_logo.setOnClickListener(this);
        version_no=(TextView)this.findViewById(R.id.version_no);
        // The label joins the version name and the stored bundle number, e.g. name 1.2.0 and
        // bundle 5 give V1.2.0-r5.
        int bundleVersion = SPUtils.getInstance().getIntSP("bundle_version");
        version_no.setText("V" +appContext.getAppVersionName() +"-r"+bundleVersion );
    }

    public void initHeader() {
        setHeaderTitle("关于中酒云图");
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.text_user_agreement:
                // MyWebActivity takes the page address from the url extra; both legal pages use
                // the same route.
                Intent agreementintent= new Intent(appContext,MyWebActivity.class);
                agreementintent.putExtra("url", "http://m.docs.example/docs/eula");
                startActivity(agreementintent);

                break;
            case R.id.text_privacy_policy:
                Intent policyintent= new Intent(appContext,MyWebActivity.class);
                policyintent.putExtra("url", "http://m.docs.example/docs/PrivacyPolicy");
                startActivity(policyintent);
                break;
            case R.id.text_newfunctionIntroduction:
                NewFunctionIntroduceActiviy.toActivity(this,NewFunctionIntroduceActiviy.class);
                break;
            case R.id.text_checkversion:
                updateCheck();
                break;
            case R.id.ll_score:
                toAppStore();
                break;
            case R.id.ll_comment:
                FeedbackActivity.toActivity(this,FeedbackActivity.class);
                break;
            case R.id.img_logo:
                //每次点击时，数组向前移动一位
                continuousClick();
                break;
            default:
                break;
        }
    }

    /**
     * 连续 单击图标
     */
    private void continuousClick() {
        // Shifts the tap times one slot left and puts the newest time last, so mHits always holds
        // the last three taps, oldest first.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Fires when the oldest of the last three taps falls within DURATION of now, e.g. taps at
        // 1000, 1400 and 1800 ms pass (1000 >= 800), but taps at 700, 1400 and 1800 do not.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the array means the next dialog needs three new taps, not one more tap.
            mHits = new long[COUNTS];//重新初始化数组

            // Shows the version name and code, the stored bundle version and org code, and the app
            // channel, with a single confirm button.
            final AlertDialog dialog = new AlertDialog(this).setTitle("app参数信息")
                    .setContent("VersionName  "+appContext.getAppVersionName()+"\n" +
                            "VersionCode  "+appContext.getAppVersionCode()+"\n" +
                            "ReactNativeCode  "+ SPUtils.getInstance(). getIntSP("bundle_version")+"\n"+
                            "企业代码  "+ SPUtils.getInstance(). getStringSP("orgcode")+"\n"+
                            "渠道号  "+ AppContext.appContext.getCHANNEL());
            dialog.setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        }
    }
    private void toAppStore(){
        // Opens this package's detail page through MarketUtils.
        MarketUtils.launchAppDetail("com.midanor.lcs.zjlcs","");
    }
    /**
     * 检查是否已经是最新版本
     */
    private void updateCheck() {

        loadingDailog = LoadingDailog.createLoadingDialog(this, "检查更新...");
        loadingDailog.show();
        //检查新版本信息
        Constant.clientversion(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any exception while parsing or building the prompt is shown as an update
                // failure. The finally block dismisses the loading dialog on every path, including
                // the early return below.
                try {
                    //相应不为空
                    if (!TextUtils.isEmpty(response.toString())) {
                        ZjVersionInfoBean appVerSion = ZjVersionInfoBean.parse(response);
                        // A non-zero result means the server gave no usable version; its descr is
                        // shown and no comparison is made.
                        if (appVerSion.getResult() != 0) {
                            ToastUtil.showMessage(AboutActiviy.this, appVerSion.getDescr());
                            return;
                        }
                        if (appVerSion != null) {
                            // An update is offered only when the server's version code is strictly
                            // greater than the installed one; an equal or lower code shows the
                            // up-to-date toast.
                            if (appContext.getAppVersionCode() < appVerSion
                                    .getVersioncode()) {
                                final SelectDailog selectDailog = new SelectDailog(AboutActiviy.this);
                                selectDailog.show();
                                //设置消息提示
                                if (StringUtils.isNotEmpty(appVerSion.getDescription())) {
                                    // Release notes are separated by ^, escaped because split
                                    // takes a regex; e.g. "a^b" gives two rows, a and b.
                                    String[] mesarr = appVerSion.getDescription().split("\\^");
                                    for (int i = 0; i < mesarr.length; i++) {
                                        TextView textView = new TextView(AboutActiviy.this);
                                        textView.setTextColor(getResources().getColor(R.color.v_black_title));
                                        textView.setTextSize(13);
                                        textView.setText(mesarr[i]);
                                        selectDailog.ll_message.addView(textView);
                                    }
                                }

                                selectDailog.cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectDailog.dismiss();
                                    }
                                });
                                selectDailog.makesure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectDailog.dismiss();
                                        //Environment.getExternalStorageDirectory()表示sd卡
                                        String downlodpath = Environment.getExternalStorageDirectory()
                                                .getPath();
                                        String saveName = "";
                                        if (TextUtils.isEmpty(saveName)) {
                                            // The APK is saved in a zhongjiulcs folder under the
                                            // external storage root and named by the current
                                            // millisecond time, so each download gets its own
                                            // file.
                                            saveName = downlodpath
                                                    + File.separator + "zhongjiulcs"
                                                    + File.separator
                                                    + System.currentTimeMillis() + ".apk";
                                        }
                                        //下载提示对话框
                                        dialog = new Dialog(AboutActiviy.this);
                                        // Not cancelable, so the user cannot close the progress
                                        // dialog; only the download callbacks dismiss it.
                                        dialog.setCancelable(false);
                                        dialog.setTitle("下载中");
                                        dialog.setContentView(R.layout.download);
                                        progress = (ProgressBar) dialog.findViewById(R.id.progress);
                                        DownloadService.download(appVerSion.getUrl(), saveName, new DownloadService.DownloadListener() {
                                            @Override
                                            public void onCancelled() {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPreDownload() {
                                                dialog.show();
                                                // The maximum is fixed at 100 because downloading
                                                // scales progress to a percentage.
                                                progress.setMax(100);
                                            }

                                            @Override
                                            public void downloading(int max, int progressInt) {
                                                // Float division keeps the fraction before the
                                                // multiply, e.g. 250 of 1000 gives 25; integer
                                                // division would give 0 until the download
                                                // completes.
                                                progress.setProgress((int) (((float) progressInt / max) * 100));
                                            }

                                            @Override
                                            public void downloaded(File saveFile) {
                                                // The downloaded APK is opened for install only
                                                // after the signature check passes; otherwise the
                                                // file is deleted and a failure toast is shown.
                                                if (isSignedLikeThisApp(saveFile)) {
                                                    FileUtil.openFile(AboutActiviy.this, saveFile);
                                                } else {
                                                    saveFile.delete();
                                                    ToastUtil.showMessage(AboutActiviy.this, "更新失败");
                                                }
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void downloadError() {
                                                ToastUtil.showMessage(AboutActiviy.this, "更新失败");
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                            } else {
                                ToastUtil.showMessage(AboutActiviy.this, "已经是最新版本!");
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "更新失败");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the loading dialog and shows a toast; the check is
                // not retried.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * Reads the archive's package info with signatures and rejects it if the info or signatures
     * are missing or empty, or if the package name differs from this app's. It then compares the
     * archive's signature array with the installed package's using Arrays.equals, which checks
     * length, order and each element. Any exception, such as an unreadable file, yields false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The update prompt dialog. Its message container and both buttons are public fields, so
     * updateCheck can add note rows and attach click listeners after show().
     */
    public class SelectDailog extends Dialog {
        public LinearLayout ll_message;
        public TextView cancel;
        public TextView makesure;

        public SelectDailog(Context context) {
            // Uses the dialog_style theme; the views are looked up right after setContentView, so
            // the fields are set before any caller uses them.
            super(context, R.style.dialog_style);

            setContentView(R.layout.dialog_updateversion);
            ll_message = (LinearLayout) this.findViewById(R.id.ll_message);
            cancel = (TextView) this.findViewById(R.id.cancel);
            makesure = (TextView) this.findViewById(R.id.makesure);
        }

    }


}
