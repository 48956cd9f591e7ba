/*
 * Screen for creating or editing a competing-promotion record. A bean passed in the intent fills
 * the form; without one, a blank bean is tied to the current visit's store id. Three pick lists
 * (type, intensity, organizer) come from the cached common-info object or, if the cache is empty,
 * from the server. Each picked item puts its name in a TextView's text and its id in the view's
 * tag, and checkData reads both back into the bean before commit posts it. In every server reply
 * shown, result "107" sends the user back to login and "0" means success.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjCompetingPromotionBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditCompetitiveActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Form fields. For the three selection fields the text holds the display name and the tag
	 * holds the id, and checkData needs both.
	 */
	private TextView edit_activitycontent, text_starttime, text_endtime,
			text_promotiontype, text_promotionefforts, text_activesponsor;

	private String mToken;

	private List<ZjBaseSelectBean> typelist = new ArrayList<ZjBaseSelectBean>();

	private List<ZjBaseSelectBean> efflist = new ArrayList<ZjBaseSelectBean>();

	private List<ZjBaseSelectBean> sponlist = new ArrayList<ZjBaseSelectBean>();

	/**
	 * The bean being saved. loadData swaps in the intent's bean when one is passed, and checkData
	 * copies each validated field into it.
	 */
	private ZjCompetingPromotionBean mPromotioninfo= new ZjCompetingPromotionBean();

	/**
	 * True only when an existing bean arrived, so the edited bean is returned to the caller in the
	 * result intent.
	 */
	private boolean backMark=false;

	private ListPopupWindow popWindow;

	private LoadingDailog mLoadingDailog;

	/**
	 * Starts the screen so that its result comes back to the caller's onActivityResult under
	 * requestCode; the bean travels as the "bean" serializable extra that loadData reads.
	 */
	public static void toActivityForResult(int requestCode,Activity activity, Class classz, ZjCompetingPromotionBean bean) {
		Intent intent = new Intent(activity, classz);
		intent.putExtra("bean", bean);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before addListener and loadData, because both use the view fields and
		// setData writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcompetitive);
		initHeader();
		initView();
		addListener();
		loadData();
	}

	private void loadData() {
		ZjCompetingPromotionBean promotionbean = (ZjCompetingPromotionBean) getIntent()
				.getSerializableExtra("bean");

		if(promotionbean!=null){
			mPromotioninfo= promotionbean;
			setData();
			backMark=true;
		}else {
			// New record: the store id comes from the current visit task held by appContext.
			mPromotioninfo.setStoreid(appContext.getVisitTaskMsg().getStoreid());
		}
		mToken = ZjSQLUtil.getInstance().getToken();

		// On a cache hit the lists are filled at once; on a miss they stay empty until
		// loadCommonData's reply arrives, so a popup opened before then shows nothing.
		ZjCommonInfoBean bean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
		if(bean==null){
			loadCommonData();
		}else {
			typelist.addAll(bean.getPromotiontypelist());
			efflist.addAll(bean.getPromotionintensitylist());
			sponlist.addAll(bean.getComcompetitorlist());
			// The sentinel entry must be appended after the competitors each time sponlist is
			// filled, so that it stays the last item.
			supplement();
		}
	}

	/**
	 * Tags get the stored ids here, so checkData's getTag().toString() also works for fields the
	 * user never re-picks.
	 */
	private void setData() {
		edit_activitycontent.setText(mPromotioninfo.getTitle());
		text_starttime.setText(ZjUtils.formatStrTime(mPromotioninfo.getStartdate()));
		text_endtime.setText(ZjUtils.formatStrTime(mPromotioninfo.getEnddate()));
		text_promotiontype.setText(mPromotioninfo.getTypename());
		text_promotiontype.setTag(mPromotioninfo.getType());
		text_promotionefforts.setText(mPromotioninfo.getIntensityname());
		text_promotionefforts.setTag(mPromotioninfo.getIntensity());
		text_activesponsor.setText(mPromotioninfo.getOrganizername());
		text_activesponsor.setTag(mPromotioninfo.getOrganizerid());
	}

	/**
	 * The id -1 marks the "add new company" row; getPopWindow checks for it and opens the add
	 * dialog instead of selecting it.
	 */
	private void supplement(){
		ZjBaseSelectBean bean = new ZjBaseSelectBean();
		bean.setId(-1);
		bean.setName("添加新公司...");
		sponlist.add(bean);
	}

	private void loadCommonData() {
		Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(),appContext,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString()))
								return;
							String result = response.getString("result");
							if(result.equals("107")){
								ToastUtil.showMessage(EditCompetitiveActivity.this, response.getString("descr"));
								ZjUtils.ExitAndtoLogin(EditCompetitiveActivity.this);
							}else if (result.equals("0")) {
								ZjCommonInfoBean bean = ZjCommonInfoBean.parse(response);
								typelist.addAll(bean.getPromotiontypelist());
								efflist.addAll(bean.getPromotionintensitylist());
								sponlist.addAll(bean.getComcompetitorlist());
								supplement();
								// Stores the parsed common info so later openings skip the
								// request, and addOrginterface reads it back from here.
								SPUtils.getInstance().setCache("cache_common", bean);
							} else {
								ToastUtil.showMessage(EditCompetitiveActivity.this, response.getString("descr"));
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});

	}

	private void addListener() {
		text_starttime.setOnClickListener(this);
		text_endtime.setOnClickListener(this);
		text_promotiontype.setOnClickListener(this);
		text_promotionefforts.setOnClickListener(this);
		text_activesponsor.setOnClickListener(this);
	}

	private void initHeader() {
		setHeaderTitle("竞品活动");
		TextView textView = (TextView) this.findViewById(R.id.txt_right);
		textView.setText("保存");
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(this);
	}

	private void initView() {
		edit_activitycontent = (TextView) findViewById(R.id.edit_activitycontent);
		text_starttime = (TextView) findViewById(R.id.text_starttime);
		text_endtime = (TextView) findViewById(R.id.text_endtime);
		text_promotiontype = (TextView) findViewById(R.id.text_promotiontype);
		text_promotionefforts = (TextView) findViewById(R.id.text_promotionefforts);
		text_activesponsor = (TextView) findViewById(R.id.text_activesponsor);
	}

	@Override
	public void onClick(View v) {
		// Dispatches the save button in the header and the five form fields to their pickers.
		switch (v.getId()) {
			case R.id.txt_right:
				commit();
				break;
			case R.id.text_starttime://选择开始日期
				// Both date pickers open at the shared dateAndTime calendar. After a start date is
				// picked, the end picker therefore opens on that same date.
				new DatePickerDialog(EditCompetitiveActivity.this, startDateSetListener,
						dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.text_endtime://选择结束日期
				new DatePickerDialog(EditCompetitiveActivity.this, endDateSetListener,
						dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.text_promotiontype:
				getPopWindow(text_promotiontype, typelist);
				// ListPopupWindow needs API level 11 (Honeycomb), matching the @TargetApi on
				// getPopWindow.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;
			case R.id.text_promotionefforts:
				getPopWindow(text_promotionefforts, efflist);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;
			case R.id.text_activesponsor:
				getPopWindow(text_activesponsor, sponlist);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;
		}
	}

	/*
     * 日期选择
     */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * Formats picked dates as year-month-day. Calendar months are zero-based, so monthOfYear 2 and
	 * dayOfMonth 5 print as "-03-05".
	 */
	DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	// 设置开始日期
	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// Writes the picked day into the shared calendar before formatting. The end listener
			// does the same, so each choice becomes the starting point of the next dialog.
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			text_starttime.setText(fmtDate.format(dateAndTime.getTime()));
		}
	};
	// 设置结束日期
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			text_endtime.setText(fmtDate.format(dateAndTime.getTime()));
		}
	};
	/*
	 * 类型选择popwindow
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) public void getPopWindow(final TextView textview,final List<ZjBaseSelectBean> list) {
		// A new popup is built on each click from the current list, so items loaded after onCreate
		// appear. Modal mode makes a touch outside dismiss it, and the width is set to match the
		// anchor field.
		popWindow = new ListPopupWindow(this);
		NewPopAdapter mAdapter = new NewPopAdapter(this, list);
		popWindow.setAdapter(mAdapter);
		popWindow.setAnchorView(textview);
		int width = textview.getWidth();
		popWindow.setWidth(width);
		popWindow.setModal(true);
		popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Picking the sentinel opens the add dialog and leaves the field's current text
				// and tag as they were.
				if(list.get(position).getId()==-1){
					showCloseShopDialog();
				}else {
					textview.setText(list.get(position).getName());
					textview.setTag(list.get(position).getId());
				}
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Checks the fields in screen order and stops at the first empty or invalid one. Fields
	 * checked before the failure are already written into mPromotioninfo, and the user then sees a
	 * toast.
	 */
	private boolean checkData() {
		String content = edit_activitycontent.getText().toString();
		if (content.trim().length() == 0) {
			showMessage("活动内容不能为空");
			return false;
		}
		mPromotioninfo.setTitle(content);

		String starttime = text_starttime.getText().toString();
		if (starttime.trim().length() == 0) {
			showMessage("起始时间不能为空");
			return false;
		}
		mPromotioninfo.setStartdate(starttime);

		String endtime = text_endtime.getText().toString();
		if (endtime.trim().length() == 0) {
			showMessage("结束时间不能为空");
			return false;
		}
		// ZjUtils.contrastDate decides the order of the two date strings; a false result rejects
		// the save.
		if(!ZjUtils.contrastDate(starttime,endtime)){
			showMessage("结束时间不能小于开始时间");
			return false;
		}
		mPromotioninfo.setEnddate(endtime);

		String promotiontype = text_promotiontype.getText().toString();
		if (promotiontype.trim().length() == 0) {
			showMessage("促销类型不能为空");
			return false;
		}
		// The tag may be an Integer from a pick or whatever value setData set; toString turns
		// either into the string the bean stores.
		mPromotioninfo.setType(text_promotiontype.getTag().toString());
		mPromotioninfo.setTypename(promotiontype);

		String promotionefforts = text_promotionefforts.getText().toString();
		if (promotionefforts.trim().length() == 0) {
			showMessage("促销力度不能为空");
			return false;
		}
		mPromotioninfo.setIntensity(text_promotionefforts.getTag().toString());
		mPromotioninfo.setIntensityname(promotionefforts);

		String activesponsor = text_activesponsor.getText().toString();
		if (activesponsor.trim().length() == 0) {
			showMessage("活动发起方不能为空");
			return false;
		}
		mPromotioninfo.setOrganizerid(text_activesponsor.getTag().toString());
		mPromotioninfo.setOrganizername(activesponsor);
		return true;
	}

	private void showMessage(String text) {
		ToastUtil.showMessage(this, text);
	}

	private void commit() {
		if (!checkData())
			return;

		// The loading dialog is dismissed in both the success and error listeners, so it closes
		// whatever the reply.
		mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		mLoadingDailog.show();
		JSONArray array = new JSONArray();
		// An empty JSONArray goes with the bean's JSON as the second request argument.
		Api.setcompetingpromotion(mToken, array, mPromotioninfo.toJSON(), appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString()))
								return;
							String result = response.getString("result");
							if(result.equals("107")){
								ToastUtil.showMessage(EditCompetitiveActivity.this, response.getString("descr"));
								ZjUtils.ExitAndtoLogin(EditCompetitiveActivity.this);
							}else if (result.equals("0")) {
								// When editing, the updated bean goes back under the same "bean"
								// key the launcher used; a new record returns only RESULT_OK.
								if (backMark) {
									Intent data = new Intent();
									data.putExtra("bean", mPromotioninfo);
									setResult(RESULT_OK, data);
								} else {
									setResult(RESULT_OK);
								}
								finish();
							}
							else {
								ToastUtil.showMessage(EditCompetitiveActivity.this, response.getString("descr"));
							}
						} catch (Exception e) {
							ToastUtil.showMessage(EditCompetitiveActivity.this, "保存失败");
						} finally {
							// The finally block also runs on the early return for an empty reply,
							// so the dialog still closes then.
							mLoadingDailog.dismiss();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});



	}

	private AddOrgDialog dialog;

	/**
	 * Created on first use and reused after that, so the text typed in the remark box stays
	 * between openings.
	 */
	private void showCloseShopDialog() {
		if (dialog == null) {
			dialog = new AddOrgDialog(this);
		}
		dialog.show();
	}

	private class AddOrgDialog extends Dialog {

		private Button makeSure, cancel;
		private EditText remark;

		public AddOrgDialog(Context context) {
			super(context, R.style.dialog_style);
			setContentView(R.layout.dialog_add_org);
			remark = (EditText) findViewById(R.id.remark);
			makeSure = (Button) findViewById(R.id.makesure);
			cancel = (Button) findViewById(R.id.cancel);

			makeSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// dialog is the outer field, which holds this same instance. The dialog closes
					// before the request starts, so the loading dialog replaces it.
					dialog.dismiss();
					addOrginterface(remark.getText().toString());
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 * Sends the typed name as it stands, even an empty one; the server's reply decides whether it
	 * is accepted.
	 */
	private void addOrginterface(final String name) {
		mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		mLoadingDailog.show();
		Api.addcompetitor(mToken,name,appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString()))
						return;
					String result = response.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(EditCompetitiveActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(EditCompetitiveActivity.this);
					} else if (result.equals("0")) {
						// The new id comes from the server. It is set on the sponsor field as an
						// Integer tag, which checkData later reads back as its decimal string.
						int id= response.getInt("competitorid");
						text_activesponsor.setText(name);
						text_activesponsor.setTag(id);

						ZjBaseSelectBean bean= new ZjBaseSelectBean();
						bean.setId(id);
						bean.setName(name);
						// Rebuilds sponlist from the cached competitor list plus the new entry.
						// Clearing first and then calling supplement again leaves one sentinel at
						// the end instead of two, and the cache is written back so later screens
						// see the new company.
						ZjCommonInfoBean commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
						commonbean.getComcompetitorlist().add(bean);
						sponlist.clear();
						sponlist.addAll(commonbean.getComcompetitorlist());
						supplement();
						SPUtils.getInstance().setCache("cache_common", commonbean);
					} else {
						ToastUtil.showMessage(EditCompetitiveActivity.this, response.getString("descr"));
					}
				} catch (Exception e) {
					ToastUtil.showMessage(EditCompetitiveActivity.this, "添加失败");
				} finally {
					mLoadingDailog.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error also closes the loading dialog, because the finally block above
				// runs only when a reply arrives.
				mLoadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

}
