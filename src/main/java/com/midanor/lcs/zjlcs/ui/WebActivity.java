/*
 * Hosts a WebView that loads the URL from the "weburl" extra, with the "title" extra shown in the
 * header until the page reports its own title. loadPager appends the current time to the URL,
 * clears all cookies and loads the page. The IS_CLEAR_HISTORY flag then makes onPageFinished clear
 * history once. A swipe-to-refresh reloads the page and shows the progress bar; the chrome client
 * updates the bar, and onPageFinished hides it along with the refresh spinner.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

public class WebActivity extends BaseActivity {
    /**
     * Points to the most recently created instance; it is public and static.
     */
    public static WebActivity activity;
    private String url;// 网页链接地址
    private WebView webView;
    private ProgressBar progressBar;

    private TextView txtTitle;// 标题TextView
    private SwipeRefreshLayout swipe;// 下拉刷新

    private String title;
    private boolean IS_CLEAR_HISTORY = false;// 是否清除历史记录

    /***
     * @param url
     *            网址
     */
    public static void toActivity(Activity activity, String url) {
        // Starts ActiveWebActivity with the URL under "weburl"; REORDER_TO_FRONT brings an
        // existing instance of that activity forward instead of creating another.
        Intent intent = new Intent(activity, ActiveWebActivity.class);
        intent.putExtra("weburl", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        activity = this;
        url = getIntent().getStringExtra("weburl");
        title = getIntent().getStringExtra("title");
        progressBar = (ProgressBar) findViewById(R.id.progress);
        initHeader();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        webView = (WebView) findViewById(R.id.web_v);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 重新加载
                String refreshUrl = url;

                if (url.contains("?")) {
                    refreshUrl += "&" + System.currentTimeMillis();
                } else {
                    refreshUrl += "?" + System.currentTimeMillis();
                }
                // reload repeats the WebView's current load, so the time stamp added in loadPager
                // stays in the URL.
                webView.reload();
                // 显示进度条
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // 设置
        WebSettings settings = webView.getSettings();

        // 如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript
        settings.setJavaScriptEnabled(true);
        // Replaces the whole default user agent with a custom string that carries the app version
        // name.
        settings.setUserAgentString(";yuntu" + "/" + AppContext.getAppContext().getAppVersionName() + "(android" + ")");
        // 是否显示 vertical scrollbar.
        webView.setVerticalScrollBarEnabled(false);

        // 监听 页面载入事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself, so tapping a link
                // navigates within this view.
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipe.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

                // 是否需要清除历史记录
                if (IS_CLEAR_HISTORY) {
                    // 清除历史
                    IS_CLEAR_HISTORY = false;
                    webView.clearHistory();
                }
            }

        });
        // 监听 进度条
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                // Replaces the title from the intent with the page's own title once the page
                // reports one.
                txtTitle.setText(title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);

            }
        });
        // 加载页面
        loadPager();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPager() {
        String getUrl = url;

        // Example: "a.html" becomes "a.html?<millis>" and "a.html?x=1" becomes
        // "a.html?x=1&<millis>"; the changing stamp makes each load a distinct URL.
        if (url.contains("?")) {
            getUrl += "&" + System.currentTimeMillis();
        } else {
            getUrl += "?" + System.currentTimeMillis();
        }

        // 清除页面的cookie
        IS_CLEAR_HISTORY = true;
        // createInstance sets up cookie syncing before CookieManager is used; removeAllCookie then
        // deletes the cookies of every site, not only this URL.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // 查看HTML的请求路径
        Log.e("weburl", getUrl);
        webView.loadUrl(getUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the intent title in the header and lets the back arrow finish the screen.
     */
    public void initHeader() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);

        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

}
