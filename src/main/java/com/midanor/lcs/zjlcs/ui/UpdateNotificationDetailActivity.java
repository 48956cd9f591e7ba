/*
 * Shows one message passed in through the launching intent: its title, its formatted creation time
 * and its HTML body in a WebView. onCreate reads the extras, sets the header title, then builds
 * the view from messageListItemBean. No server call is made, so the "messageBean" extra must carry
 * the full content.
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
import com.midanor.lcs.zjlcs.bean.MessageListItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.TimeDistance;

public class UpdateNotificationDetailActivity extends BaseActivity {

	private WebView content;
	private TextView messageTitle;
	private TextView createTime;
	private ImageView messageImage;

	private String headerTitle;
	private int notitype;
	private MessageListItemBean messageListItemBean;
	private int messageId;
	private LoadingDailog loadingDailog;

	/**
	 * Starts the given activity class from the given activity, with an intent that carries no
	 * extras.
	 */
	public static void toActivity(Activity context, Class class1) {
		Intent intent = new Intent(context, class1);
		context.startActivity(intent);
	}

    public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_update_notification_detail);
		Intent intent = getIntent();
		headerTitle = intent.getStringExtra("headerTitle");
		// A missing notitype extra defaults to 1, and a missing messageId defaults to 0.
		notitype = intent.getIntExtra("notitype",1);
		messageId = intent.getIntExtra("messageId",0);
		// The stored bean is cast to MessageListItemBean, so the sender must put a bean of that
		// type under "messageBean".
		messageListItemBean = (MessageListItemBean) intent.getSerializableExtra("messageBean");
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
		String time = new TimeDistance(messageListItemBean.getCreatetime()). getDataFormat();
		createTime.setText(time);
		// With a null base URL, the HTML body is rendered as given, encoded as UTF-8.
		content.loadDataWithBaseURL(null, messageListItemBean.getContent(),
				"text/html", "utf-8", null);
		WebSettings webSettings = content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	private void initOperate() {

	}
}
