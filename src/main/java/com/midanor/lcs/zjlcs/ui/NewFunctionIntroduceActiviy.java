/*
 * Shows a bundled HTML page about new features in a WebView under the title 新功能介绍. onCreate finds
 * the WebView, and loadData configures it and then loads the asset URL. The lifecycle callbacks
 * then resume, pause and destroy the WebView along with the activity, turning JavaScript off in
 * onStop and back on in onResume.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

/**
 * 新功能介绍页面
 */
public class NewFunctionIntroduceActiviy extends BaseActivity {

	private WebView wv_new_function;
	/**
	 * Points into the app's assets folder, so the page is read from the installed package rather
	 * than fetched over the network.
	 */
	private String url = "file:///android_asset/index_new_function.html";

	private TextView protocol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfunctionintroduce);
		setHeaderTitle("新功能介绍");
		wv_new_function = (WebView) findViewById(R.id.wv_new_function);
		loadData(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadData(String url) {
		// Every setting is applied before loadUrl at the end, so the first page load already uses
		// them.
		WebSettings settings = wv_new_function.getSettings();

		// 支持JS使用
		settings.setJavaScriptEnabled(true);
		// 允许JS打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		// 设置编码
		settings.setDefaultTextEncodingName("UTF-8");
		// 设置最佳适应(网页适应手机)
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 在WebView内部打开页面
		wv_new_function.setWebViewClient(new WebViewClient());

		// WebChromeClient用来更新进度
		wv_new_function.setWebChromeClient(new WebChromeClient() {
			// Only forwards to the default implementation; no progress is shown anywhere.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// 加载页面
		wv_new_function.loadUrl(url);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onResume() {
		super.onResume();
		// onStop turns JavaScript off, so it has to be turned back on here before the page resumes
		// after being stopped.
		wv_new_function.getSettings().setJavaScriptEnabled(true);
		wv_new_function.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		wv_new_function.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		wv_new_function.getSettings().setJavaScriptEnabled(false);
	}

	@Override
	public void onDestroy() {
		// Hidden and destroyed here as the activity ends; after destroy() this WebView must not be
		// used again.
		wv_new_function.setVisibility(View.GONE);
		wv_new_function.destroy();
		super.onDestroy();
	}

}
