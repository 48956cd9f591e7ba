/*
 * Shows a member's avatar, name and phone from Intent extras and loads the order's operation log
 * through Api.getOrderLog into a list of entries with their times. Each entry's text has its first
 * phone number and first ¥ amount wrapped in coloured HTML font tags, and entries that contain a
 * phone number open the dialer when tapped. A loading dialog is shown before the request and
 * dismissed in both the success and error listeners. A result of "0" fills the list, "107" shows
 * the message and exits to login, and any other result shows the server's descr.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OperationDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 操作详情
 */
public class OperateDetailActivity extends BaseActivity {

	@ViewInject(R.id.img_product_icon)
	private ImageView img_product_icon;
	@ViewInject(R.id.tv_phone_number)
	private TextView tv_phone_number;
	@ViewInject(R.id.tv_menmber_name)
	private TextView tv_menmber_name;
	@ViewInject(R.id.lv_operation_list)
	private ListView lv_operation_list;

	private LoadingDailog loadingDailog;

	private int orderid;
	private String membername;
	private String memberphonenumber;
	private String memberavatar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operatedetail);
		x.view().inject(this);
		Intent intent = getIntent();
		orderid = intent.getIntExtra("orderid",0);
		membername = intent.getStringExtra("membername");
		memberphonenumber = intent.getStringExtra("memberphonenumber");
		memberavatar = intent.getStringExtra("memberavatar");
		initHeader();

		ZjImageLoad.getInstance().loadImage(memberavatar,img_product_icon,10,R.drawable.application_person);
		tv_menmber_name.setText(membername);
		tv_phone_number.setText(memberphonenumber);
		loadData();
	}

	private void initHeader() {
		setHeaderTitle("操作详情");
	}

	private void loadData() {
		// Created once and reused if loadData runs again.
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(OperateDetailActivity.this, "加载中...");
		}
		loadingDailog.show();
		Api.getOrderLog(orderid, appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try{
					// The early return still passes through the finally block, so the dialog is
					// dismissed.
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					String result = response.getString("result");
					// After showing descr, ZjUtils.ExitAndtoLogin receives this activity.
					if (result.equals("107")) {
						ToastUtil.showMessage(OperateDetailActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(OperateDetailActivity.this);
					} else if (result.equals("0")) {
						// Each successful load builds a new adapter over the parsed list rather
						// than updating an existing one.
						ArrayList<OperationDetailBean> operationList = (ArrayList<OperationDetailBean>)MyJsonUtils.jsonToListClass(response.getString("list"), OperationDetailBean.class);
						ListAdapter adapter = new ListAdapter(operationList);
						lv_operation_list.setAdapter(adapter);
					} else {
						ToastUtil.showMessage(OperateDetailActivity.this, response.getString("descr"));
					}
				}catch(JSONException e){
					ToastUtil.showMessage(OperateDetailActivity.this, "加载失败");
				}finally {
					// Runs on every path of onResponse, including the early return and the JSON
					// failure.
					loadingDailog.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showMessage(OperateDetailActivity.this, "网络异常");
				loadingDailog.dismiss();
			}
		});

	}

	/**
	 * Binds each OperationDetailBean to a row that shows its content and datetime and draws
	 * connector lines between rows.
	 */
	private class ListAdapter extends BaseAdapter {

		ArrayList<OperationDetailBean> operationList;

		public ListAdapter( ArrayList<OperationDetailBean> operationList){
			this.operationList = operationList;
		}

		@Override
		public int getCount() {
			return operationList.size();
		}

		@Override
		public Object getItem(int i) {
			return operationList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row position doubles as the id.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			MyViewHolder viewHolder;
			// View-holder reuse: a new row is inflated and injected only when no recycled view is
			// given; otherwise the holder stored in its tag is used.
			if(view == null){
				view = LayoutInflater.from(OperateDetailActivity.this).inflate(R.layout.item_operation_detail,null);
				viewHolder = new MyViewHolder();
				x.view().inject(viewHolder,view);
				view.setTag(viewHolder);
			}else{
				viewHolder = (MyViewHolder)view.getTag();
			}

			String content = operationList.get(i).getContent();
			final String phoneNumber = ZjUtils.getPhoneNumber(content);
			String money = getMoney(content);
			// String.replace wraps every occurrence of the matched number text, not only the
			// first.
			if(!phoneNumber.equals("")){
				String numbers = "<font color='#027cfb'>"+phoneNumber+"</font>";
				content = content.replace(phoneNumber,numbers);
			}
			if(!money.equals("")){
				String monies = "<font color='#ff4559'>"+money+"</font>";
				content = content.replace(money,monies);
			}
			// Html.fromHtml turns the inserted font tags into coloured spans.
			viewHolder.tv_operation_content.setText(Html.fromHtml(content));
			viewHolder.tv_operation_time.setText(operationList.get(i).getDatetime());
			// A recycled row can carry the previous row's dial listener, so the listener is reset
			// to null when this entry has no phone number.
			if(!phoneNumber.equals("")){
				viewHolder.tv_operation_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					}
				});
			}else{
				viewHolder.tv_operation_content.setOnClickListener(null);
			}
			// Hides the upper line on the first row and the lower line on the last; a single-entry
			// list shows neither.
			if(i == 0){
				viewHolder.line_top.setVisibility(View.GONE);
			}else{
				viewHolder.line_top.setVisibility(View.VISIBLE);
			}
			if(i == operationList.size()-1){
				viewHolder.line_bottom.setVisibility(View.GONE);
			}else{
				viewHolder.line_bottom.setVisibility(View.VISIBLE);
			}
			return view;
		}

		private class MyViewHolder{
			@ViewInject(R.id.tv_operation_content)
			private TextView tv_operation_content;
			@ViewInject(R.id.tv_operation_time)
			private TextView tv_operation_time;
			@ViewInject(R.id.line_top)
			private View line_top;
			@ViewInject(R.id.line_bottom)
			private View line_bottom;
		}
	}

	@Event(value = R.id.btn_callphone)
	private void call(View view){
		// Dials the member phone passed in the Intent, not a number found in the log.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + memberphonenumber));
		startActivity(intent);
	}

	/**
	 * Returns the first match of the pattern in content, or "" when there is none, which getView
	 * treats as "nothing to colour".
	 */
	public String getMoney(String content){
		// Matches "¥", one or more digits, any single character, then exactly two digits; for
		// example "¥12.50" and "¥5.00" both match.
		String regEx=  "(¥[0-9]*[0-9].[0-9][0-9])";
		String money = "";
		Matcher matcher = Pattern.compile(regEx).matcher(content);
		if(matcher.find()){
			money = matcher.group(0);
		}
		return money;
	}
}
