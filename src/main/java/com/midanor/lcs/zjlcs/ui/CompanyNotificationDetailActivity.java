/*
 * Shows one company notice handed over by CompanyNoticeActivity. onCreate reads the "headerTitle"
 * and serialized "messageBean" extras first, then sets the header title and fills the views. The
 * title and formatted creation time go into text views. The HTML body is loaded into a WebView
 * with JavaScript enabled and a single-column layout.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.CompanyMessageListItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.TimeDistance;

public class CompanyNotificationDetailActivity extends BaseActivity {

	private TextView messageTitle;
	private TextView createTime;
	private WebView content;
	private String headerTitle;//代表标题
	private CompanyMessageListItemBean messageListItemBean;
	/**
	 * Starts the given activity class from the caller with an empty intent, passing no extras.
	 */
	public static void toActivity(Activity activity,Class clazz){
		activity.startActivity(new Intent(activity,clazz));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_notification_detail);

		Intent intent=getIntent();
		headerTitle = intent.getStringExtra("headerTitle");
		// This extra must be present, because initView reads it without a null check.
		messageListItemBean= (CompanyMessageListItemBean) intent.getSerializableExtra("messageBean");
		initHeader();
		initView();
		initOperate();
	}

	private void initHeader() {
		setHeaderTitle(headerTitle);
	}

	private void initView(){
		messageTitle= textViewById(R.id.messageTitle);
		createTime= textViewById(R.id.createTime);
		content= (WebView) findViewById(R.id.content);

		messageTitle.setText(messageListItemBean.getTitle());
		// Shows an absolute date format, not the relative time used in the list.
		String t = new TimeDistance(messageListItemBean.getCreatetime()).getDataFormat();
		createTime.setText(t);

		// The body is loaded as inline UTF-8 HTML with no base URL.
		content.loadDataWithBaseURL(null, messageListItemBean.getContent(), "text/html", "utf-8", null);

		WebSettings webSettings = content.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 单列排版
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}
	private void initOperate(){
	}
}
