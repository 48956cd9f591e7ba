/*
 * Shows a daily work report page in a WebView. onCreate reads the date, member id and request type
 * from the launching Intent. loadData then asks the server for the report and loads the returned
 * url only when result is "0". Links the page opens after the first are not followed; instead they
 * are decoded into a type and three values that open a native detail screen. The page can set a
 * flag and close itself through the localservice bridge, and the flag goes back to the caller as
 * the result.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;

public class ZjWorkDiaryWebActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mToken;
    private String enddate = "";
    private int memberId;
    private int requesttype;

    /**
     * Every value is put as a String. onCreate parses memberId and requesttype with
     * Integer.parseInt, so they must be decimal integers. No enddate extra is set here, so enddate
     * is null for screens opened this way.
     */
    public static void toActivity(Activity context, Class clazz, String date, String memberId, String requesttype, int requestCode) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("date", date);
        intent.putExtra("memberId", memberId);
        intent.putExtra("requesttype", requesttype);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_diary_web);
        // initView runs before loadData so the WebView clients and the bridge are in place before
        // any url loads.
        initView();
        mToken = ZjSQLUtil.getInstance().getToken();
        String s = getIntent().getStringExtra("date");
        enddate = getIntent().getStringExtra("enddate");
        memberId = Integer.parseInt(getIntent().getStringExtra("memberId"));
        requesttype = Integer.parseInt(getIntent().getStringExtra("requesttype"));
        initHeader("日志");
        loadData(s);
    }

    private void initHeader(String title) {
        setHeaderTitle(title);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web_webView);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        //设置适应Html5 的一些方法
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // LOAD_NO_CACHE together with clearCache makes each visit fetch the report again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);// 设置WebView是否使用预览模式加载界面。
        webSettings.setSupportZoom(true);//支持缩放
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        //不保存表单数据
        webSettings.setSaveFormData(false);
        webSettings.setLoadsImagesAutomatically(true);
        // 设置允许JS弹窗
        webSettings.setSupportMultipleWindows(true);
        //数据库缓存功能
        webSettings.setDatabaseEnabled(true);
        // Exposes setLogged and closeWoindow to page scripts under the name localservice; only
        // methods marked @JavascriptInterface are reachable from scripts.
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(this), "localservice");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources on Android 5.0 and later, where the default
            // blocks them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();
            }

            // Per-client flag: only the first intercepted navigation is loaded in the WebView
            // itself.
            private boolean isFisrt = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isFisrt) {
                    view.loadUrl(url);
                    isFisrt = false;
                } else {
                    // Later urls carry a comma list after "str=": type, member id, start time and
                    // end time. Example: str=3,15,a,b opens OrdersDetailActivity with memberid 15,
                    // starttime a and endtime b. The second value must be an integer for
                    // Integer.valueOf.
                    String substring = url.substring(url.indexOf("str=") + 4, url.length());
                    String[] split = substring.split(",");
                    if (split[0].equals("1")) {
                        //打卡详情
                        Intent intent = new Intent(ZjWorkDiaryWebActivity.this, VisitHistoryTable2Activity.class);
                        intent.putExtra("memberid", Integer.valueOf(split[1]));
                        intent.putExtra("starttime", split[2]);
                        intent.putExtra("endtime", split[3]);
                        startActivity(intent);
                    } else if (split[0].equals("2")) {
                        //门店详情
                        Intent intent = new Intent(ZjWorkDiaryWebActivity.this, StoreListActivity.class);
                        intent.putExtra("memberid", Integer.valueOf(split[1]));
                        intent.putExtra("starttime", split[2]);
                        intent.putExtra("endtime", split[3]);
                        startActivity(intent);
                    } else if (split[0].equals("3")) {
                        //订单详情
                        Intent intent = new Intent(ZjWorkDiaryWebActivity.this, OrdersDetailActivity.class);
                        intent.putExtra("memberid", Integer.valueOf(split[1]));
                        intent.putExtra("starttime", split[2]);
                        intent.putExtra("endtime", split[3]);
                        startActivity(intent);
                    } else if (split[0].equals("4")) {
                        //活跃度详情
                        Intent intent = new Intent(ZjWorkDiaryWebActivity.this, VividnessDetailActivity.class);
                        // This screen receives the id under memberId, unlike the lowercase
                        // memberid used by the other three.
                        intent.putExtra("memberId", Integer.valueOf(split[1]));
                        intent.putExtra("starttime", split[2]);
                        intent.putExtra("endtime", split[3]);
                        startActivity(intent);
                    }
                }
                // Returning true stops the WebView from following the url itself, so an unknown
                // type does nothing.
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and is shown again with the current value for any lower
                // progress, such as when a new load starts.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Flag set by the page through setLogged and returned by goBack under the extra "bool"; false
     * until the page sets it.
     */
    private boolean bool;

    public void setBool(boolean bool) {
        this.bool = bool;
    }

    /**
     * Sends RESULT_OK with the flag to the activity that started this one through toActivity's
     * request code, then closes.
     */
    public void goBack() {
        Intent mIntent = new Intent();
        mIntent.putExtra("bool", bool);
        // 设置结果，并进行传送
        this.setResult(Activity.RESULT_OK, mIntent);
        this.finish();
    }

    /**
     * Bridge object registered as localservice; each method forwards to the activity.
     */
    final class DemoJavaScriptInterface {
        ZjWorkDiaryWebActivity activity;

        public DemoJavaScriptInterface(ZjWorkDiaryWebActivity activity) {
            this.activity = activity;

        }

        @JavascriptInterface
        public void setLogged(boolean val) {
            activity.setBool(val);

        }

        @JavascriptInterface
        public void closeWoindow() {
            activity.goBack();

        }
    }

    private void loadData(String date) {
        Api.getdailyreportdetails(appContext, date, enddate, memberId, requesttype, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // An empty response ends here with nothing shown.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result 107 shows the server's descr and sends the user out to the login
                    // screen; any other non-zero result only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjWorkDiaryWebActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjWorkDiaryWebActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjWorkDiaryWebActivity.this, jsonObject.getString("descr"));
                    } else {
                        String urlString = jsonObject.getString("url");
                        mWebView.loadUrl(urlString);
                    }
                } catch (Exception e) {
                    // A missing result, descr or url key ends here with a generic failure message.
                    ToastUtil.showMessage(ZjWorkDiaryWebActivity.this, "获取信息失败");

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Request failures that produce no response only show a network error message.
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
}
