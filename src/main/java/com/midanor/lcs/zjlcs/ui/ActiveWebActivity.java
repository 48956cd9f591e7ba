/*
 * Shows a web page named by the "weburl" extra inside a JavaScript-enabled WebView, with
 * pull-to-refresh and a progress bar driven by the page's load progress. Every page load gets the
 * current time appended as a query parameter, and links clicked inside the page are loaded in the
 * same view and remembered in CurrentUrl. loadPager clears cookies and sets IS_CLEAR_HISTORY, so
 * the first page that finishes afterwards wipes the back history. When the activity is opened for
 * notification type 2 with unread messages, setToRead reports them read to the server and resets
 * the stored count.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveWebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set by loadPager and consumed by the next onPageFinished, so a fresh load leaves no back
     * history behind it.
     */
    private boolean IS_CLEAR_HISTORY = false;
    private TextView txtTitle;
    private SwipeRefreshLayout swipe;
    /**
     * Starts as the launching URL and is overwritten by each link followed, so a later loadPager
     * reloads the last page visited.
     */
    private String CurrentUrl;
    private int newMessageCount;
    private int notiType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_web);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        initHeader();
        CurrentUrl = getIntent().getStringExtra("weburl");
        // Defaults mean a plain launch (type 2, count 0) never marks anything read; only a caller
        // passing a positive count triggers setToRead.
        notiType = getIntent().getIntExtra("notifiType", 2);
        newMessageCount = getIntent().getIntExtra("newMessageCount", 0);
        if (notiType == 2 && newMessageCount > 0) {
            setToRead();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        webView = (WebView) findViewById(R.id.web_v);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String url = CurrentUrl;
                if (CurrentUrl.contains("?")) {
                    url += "&" + System.currentTimeMillis();
                } else {
                    url += "?" + System.currentTimeMillis();
                }
                // Refresh reloads whatever page is currently shown; the spinner is stopped in
                // onPageFinished.
                webView.reload();
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);// 可用JS
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipe.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (IS_CLEAR_HISTORY) {
                    IS_CLEAR_HISTORY = false;
                    webView.clearHistory();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Appends the time as a cache-busting parameter, e.g. "page?id=3" becomes
                // "page?id=3&12345" and "page" becomes "page?12345".
                if (url.contains("?")) {
                    url += "&" + System.currentTimeMillis();
                } else {
                    url += "?" + System.currentTimeMillis();
                }
                view.loadUrl(url);
                CurrentUrl = url;

                // Returning true tells the WebView the load was handled here, so the link never
                // leaves this view.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        loadPager();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning child activity triggers a full reload, whatever the request or result
        // code.
        loadPager();
    }

    private void loadPager() {
        String url = CurrentUrl;
        if (CurrentUrl.contains("?")) {
            url += "&" + System.currentTimeMillis();
        } else {
            url += "?" + System.currentTimeMillis();
        }
        IS_CLEAR_HISTORY = true;
        // The sync manager is created before clearing cookies so the older cookie APIs are
        // initialised; each reload therefore starts without cookies.
        CookieSyncManager.createInstance(ActiveWebActivity.this);
        CookieManager.getInstance().removeAllCookie();
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initHeader() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        String headerTitle = getIntent().getStringExtra("headerTitle");
        txtTitle.setText(headerTitle);
        txtTitle.setVisibility(View.VISIBLE);

        ImageView back_imv = (ImageView) findViewById(R.id.back_imv);
        back_imv.setVisibility(View.VISIBLE);
        back_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than stepping back through the WebView's history.
        finish();
    }

    private void setToRead() {
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");

                    // "107" forces a logout; "0" means the server accepted the read marker.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ActiveWebActivity.this);
                        return;
                    }

                    if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                    }else{
                        // Only after the server confirms is the locally stored unread count for
                        // this type set to zero.
                        ZjSQLUtil.getInstance().updateNewMessageCount(notiType,0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(ActiveWebActivity.this, "网络加载失败");
            }
        });
    }
}
