/*
 * Shows one approval record, chosen by the "id" extra, and lets the user act on it. onCreate asks
 * the server for both the detail and whether the user has an electronic signature.
 * getApprovalDetail parses the detail into detailBean and fills the key/value rows. It then calls
 * dealWithPersonData to find currentPersonBean and decide whether to show the agree/disagree
 * buttons, builds the isApproving flags, and attaches the approver list adapter. Agree, disagree
 * and revoke all end in doApproval, either directly or through child screens whose results
 * onActivityResult maps back to it. A successful action hides the buttons, reloads the detail and
 * broadcasts a refresh.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyExamineDetailBean;
import com.midanor.lcs.zjlcs.bean.MyExamineDetailItemBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.AlertEditDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 审批详情Activity
 *
 */
public class ApprovalDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private ListAdapter adapter;
	private TextView txtRight;

	/**
	 * Parsed detail response; each successful reload replaces it, and both the adapter and the
	 * ll_click handler read from it.
	 */
	private MyExamineDetailBean detailBean;

	/**
	 * Sent with the detail request and with every approval action; it is 0 when the extra is
	 * absent.
	 */
	private int approvalId;
	/**
	 * Reset to true before each pass that builds isApproving, so at most one entry is flagged per
	 * load.
	 */
	private boolean isFirst = true;// 是否尚未标记出审核中的审批人
	/**
	 * True at start and false after a successful action, so the reload that follows keeps
	 * ll_approval hidden even if the same member is still the pending approver.
	 */
	private boolean isShowButton;// 是否显示审批按钮
	private boolean isCanRevoke;// 是否可以撤销审批

	private LinearLayout ll_approval;
	private LinearLayout ll_contacts;
	private LinearLayout ll_click;
	
	private Button btn_agree, btn_disagree;
	private TextView text_more;
	/**
	 * Indexed like the detail list; true marks the single step shown as "审核中".
	 */
	private ArrayList<Boolean> isApproving;

	private LayoutInflater inflater;

	private LoadingDailog loadingDailog;

	private CheckBox checkbox;
	/**
	 * Set by the agree or disagree button just before useSignature, and also passed to
	 * ElectronicSignatureActivity.
	 */
	private boolean isagree = true;
	/**
	 * Starts false and turns true only when the getsignature reply's "hassignature" string equals
	 * "true"; until that reply arrives, useSignature treats the user as having no signature.
	 */
	private boolean hassignature = false; // 登录是否有电子签名
	/**
	 * Refreshed from the checkbox on every click and forced false for revoke; passed as the first
	 * argument of Api.doApproval.
	 */
	private boolean issignature = true; // 是否使用电子签名 
	/**
	 * These codes tell the child results apart: onActivityResult maps 16 and 18 to status -1 with
	 * the returned remark, and 17 to status 1.
	 */
	private static int REQUEST_AGREESIGNATURE = 17;
	private static int REQUEST_DISAGREE = 16;
	private static int REQUEST_DISAGREESIGNATURE = 18;
	/**
	 * First list entry after index 0 whose isapproval() is false; its getId() is the key sent with
	 * an action, and while it is null doApproval sends nothing.
	 */
	private MyExamineDetailItemBean currentPersonBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approvaldetails);

		approvalId = getIntent().getIntExtra("id", 0);
		isCanRevoke = getIntent().getBooleanExtra("isCanRevoke", false);

		// Set before the first load so that dealWithPersonData may show the buttons.
		isShowButton = true;

		initHeader();

		initView();

		addListener();

		// The detail and signature requests run independently, so their replies can arrive in
		// either order.
		getApprovalDetail();
		Api.getsignature(appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// optString yields an empty string for a missing key, which leaves hassignature
				// false.
				hassignature = response.optString("hassignature").equals("true");
			}
		}, null);

	}

	private void initHeader() {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("审批详情");
		txtRight = (TextView) findViewById(R.id.txt_right);
		txtRight.setText("撤销");
		// Made visible here only when the isCanRevoke extra is true; the listener is attached
		// either way.
		if (isCanRevoke)
			txtRight.setVisibility(View.VISIBLE);
		txtRight.setOnClickListener(this);
	}

	private void initView() {
		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
		listView = (ListView) findViewById(R.id.listview);
		ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
		ll_click = (LinearLayout) findViewById(R.id.ll_click);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		text_more = (TextView) findViewById(R.id.text_more);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
	}

	private void addListener() {
		ll_click.setOnClickListener(this);
		btn_agree.setOnClickListener(this);
		btn_disagree.setOnClickListener(this);
	}
   
	@Override
	public void onClick(View v) {
		// The checkbox is read on every click, so issignature reflects the box at the moment of
		// the action.
		if (checkbox.isChecked()) {
			issignature = true;
		} else {
			issignature = false;
		}
		
		switch (v.getId()) {
		case R.id.txt_right: // 撤销
			// Revoke never uses a signature, whatever the checkbox shows; the dialog's confirm
			// button calls doApproval(-2, "").
			issignature = false;
			SelectCameraDialog dialog = new SelectCameraDialog(this);
			dialog.show();
			break;
		case R.id.btn_agree:
			isagree = true;
			useSignature();
			break;
		case R.id.btn_disagree:
			isagree = false;
			useSignature();
			break;
		case R.id.ll_click:
			// The approval type picks the detail screen: 4, 10004 and 2 parse the key with
			// Integer.valueOf, type 5 passes it as a string, and any other type does nothing.
			if (detailBean.getApprovaltype() == 4) { // 任务
				Intent intent = new Intent(this, MyTaskDetailsActivtiy.class);
				intent.putExtra("taskid", Integer.valueOf(detailBean.getKey()));
				intent.putExtra("timingid", detailBean.getTimingid());
				intent.putExtra("datastatus", 2);
				startActivity(intent);
			} else if (detailBean.getApprovaltype() == 10004) { // 新报备
				Intent intent = new Intent(this,
						NewReportingDetailsActivtiy.class);
				intent.putExtra("taskid", Integer.valueOf(detailBean.getKey()));
				intent.putExtra("timingid", detailBean.getTimingid());
				intent.putExtra("datastatus", 2);
				intent.putExtra("isApproval", true);
				startActivity(intent);
			} else if (detailBean.getApprovaltype() == 2) { // 订单
				Intent intent = new Intent(this, MyOrderDetailActivity2.class);
				// The order id is added only when the key is non-null and non-empty, so an empty
				// key never reaches Integer.valueOf.
				if (null != detailBean.getKey()
						&& !detailBean.getKey().equals("")) {
					intent.putExtra("orderid",
							Integer.valueOf(detailBean.getKey()));
				}
				intent.putExtra("isApproval", true);
				startActivity(intent);
			} else if (detailBean.getApprovaltype() == 5) {
				Intent intent = new Intent(this,
						SteeringRecordDetailActivity.class);
				intent.putExtra("id", String.valueOf(detailBean.getKey()));
				startActivity(intent);
			}
			break;
		}
	}
    /**
     * 电子签名
     */
	private void useSignature(){
		// With a signature wanted and one already on file, or with no signature wanted, agree
		// submits status 1 at once and disagree opens the reason screen. With a signature wanted
		// but none on file, the signature screen opens with code 17 or 18. Example: box ticked,
		// hassignature false, disagree opens ElectronicSignatureActivity with code 18, and its OK
		// result becomes doApproval(-1, remark).
		if(issignature){
			if(hassignature){
				if(isagree){
					doApproval(1, "");
				}else{
					startActivityForResult(new Intent(this,MyExamineDisagreeActivity.class), REQUEST_DISAGREE);
				}
			}else{
				Intent intent=new Intent(this,ElectronicSignatureActivity.class);
				intent.putExtra("isExamine", true);
				intent.putExtra("isagree", isagree);
				if(isagree){
					startActivityForResult(intent, REQUEST_AGREESIGNATURE);
				}else{
					startActivityForResult(intent, REQUEST_DISAGREESIGNATURE);
				}
			}
		}else{
			if(isagree){
				doApproval(1, "");
			}else{
				startActivityForResult(new Intent(this,MyExamineDisagreeActivity.class), REQUEST_DISAGREE);
			}
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK goes on, so a cancelled child screen submits nothing; both disagree paths
		// expect the remark under the "data" extra.
		if(resultCode==RESULT_OK){
			 if(requestCode==REQUEST_DISAGREE){
			    	doApproval(-1, data.getStringExtra("data"));
			    }else if(requestCode==REQUEST_AGREESIGNATURE){
			    	doApproval(1, "");
			    }else if(requestCode==REQUEST_DISAGREESIGNATURE){
			    	doApproval(-1, data.getStringExtra("data"));
			    }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 加载审批详情
	public void getApprovalDetail() {
		// A new dialog is created and stored on each load, so doApproval's later show and dismiss
		// use the latest one.
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();

		Api.getapprovaldetiallist(approvalId, appContext,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject s) {
						try {
							if (TextUtils.isEmpty(s.toString())) {
								return;
							}
							String result = s.getString("result");
							// "107" shows the message and goes back to login, "0" renders the
							// detail, "361" shows a blocking notice, and any other code shows
							// descr as a toast.
							if (result.equals("107")) {
								ToastUtil.showMessage(ApprovalDetailsActivity.this, s.getString("descr"));
								ZjUtils.ExitAndtoLogin(ApprovalDetailsActivity.this);
							} else if (result.equals("0")) {
								// The whole reply is mapped onto MyExamineDetailBean in one step.
								detailBean = MyJsonUtils.jsonToBean(s.toString(), MyExamineDetailBean.class);
								// 分别是 name、title
								ll_contacts.removeAllViews();
								// ll_contacts was cleared just above, so a reload replaces its
								// rows instead of appending to them; each map in getDiccontent
								// gives one item_options row from its "title" and "name".
								if (detailBean.getDiccontent() != null) {
									inflater = LayoutInflater.from(ApprovalDetailsActivity.this);
									for (int i = 0; i < detailBean.getDiccontent().size(); i++) {
										LinearLayout v = (LinearLayout) inflater.inflate(R.layout.item_options, null);
										TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
										TextView tv_value = (TextView) v.findViewById(R.id.tv_value);
										tv_name.setText(detailBean.getDiccontent().get(i).get("title") + "：");
										tv_value.setText(detailBean.getDiccontent().get(i).get("name"));
										// A row is greyed out when its title contains "时间" and its
										// value contains a hyphen.
										if (detailBean.getDiccontent().get(i).get("title").contains("时间") && detailBean.getDiccontent().get(i).get("name").contains("-")) {
											tv_name.setTextColor(getResources().getColor(R.color.new_grey2));
											tv_value.setTextColor(getResources().getColor(R.color.new_grey2));
										}
										// 电话号码高亮显示
										String phoneNumber = ZjUtils.getPhoneNumber(detailBean.getDiccontent().get(i).get("name"));
										// When ZjUtils.getPhoneNumber finds a number, every
										// occurrence of it in the value is wrapped in a coloured
										// font tag and rendered through Html.fromHtml.
										if (!StringUtils.isEmpty(phoneNumber)) {
											tv_value.setText(Html.fromHtml(detailBean.getDiccontent().get(i).get("name").replace(phoneNumber,"<font color='#027cfb'&nbsp;&nbsp;>" + phoneNumber + "</font>")));
										}
										ll_contacts.addView(v);
									}
								}
								// Types 7 and 1 hide text_more; every other type shows it.
								if (detailBean.getApprovaltype() == 7|| detailBean.getApprovaltype() == 1) {
									text_more.setVisibility(View.GONE);
								} else {
									text_more.setVisibility(View.VISIBLE);
								}
								// Runs first so that currentPersonBean and the button visibility
								// come from the fresh detail.
								dealWithPersonData();
								isFirst = true;
								isApproving = new ArrayList<Boolean>();
								for (int i = 0; i < detailBean.getDetiallist().size(); i++) {
									// Flags the first step after index 0 that is not yet approved,
									// unless step 0 reads "撤销审核". Example: [initiator, A approved,
									// B pending, C pending] gives [false, false, true, false]; in
									// a revoked record every flag is false.
									if (i > 0&& isFirst && !detailBean.getDetiallist().get(0).getAuditstatusdesc().equals("撤销审核")) {
										if (!detailBean.getDetiallist().get(i).isapproval()) {
											isApproving.add(i, true);
											isFirst = false;
										} else {
											isApproving.add(i, false);
										}
									} else {
										isApproving.add(i, false);
									}
								}
								// A fresh adapter per load, since getCount reads the current
								// detailBean.
								adapter = new ListAdapter();
								listView.setAdapter(adapter);
							} else if(result.equals("361")){
								// Code 361 hides the link row and shows descr in a disabled edit
								// box; confirming closes the dialog and finishes the activity.
								ll_click.setVisibility(View.GONE);
								AlertEditDialog alertEditDialog=new AlertEditDialog(ApprovalDetailsActivity.this);
								alertEditDialog.setTitle("提示");
								EditText editText=alertEditDialog.getEditText();
								editText.setText(s.getString("descr"));
								editText.setEnabled(false);
								alertEditDialog.setOnPositiveListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertEditDialog.dismiss();
										finish();
									}
								});
								alertEditDialog.setInVisible();
								alertEditDialog.show();
							} else {
								ToastUtil.showMessage(ApprovalDetailsActivity.this, s.getString("descr"));
							}
						} catch (Exception e) {
							// Any exception while parsing or rendering ends here with a generic
							// message.
							ToastUtil.showMessage(appContext, "数据加载失败！");
						} finally {
							// Runs on every path, including the early return for an empty reply.
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures only close the dialog and show a toast; nothing on
						// screen changes.
						loadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
	}

	
	
	/**
	 * Lists the approval steps of detailBean in order, with the initiator at position 0.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailBean.getDetiallist().size();
		}

		@Override
		public Object getItem(int position) {
			return detailBean.getDetiallist().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated once and their children are cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ApprovalDetailsActivity.this).inflate(R.layout.item_approval_details, null);
				viewHolder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
				viewHolder.img_person = (ImageView) convertView.findViewById(R.id.img_person);
				viewHolder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ZjImageLoad.getInstance().loadImage(
					detailBean.getDetiallist().get(position).getImages()+ "?o",
					viewHolder.img_person, 300, R.drawable.img_default);
			viewHolder.tv_person_name.setText(detailBean.getDetiallist().get(
					position).getMembername());
			viewHolder.tv_time.setText(detailBean.getDetiallist().get(position)
					.getAuditdate());

			// The remark line is shown only for a non-null remark; an empty string still shows the
			// line.
			if (detailBean.getDetiallist().get(position).getRemark() != null) {
				viewHolder.tv_remark.setText(detailBean.getDetiallist().get(
						position).getRemark());
				viewHolder.tv_remark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_remark.setVisibility(View.GONE);
			}

			// Row 0 is the initiator: red "撤销审核" when its status text says so, otherwise green
			// "发起申请".
			if (position == 0) {
				if (detailBean.getDetiallist().get(position).getAuditstatusdesc().equals("撤销审核")) {
					viewHolder.img_state.setBackgroundResource(R.drawable.state_diagree);
					viewHolder.tv_state.setTextColor(getResources().getColor(R.color.new_red));
					viewHolder.tv_state.setText("撤销审核");
				} else {
					viewHolder.img_state.setBackgroundResource(R.drawable.state_agree);
					viewHolder.tv_state.setTextColor(getResources().getColor(R.color.new_green));
					viewHolder.tv_state.setText("发起申请");
				}

			} else {
				// For later rows an explicit status wins: 1 is agreed and -1 is refused. Only then
				// does the isApproving flag choose "审核中" over the waiting state with empty text.
				if (detailBean.getDetiallist().get(position).getAuditstatus() == 1) {
					viewHolder.img_state.setBackgroundResource(R.drawable.state_agree);
					viewHolder.tv_state.setTextColor(getResources().getColor(R.color.new_green));
					viewHolder.tv_state.setText("已同意");
				} else if (detailBean.getDetiallist().get(position).getAuditstatus() == -1) {
					viewHolder.img_state.setBackgroundResource(R.drawable.state_diagree);
					viewHolder.tv_state.setTextColor(getResources().getColor(R.color.new_red));
					viewHolder.tv_state.setText("已拒绝");
				} else if (isApproving.get(position)) {
					viewHolder.img_state.setBackgroundResource(R.drawable.state_waitting);
					viewHolder.tv_state.setTextColor(getResources().getColor(R.color.new_orange));
					viewHolder.tv_state.setText("审核中");
				} else {
					viewHolder.img_state.setBackgroundResource(R.drawable.state_waited);
					viewHolder.tv_state.setText("");
				}
			}

			return convertView;
		}

		class ViewHolder {
			
			private ImageView img_state;
			private ImageView img_person;
			
			private TextView tv_person_name;
			private TextView tv_time;
			private TextView tv_state;
			private TextView tv_remark;
		}
	}
	/**
	 * 找出当前待审批的人员，并决定是否显示审批按钮
	 */
	private void dealWithPersonData() {
		// Index 0, the initiator, is never taken as the pending approver.
		for (int i = 0; i < detailBean.getDetiallist().size(); i++) {
			if (i > 0 && !detailBean.getDetiallist().get(i).isapproval()) {
				currentPersonBean = detailBean.getDetiallist().get(i);
				break;
			}
		}

		// When no pending step has been found, the buttons are left as they are.
		if (currentPersonBean == null)
			return;
		// 本人id与正在审批列表人员id一致&&isShowButton
		if (isShowButton && ZjSQLUtil.getInstance().getMemberId().equals(String.valueOf(currentPersonBean.getMemberid())))
			ll_approval.setVisibility(View.VISIBLE);
		else
			ll_approval.setVisibility(View.GONE);
	}
    
	/**
	 * Confirmation dialog for revoking: cancel only closes it, while confirm closes it and sends
	 * status -2.
	 */
	private class SelectCameraDialog extends Dialog {
		private Button make_sure, cancel;
		private TextView text_prompt;

		public SelectCameraDialog(Activity paramActivity) {
			super(paramActivity, R.style.dialog_style);
			setContentView(R.layout.view_dialog_camera);
			make_sure = (Button) findViewById(R.id.makesure);
			cancel = (Button) findViewById(R.id.cancel);
			text_prompt = (TextView) findViewById(R.id.text_prompt);
			text_prompt.setText("你确定要撤销审批吗？");

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			make_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					doApproval(-2, "");
				}
			});

		}
	}


	/**
	 * 审批
	 */
	public void doApproval(int auditstatustype, String remark) {
		// Created here only when no load dialog exists yet.
		if (loadingDailog == null)
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();

		// With no pending step nothing is sent and the dialog is closed again; this holds for
		// revoke too.
		if (currentPersonBean == null) {
			if (loadingDailog.isShowing())
				loadingDailog.dismiss();
			return;
		}
		// The key is the pending step's own id, not its member id.
		int key = currentPersonBean.getId();
		// The status is 1 for agree, -1 for disagree and -2 for revoke; the remark is empty for
		// agree and revoke.
		Api.doApproval(issignature,approvalId, auditstatustype, key, remark,appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject s) {
				loadingDailog.dismiss();
				try {
					if (TextUtils.isEmpty(s.toString())) {
						return;
					}
					String result = s.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(ApprovalDetailsActivity.this, s.getString("descr"));
						ZjUtils.ExitAndtoLogin(ApprovalDetailsActivity.this);
					} else if (result.equals("0")) {
						// Cleared before the reload so that dealWithPersonData hides ll_approval.
						isShowButton = false;
						ToastUtil.showMessage(ApprovalDetailsActivity.this, "操作成功");
						getApprovalDetail();
						// 发送刷新数据广播
						Intent intent = new Intent(MyApprovalManagementActivity.updateKey);
						sendBroadcast(intent);
						// After a successful revoke the revoke button disappears.
						if (auditstatustype == -2)
							txtRight.setVisibility(View.GONE);

						HomeFragment.sendBroadcastMessageReceiver(ApprovalDetailsActivity.this);
						
					} else {
						ToastUtil.showMessage(ApprovalDetailsActivity.this, s.getString("descr"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "数据加载失败！");
				} finally {
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the request is not retried and the screen keeps its current state.
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
}
