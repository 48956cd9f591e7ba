/*
 * Shows one sale notification. It reads a header title and a SaleMessageListItemBean from the
 * launching Intent, then fills in the title, the formatted creation time and the HTML body in a
 * WebView. onCreate reads the extras before initView runs, because initView dereferences the bean.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.SaleMessageListItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.TimeDistance;

public class SaleNotificationDetailActivity extends BaseActivity{
	
	public static void toActivity(Activity activity,Class clazz) {
		activity.startActivity(new Intent(activity, clazz));
	}
	
	private LoadingDailog loadingDailog;
	private String headerTitle;
	private int notitype;
	private int messageId;
	private SaleMessageListItemBean messageListItemBean;
	
	private ImageView messageImage;
	private TextView messageTitle,createTime;
	private WebView content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_notification_detail);
		
		Intent intent = getIntent();
		headerTitle = intent.getStringExtra("headerTitle");
		// Defaults to 1 for notitype and 0 for messageId when these extras are absent.
		notitype = intent.getIntExtra("notitype",1);
		messageId = intent.getIntExtra("messageId",0);
		// The "messageBean" extra must be present; initView reads it without a null check.
		messageListItemBean = (SaleMessageListItemBean) intent.getSerializableExtra("messageBean");
		initHeader();
		initView();
		initOperate();
	}

	private void initHeader() {
		setHeaderTitle(headerTitle);
	}

	private void initView() {
		messageTitle = textViewById(R.id.messageTitle);
		createTime = textViewById(R.id.createTime);
		content = (WebView) findViewById(R.id.content);
		
		messageTitle.setText(messageListItemBean.getTitle());
		// TimeDistance turns the bean's createtime into the displayed text.
		String time = new TimeDistance(messageListItemBean.getCreatetime()).getDataFormat();
		createTime.setText(time);
		// The content string is loaded as UTF-8 HTML with no base URL.
		content.loadDataWithBaseURL(null, messageListItemBean.getContent(), "text/html", "utf-8", null);
		
		WebSettings webSettings = content.getSettings();
		// SINGLE_COLUMN lays the content out in one column the width of the view.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	private void initOperate() {
		
	}
}
