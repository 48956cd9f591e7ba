/*
 * Builds two fixed lists of report entries, a work group and a sales group, then asks
 * Api.getmemberactionidlist which entries to hide and binds what is left to two grids. Each entry
 * is a map holding a label under "actionid" and a drawable id under "iamgeid". hideReport removes
 * every entry whose label matches a hidden actionid. Once the response is handled, each group's
 * heading is shown only if its list still has entries. A tap on a grid cell switches on that
 * cell's label to open the matching activity, so labels in initData and in the switch must match
 * exactly.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjReportHiddenactionidBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日常报表
 */

public class ReportFormActivity extends BaseActivity {

	private MyGridView mgv_report_work;
	private MyGridView mgv_report_sale;
	private TextView tv_report_work;
	private TextView tv_report_sale;
	/**
	 * Both lists are filled by initData and trimmed in place by hideReport. The adapters wrap
	 * these same list objects.
	 */
	private ArrayList<HashMap<String, Object>> dataListReportWork;
	private ArrayList<HashMap<String, Object>> dataListReportSale;
	/**
	 * Only ever added to while parsing the response; it is never cleared.
	 */
	private List<ZjReportHiddenactionidBean> hideList = new ArrayList<>();
	private LoadingDailog loadingDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportform);
		setHeaderTitle("日常报表");
		// The lists and views must exist before loaddata, because its response handler removes
		// from the lists and writes to the views.
		initData();
		initView();
		loaddata();
	}

	private void loaddata() {
		// A new dialog is created on each call; both the success and the error listener dismiss
		// it.
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();
		Api.getmemberactionidlist("报表", appContext,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						loadingDailog.dismiss();
						try {
							// If the response text is empty, nothing is hidden, but the grids
							// below are still bound with the full lists.
							if (!TextUtils.isEmpty(arg0.toString())) {
								String result = arg0.getString("result");
								// A result of "107" shows descr and calls ZjUtils.ExitAndtoLogin.
								// Any other result that is not "0" only shows descr. On both paths
								// nothing is removed from the lists.
								if (result.equals("107")) {
									ToastUtil
											.showMessage(
													ReportFormActivity.this,
													arg0.getString("descr"));
									ZjUtils.ExitAndtoLogin(ReportFormActivity.this);
								} else if (!result.equals("0")) {
									ToastUtil
											.showMessage(
													ReportFormActivity.this,
													arg0.getString("descr"));
								} else {

									// Example: one hidden entry with actionid "配送分析" leaves the
									// sales list with 9 of its 10 entries.
									JSONArray array = arg0
											.getJSONArray("hiddenactionidlist");
									if (array != null && array.length() > 0) {
										int arraysize = array.length();
										for (int i = 0; i < arraysize; i++) {
											ZjReportHiddenactionidBean bean = ZjReportHiddenactionidBean
													.parse(array
															.getJSONObject(i));
											hideList.add(bean);
											// Runs once per parsed entry over the list built so
											// far; labels removed on an earlier pass no longer
											// match anything, so repeat passes change nothing
											// more.
											hideReport(hideList);
										}
									}
								}
							}
						} catch (Exception e) {

						}
						// Sits after the try, so the grids are bound even when parsing throws part
						// way, using whatever the lists hold at that moment. A group's heading is
						// hidden when every one of its entries was removed, for example both
						// "考勤管理" and "工作执行轨迹".
						if (dataListReportWork.size() > 0) {
							tv_report_work.setVisibility(View.VISIBLE);
							// A new adapter is made on each response, wrapping the list object
							// itself rather than a copy.
							adapterReportWork = new MyGridViewAdapter(
									dataListReportWork);
							mgv_report_work.setAdapter(adapterReportWork);
						} else {
							tv_report_work.setVisibility(View.GONE);
						}

						if (dataListReportSale.size() > 0) {
							adapterReportSale = new MyGridViewAdapter(
									dataListReportSale);
							mgv_report_sale.setAdapter(adapterReportSale);
							tv_report_sale.setVisibility(View.VISIBLE);
						} else {
							tv_report_sale.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error no adapter is set, so both grids stay empty and the
						// headings keep their layout visibility.
						loadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
	}

	/**
	 * Both are assigned only inside loaddata's success listener.
	 */
	private MyGridViewAdapter adapterReportSale;
	private MyGridViewAdapter adapterReportWork;

	private void initView() {
		tv_report_work = (TextView) findViewById(R.id.tv_report_work);
		tv_report_sale = (TextView) findViewById(R.id.tv_report_sale);
		mgv_report_work = (MyGridView) findViewById(R.id.mgv_report_work);
		mgv_report_sale = (MyGridView) findViewById(R.id.mgv_report_sale);
	}

	/**
	 * Sets up 2 work entries and 10 sales entries. The order of the adds is the order the cells
	 * appear in each grid.
	 */
	private void initData() {
		dataListReportWork = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("actionid", "考勤管理");
		// The id is stored boxed as an Integer; getView reads it back through toString and
		// Integer.valueOf.
		map3.put("iamgeid", R.drawable.report_kaoqinguanli);
		dataListReportWork.add(map3);
		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("actionid", "工作执行轨迹");
		map9.put("iamgeid", R.drawable.report_gongzuozhixingguiji);
		dataListReportWork.add(map9);

		dataListReportSale = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("actionid", "订单分析");
		map.put("iamgeid", R.drawable.report_dingdanfenxi);
		dataListReportSale.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("actionid", "任务达成分析");
		map1.put("iamgeid", R.drawable.report_renwudacheng);
		dataListReportSale.add(map1);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("actionid", "配送分析");
		map6.put("iamgeid", R.drawable.report_peisongfenxi);
		dataListReportSale.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("actionid", "产品分析");
		map7.put("iamgeid", R.drawable.report_chanpinfenxi);
		dataListReportSale.add(map7);

		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("actionid", "单品分析");
		map8.put("iamgeid", R.drawable.report_danpinfenxi);
		dataListReportSale.add(map8);

		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("actionid", "赠品分析");
		map11.put("iamgeid", R.drawable.report_zengpinfenxi);
		dataListReportSale.add(map11);

		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("actionid", "拜访分析");
		map10.put("iamgeid", R.drawable.report_xiaoshouchufang);
		dataListReportSale.add(map10);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("actionid", "生动化陈列分析");
		map4.put("iamgeid", R.drawable.report_shengdonghua);
		dataListReportSale.add(map4);

		HashMap<String, Object> map12 = new HashMap<String, Object>();
		map12.put("actionid", "终端分析");
		map12.put("iamgeid", R.drawable.report_zhongduanfenxi);
		dataListReportSale.add(map12);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("actionid", "单店分析");
		map5.put("iamgeid", R.drawable.report_dandianfenxi);
		dataListReportSale.add(map5);

	}

	/**
	 * Goes through the hidden entries, and then each list, from the end backwards, so that
	 * remove(j) never shifts an index still to be visited. Every entry whose label equals the
	 * hidden actionid is removed, duplicates included. A null or empty list leaves both lists as
	 * they are.
	 */
	private void hideReport(List<ZjReportHiddenactionidBean> hideList) {
		if (hideList != null && hideList.size() > 0) {
			for (int i = hideList.size() - 1; i >= 0; i--) {
				for (int j = dataListReportWork.size() - 1; j >= 0; j--) {
					if (dataListReportWork.get(j).get("actionid")
							.equals(hideList.get(i).getActionid())) {
						dataListReportWork.remove(j);
					}
				}

				for (int j = dataListReportSale.size() - 1; j >= 0; j--) {
					if (dataListReportSale.get(j).get("actionid")
							.equals(hideList.get(i).getActionid())) {
						dataListReportSale.remove(j);
					}
				}
			}
		}
	}

	/**
	 * Reads straight from the list it was given, so removals made to that list change what
	 * getCount reports.
	 */
	private class MyGridViewAdapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();

		public MyGridViewAdapter(ArrayList<HashMap<String, Object>> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position itself serves as the item id.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// If the parent already has a child at this position, that child is rebound in place
			// of convertView. Example: asked for position 1 while the grid holds 3 children, it
			// reuses the second child.
			if (parent != null && parent.getChildCount() > position) {
				convertView = parent.getChildAt(position);
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(ReportFormActivity.this)
						.inflate(R.layout.view_navigation_item, null);
				// holder is a single field of the adapter and only has meaning during the current
				// getView call.
				holder = new ViewHolder();
				holder.tv_image = (TextView) convertView
						.findViewById(R.id.tv_image);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Integer.valueOf turns the stored id's text back into the drawable resource id.
			holder.tv_image.setBackgroundResource(Integer
					.valueOf(dataList.get(position).get("iamgeid").toString()));
			holder.tv_name.setText(dataList.get(position).get("actionid")
					.toString());

			// A new listener replaces the old one on each bind. It keeps the position and looks up
			// the label in dataList only when the click happens.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A label that matches no case does nothing when tapped.
					switch (dataList.get(position).get("actionid").toString()) {
					case "考勤管理":
						toActivity(ReportFormActivity.this,
								AttendanceManagementActivity.class);// 考勤管理
						break;
					case "工作执行轨迹":
						toActivity(ReportFormActivity.this,
								VisitMapManagerActivity.class);

						break;

					case "拜访分析":
						toActivity(ReportFormActivity.this,
								AnalysisVisitActivity.class);

						break;
					case "订单报表分析":
						toActivity(ReportFormActivity.this,
								OrderStatementAnalysisActivity.class);

						break;
					case "订单分析":
						toActivity(ReportFormActivity.this,
								AnalysisOrderActivity.class);

						break;
					case "任务达成分析":
						toActivity(ReportFormActivity.this,
								AnalysisTaskFinishActivity.class);

						break;
					case "产品分析":
						toActivity(ReportFormActivity.this,
								AnalysisProductActivity.class);

						break;
					case "单品分析":
						toActivity(ReportFormActivity.this,
								AnalysisSingleProductActivity.class);

						break;
					case "赠品分析":
						toActivity(ReportFormActivity.this,
								AnalysisPresentActivity.class);

						break;
					case "配送分析":
						toActivity(ReportFormActivity.this,
								AnalysisDeliverActivity.class);

						break;
					case "生动化陈列分析":
						toActivity(ReportFormActivity.this,
								AnalysisVividActivity.class);

						break;
					case "终端分析":
						toActivity(ReportFormActivity.this,
								AnalysisStoreActivity.class);

						break;
					case "单店分析":
						toActivity(ReportFormActivity.this,
								AnalysisSingleStoreActivity.class);

						break;
					}
				}
			});

			return convertView;
		}

		private ViewHolder holder;
	}

	/**
	 * Attached to each cell through setTag so that a reused cell finds its two TextViews without
	 * calling findViewById again.
	 */
	private class ViewHolder {
		TextView tv_image;
		TextView tv_name;
	}
}
