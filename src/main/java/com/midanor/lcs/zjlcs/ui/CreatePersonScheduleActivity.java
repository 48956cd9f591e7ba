/*
 * Creates or edits a private schedule entry: the user fills in a title, start and end times, a
 * remark, a reminder and a repeat rule, and commit() sends them to the server. onCreate reads the
 * launch extras and, in edit mode, initEditData preloads the screen and fields from the passed
 * bean. The reminder and repeat choices come back from two child screens through onActivityResult
 * as display strings. commit() maps those strings to aheadminutes, loopmode and interval just
 * before sending. The server's result code then decides whether the screen closes, the user is
 * sent to login, or the server message is shown.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.PrivateAgendaInfoBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreatePersonScheduleActivity extends BaseActivity {

	@ViewInject(R.id.tv_visit_plan_mark_sum)
	private TextView tv_visit_plan_mark_sum;
	@ViewInject(R.id.tv_time_start)
	private TextView tv_time_start;
	@ViewInject(R.id.tv_time_end)
	private TextView tv_time_end;
	@ViewInject(R.id.tv_visit_person)
	private TextView tv_visit_person;
	@ViewInject(R.id.tv_visit_warm)
	private TextView tv_visit_warm;
	@ViewInject(R.id.tv_visit_repeat)
	private TextView tv_visit_repeat;
	@ViewInject(R.id.tv_visit_finish_repeat_time)
	private TextView tv_visit_finish_repeat_time;
	@ViewInject(R.id.et_visit_plan_mark)
	private EditText et_visit_plan_mark;
	@ViewInject(R.id.et_visit_plan_name)
	private EditText et_visit_plan_name;
	@ViewInject(R.id.ll_visit_finish_repeat)
	private LinearLayout ll_visit_finish_repeat;
	/**
	 * Request codes let onActivityResult tell which child screen returned; each result updates
	 * only its own selection.
	 */
	private static final int REQUEST_CODE_WARM = 18; // 提醒选择界面的requestcode
	private static final int REQUEST_CODE_REPEAT = 19; // 重复选择界面的requestcode
	/**
	 * The display string is also the key that commit() switches on to derive aheadminutes. It is
	 * passed to SelectWarmActivity so that screen can show the current choice.
	 */
	private String selectWarm = "不提醒";// 提醒界面选择的返回字段
	private String selectRepeat = "不重复";// 重复界面选择的返回字段
	/**
	 * Day numbers picked in the repeat screen. They are passed back to that screen for
	 * preselection, and commit() copies them unchanged into the intervals JSON array.
	 */
	private ArrayList<Integer> selectRepeatNumList = new ArrayList<Integer>();// 重复界面选择的返回字段list
	private LoadingDailog loadingDailog;
	
	/**
	 * Integer.MAX_VALUE marks a schedule with no repeat; commit() sets 2 for daily, 0 for weekly
	 * and biweekly, and 1 for monthly.
	 */
	private int loopmode=Integer.MAX_VALUE;//重复类型
	/**
	 * Starts at 1. commit() writes 2 for 每双周 and 1 for the other repeat types. Edit mode loads the value from the bean.
	 */
	private int interval=1;//周期
	/**
	 * Integer.MAX_VALUE marks no reminder. Positive values are minutes before the start and
	 * negative values minutes before the end; for example 结束前1小时 gives -60.
	 */
	private int aheadminutes=Integer.MAX_VALUE;//提醒时间
	private boolean isedit;
	private int scheduleid;
	private int timingid;
	private PrivateAgendaInfoBean privateAgendaInfoBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_person_schedule);
		x.view().inject(this);
		setHeaderLeftText();
		setHeaderRightGrayOrBulue("完成",et_visit_plan_name);
		// The extras must be read before initHeader and initEditData, because both depend on
		// isedit and the bean.
		isedit=getIntent().getBooleanExtra("isedit", false);
		scheduleid=getIntent().getIntExtra("scheduleid", 0);
		timingid=getIntent().getIntExtra("timingid", 0);
		// Only initEditData uses the bean, and it reads it without a null check, so an edit launch
		// needs the "bean" extra.
		privateAgendaInfoBean=(PrivateAgendaInfoBean) getIntent().getSerializableExtra("bean");
		initHeader();
		initData();
		if(isedit){
			initEditData();
		}
	}
	
	/**
	 * Copies the bean into both the views and the backing fields, so commit() resends the stored
	 * reminder and repeat values when the user leaves them untouched.
	 */
	private void initEditData() {
		et_visit_plan_name.setText(privateAgendaInfoBean.getTitle());
		tv_time_start.setText(ZjUtils.getFormateDate2(privateAgendaInfoBean.getRepeatstarttime()));
		tv_time_end.setText(ZjUtils.getFormateDate2(privateAgendaInfoBean.getRepeatendtime()));
		et_visit_plan_mark.setText(privateAgendaInfoBean.getRemark());
		selectWarm=privateAgendaInfoBean.getAheaddesc();
		tv_visit_warm.setText(selectWarm);
		aheadminutes = privateAgendaInfoBean.getAheadminutes();
		selectRepeat=privateAgendaInfoBean.getRepeatdesc();
		selectRepeatNumList = privateAgendaInfoBean.getDaynumberlist();
		tv_visit_repeat.setText(selectRepeat);
		loopmode= privateAgendaInfoBean.getLoopmode();
		interval=privateAgendaInfoBean.getInterval();
		// The repeat-end row is shown only for repeating schedules, the same rule onActivityResult
		// applies.
		if(!selectRepeat.equals("不重复")){
			ll_visit_finish_repeat.setVisibility(View.VISIBLE);
		}
		// The first ten characters are the yyyy-MM-dd part of the global end time, the same format
		// setFinishRepeat writes. The value needs at least ten characters.
		tv_visit_finish_repeat_time.setText(privateAgendaInfoBean.getGlobalendtime().substring(0, 10));
		
	}
	
	private void initHeader() {
		if(isedit){
			setHeaderTitle("编辑私人日程");
		}else{
			setHeaderTitle("新建私人日程");
		}
	}

	private void initData() {
		et_visit_plan_mark.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int i, int j, int k) {
			}

			public void beforeTextChanged(CharSequence s, int i, int j, int k) {
			}

			public void afterTextChanged(Editable s) {
				// The counter turns grey3 when the remark is empty and grey1 otherwise, and always
				// shows the current character count.
				if (et_visit_plan_mark.getText().length() == 0) {
					tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey3));
				} else {
					tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey1));
				}
				tv_visit_plan_mark_sum.setText(String.valueOf(et_visit_plan_mark.getText().toString().length()));
			}
		});
	}

	/**
	 * 完成
	 * @param v
	 */
	@Event(value = R.id.title_button_right)
	private void finishVisitPlan(View v) {
		commit();
	}


	/**
	 * 选择日程类型
	 * @param v
	 */
	@Event(value = R.id.iv_back)
	private void selectSchedule(View v) {
		// Back button: closes the screen without saving anything.
		finish();
	}

	/**
	 * 选择开始时间
	 * @param v
	 */
	@Event(value = R.id.rl_time_start)
	private void selectStartTime(View v) {
		DatePickDialog dialog = new DatePickDialog(this);
		// 设置类型
		dialog.setType(DateType.TYPE_ALL);
		// 设置消息体的显示格式
		dialog.setMessageFormat("yyyy-MM-dd HH:mm");
		// 设置选择回调
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override
			public void onSure(Date date, String dateString) {
				// The start text is formatted with ZjUtils.dateFormat rather than the dialog's
				// dateString; commit() reads this text back as starttime.
				tv_time_start.setText(ZjUtils.dateFormat.format(date));
			}
		});
		dialog.show();
	}

	/**
	 * 选择结束时间
	 * @param v
	 */
	@Event(value = R.id.rl_time_end)
	private void selectEndTime(View v) {
		DatePickDialog dialog = new DatePickDialog(this);
		// 设置类型
		dialog.setType(DateType.TYPE_ALL);
		// 设置消息体的显示格式
		dialog.setMessageFormat("yyyy-MM-dd HH:mm");
		// 设置选择回调
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override
			public void onSure(Date date, String dateString) {
				tv_time_end.setText(ZjUtils.dateFormat.format(date));
			}
		});
		dialog.show();
	}

	/**
	 * 选择提醒
	 * @param v
	 */
	@Event(value = R.id.rl_visit_warm)
	private void setWarm(View v) {
		Intent intent = new Intent(this, SelectWarmActivity.class);
		intent.putExtra("selectWarm", selectWarm);
		startActivityForResult(intent, REQUEST_CODE_WARM);
	}

	/**
	 * 选择重复
	 * @param v
	 */
	@Event(value = R.id.rl_visit_repeat)
	private void setRepeat(View v) {
		Intent intent = new Intent(this, SelectRepeatActivity.class);
		intent.putExtra("selectRepeat", selectRepeat);
		// The current day list is sent so the repeat screen can preselect it.
		intent.putExtra("selectRepeatNumList", selectRepeatNumList);
		startActivityForResult(intent, REQUEST_CODE_REPEAT);
	}

	/**
	 * 重复结束时间
	 * @param v
	 */
	@Event(value = R.id.rl_visit_finish_repeat_time)
	private void setFinishRepeat(View v) {
		DatePickDialog dialog = new DatePickDialog(this);
		// 设置类型
		dialog.setType(DateType.TYPE_YMD);
		// 设置消息体的显示格式
		dialog.setMessageFormat("yyyy-MM-dd");
		// 设置选择回调
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override
			public void onSure(Date date, String dateString) {
				// The dialog's yyyy-MM-dd string is stored as is, and commit() sends it as
				// repeatendtime.
				tv_visit_finish_repeat_time.setText(dateString);
			}
		});
		dialog.show();
	}

	/**
	 * 回调接收方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen returns a result other than RESULT_OK, so earlier selections
		// stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_WARM:
				selectWarm = data.getStringExtra("selectWarm");
				tv_visit_warm.setText(selectWarm);
				break;

			case REQUEST_CODE_REPEAT:
				selectRepeat = data.getStringExtra("selectRepeat");
				tv_visit_repeat.setText(selectRepeat);
				// The day list is replaced wholesale by whatever the repeat screen sends back.
				selectRepeatNumList = (ArrayList<Integer>) data.getSerializableExtra("selectRepeatNumList");
				if (selectRepeat.equals("不重复")) {
					ll_visit_finish_repeat.setVisibility(View.GONE);
				} else{
					ll_visit_finish_repeat.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	/**
	 * 新建私人日程/编辑日程接口
	 */
	private void commit() {
		String title=et_visit_plan_name.getText().toString().trim();
		String remark=et_visit_plan_mark.getText().toString().trim();
		// The title is checked first, so an empty title stops the commit before any other
		// validation or request runs.
		if(title.equals("")){
			ToastUtil.showMessage(appContext, "请填写私人日程名称");
			return;
		}
		// The member array holds a single entry for the current user. A JSONException is only
		// printed, so the request then goes out with whatever the array holds.
		JSONArray json_memberinfo = new JSONArray();
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("memberid",ZjSQLUtil.getInstance().getMemberId());
			jsonObject1.put("membername",ZjSQLUtil.getInstance().getUserInfo().getRealname());
			json_memberinfo.put(jsonObject1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(tv_time_start.getText().toString().equals("")){
			ToastUtil.showMessage(appContext, "请选择开始时间");
			return;
		}
		// "\\n" is the two-character text backslash-n, not a line break, so only that literal
		// sequence is removed.
		String starttime=tv_time_start.getText().toString().replace("\\n", "");
		if(tv_time_end.getText().toString().equals("")){
			ToastUtil.showMessage(appContext, "请选择结束时间");
			return;
		}
		String endtime=tv_time_end.getText().toString().replace("\\n", "");
		//提醒
		switch (selectWarm) {
		case "不提醒":
			aheadminutes=Integer.MAX_VALUE;
			break;
		case "开始前10分钟":
			aheadminutes=10;
			break;
		case "开始前1小时":
			aheadminutes=60;
			break;
		case "开始前2小时":
			aheadminutes=120;
			break;
		case "开始前1天":
			aheadminutes=1440;
			break;
		case "结束前10分钟":
			aheadminutes=-10;
			break;
		case "结束前1小时":
			aheadminutes=-60;
			break;
		case "结束前2小时":
			aheadminutes=-120;
			break;
		case "结束前1天":
			aheadminutes=-1440;
			break;
		}
		//重复类型
		int type=-1;
		// An unmatched repeat string leaves type at -1, which falls to default, so loopmode and
		// interval keep their earlier values.
		switch (selectRepeat) {
		case "不重复":
			type=0;
			break;
		case "每天":
			type=1;
			break;
		case "每周":
			type=2;
			break;
		case "每双周":
			type=3;
			break;
		case "每月":
			type=4;
			break;
		}
		// Worked example: 每双周 gives type 3, which sets loopmode 0 and interval 2, meaning weekly
		// with a two-week step. Case 0 resets only loopmode, so interval keeps its last value.
		switch (type) {
		case 0:
			loopmode=Integer.MAX_VALUE;
			break;
		case 1:
			loopmode=2;
			interval=1;
			break;
		case 2:
			loopmode=0;
			interval=1;
			break;
		case 3:
			loopmode=0;
			interval=2;
			break;
		case 4:
			loopmode=1;
			interval=1;
			break;

		default:
			break;
		}
		// A non-repeating schedule uses its own end time as the repeat end. A repeating one
		// requires a chosen repeat-end date and stops with a toast without it.
		String repeatendtime=endtime;
		if(loopmode!=Integer.MAX_VALUE){
			if(tv_visit_finish_repeat_time.getText().toString().equals("")){
				ToastUtil.showMessage(appContext, "请选择结束重复时间");
				return;
			}
			repeatendtime=tv_visit_finish_repeat_time.getText().toString();
		}
		JSONArray intervals = new JSONArray();
		// An empty list leaves intervals as an empty JSON array.
		if (selectRepeatNumList.size() > 0) {
			for (int i = 0; i < selectRepeatNumList.size(); i++) {
				intervals.put(selectRepeatNumList.get(i));
			}
		}
		// The loading dialog is created once and reused on later commits.
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		if(isedit){
			// Edit mode also sends scheduleid and timingid from the launch extras; the other
			// parameters match the create call.
			Api.updateschedule(title, scheduleid, timingid, json_memberinfo, starttime, repeatendtime, starttime, endtime, remark, loopmode, interval, aheadminutes, intervals, appContext,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						loadingDailog.dismiss();
						try {
							// An empty response returns at once, and the finally block still
							// closes the loading dialog.
							if(TextUtils.isEmpty(response.toString())){
								return;
							}
							String result = response.getString("result");
							// Result "107" shows the server message and sends the user to login,
							// "0" means success, and any other code shows the server's descr.
							if (result.equals("107")) {
								ToastUtil.showMessage(CreatePersonScheduleActivity.this,response.getString("descr"));
								ZjUtils.ExitAndtoLogin(CreatePersonScheduleActivity.this);
							} else if(result.equals("0")){
								ToastUtil.showMessage(appContext, "编辑成功");
								finish();
								// Besides closing this screen, AppManager also closes any open
								// PrivateAgendaDetailsActivtiy.
								AppManager.getAppManager().finishActivity(PrivateAgendaDetailsActivtiy.class);
							}else{
								ToastUtil.showMessage(CreatePersonScheduleActivity.this,response.getString("descr"));
							}
						} catch (Exception e) {
							ToastUtil.showMessage(appContext, "失败");
						}finally{
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
		}else{
			Api.createprivateschedule(title, json_memberinfo, starttime, repeatendtime, starttime, endtime, remark, loopmode, interval, aheadminutes, intervals, appContext,new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					loadingDailog.dismiss();
					try {
						if(TextUtils.isEmpty(response.toString())){
							return;
						}
						String result = response.getString("result");
						if (result.equals("107")) {
							ToastUtil.showMessage(CreatePersonScheduleActivity.this,response.getString("descr"));
							ZjUtils.ExitAndtoLogin(CreatePersonScheduleActivity.this);
						} else if(result.equals("0")){
							// The name "私人日程" makes CreateSuccessActivity show the schedule labels
							// and link to the schedule screens.
							Intent intent = new Intent(CreatePersonScheduleActivity.this,CreateSuccessActivity.class);
							intent.putExtra("name", "私人日程");
							startActivity(intent);
							finish();
							// The type-selection screen is also closed, so it is not left on the
							// back stack.
							AppManager.getAppManager().finishActivity(SelectScheduleTypeActivity.class);
						}else{
							ToastUtil.showMessage(CreatePersonScheduleActivity.this,response.getString("descr"));
						}
					} catch (Exception e) {
						ToastUtil.showMessage(appContext, "失败");
					}finally{
						loadingDailog.dismiss();
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingDailog.dismiss();
					ToastUtil.showMessage(appContext, "网络异常");
				}
			});
		}
		
	}


}
