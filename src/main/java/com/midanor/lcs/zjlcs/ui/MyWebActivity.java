/*
 * Opens the page given by the "url" extra in a WebView, with JavaScript and DOM storage turned on
 * and the page fitted to the screen width. A progress bar follows loading until the page finishes.
 * The header shows the "title" extra if there is one, and otherwise the page's own title.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

/**
 * 通用网页: shows the "url" extra in a WebView under the "title" extra.
 */
public class MyWebActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView txtTitle;

    private String url;// 网页地址
    private String title;// 标题, 可为空

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Runs after the extras are read, because initHeader needs the title to decide what to
        // show.
        initHeader();

        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        webView = (WebView) findViewById(R.id.web_webView);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on so that script-driven pages can run; the two
        // viewport settings make a wide page start zoomed out to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the page open in this same WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden when a page finishes, and this also happens for each page
                // opened by links inside it.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows the load progress from 0 to 100 as WebChromeClient reports it.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed in by the caller stays; otherwise the page's own title is shown.
                if (TextUtils.isEmpty(title)) {
                    txtTitle.setText(pageTitle);
                }
            }
        });
        // The bar is made visible before loading starts; onPageFinished hides it again.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void initHeader() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }
        // The header's back icon closes the screen at once, without stepping back through the
        // WebView's history the way the system back key does.
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages opened inside the WebView before closing the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
