/*
 * Shows a sales visit analysis screen where the user picks a period, a department and a display
 * mode from pop-up lists, then sees the fetched report as a two-column table or as a pie chart
 * with a colour legend. onCreate builds the views and fills the fixed period and mode lists, then
 * requests the department list. When that list arrives, its first entry is selected and the first
 * report is loaded. Each selector TextView keeps its chosen id in its tag, and every report
 * request reads all three tags. The parsed report lives in analysisbean, which feeds both the
 * table adapter and the pie chart.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjSalesVistiAnalysisBean;
import com.midanor.lcs.zjlcs.bean.ZjSalesVistiAnalysisRowsBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesVisitAnalysisActivity extends BaseActivity implements View.OnClickListener {

	private TextView text_time;
	private TextView text_company;
	private TextView text_mode;
	private ListView mylistview;
	private PieChartView chart;
	/**
	 * Rebuilt from scratch by generateData on every successful report load.
	 */
	private PieChartData data;

	private GridView gv_color_name ;  //用来显示颜色和name对应关系的view
	private List<HashMap<String,Object>> nameAndcolorList ;  //每一个饼一个颜色及name
	
	/**
	 * Label flags for the pie chart; the pop-up item click resets all three to false, and
	 * generateData then flips hasLabelForSelected before building the chart data.
	 */
	private boolean hasLabels = false;
	private boolean hasLabelsOutside = false;
	private boolean hasLabelForSelected = false;

	private List<ZjBaseSelectBean> timeList = new ArrayList<ZjBaseSelectBean>();
	private List<ZjBaseSelectBean> showTypeList = new ArrayList<ZjBaseSelectBean>();
	private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();

	/**
	 * Starts as an empty bean so the table adapter has something to read before any report
	 * arrives; each successful load replaces it.
	 */
	private ZjSalesVistiAnalysisBean analysisbean = new ZjSalesVistiAnalysisBean();
	private ListAdapter adapter;

	/**
	 * View type ids returned by ListAdapter.getItemViewType: the single header line versus the
	 * data lines.
	 */
	private final int LIST_HEADER = 0;
	private final int LIST_ROWS = 1;
	/**
	 * Only one pop-up exists at a time; getPopWindow replaces it on every selector tap, and its
	 * item listener dismisses whatever this field holds.
	 */
	private ListPopupWindow popWindow;
	private LoadingDailog loadingDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be found before listeners are attached and before loaddata
		// writes defaults into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesvisitanalysis);
		setHeader();
		initView();
		addlistner();
		loaddata();
	}

	private void addlistner() {
		text_time.setOnClickListener(this);
		text_company.setOnClickListener(this);
		text_mode.setOnClickListener(this);
	}

	/**
	 * Fills the fixed period list (ids 0 to 3) and mode list (ids 0 and 1), selects the first of
	 * each, then fetches the department list asynchronously.
	 */
	private void loaddata() {
		ZjBaseSelectBean timeBean0 = new ZjBaseSelectBean();
		timeBean0.setName("昨日");
		timeBean0.setId(0);
		timeList.add(timeBean0);
		ZjBaseSelectBean timeBean1 = new ZjBaseSelectBean();
		timeBean1.setName("本周");
		timeBean1.setId(1);
		timeList.add(timeBean1);
		ZjBaseSelectBean timeBean2 = new ZjBaseSelectBean();
		timeBean2.setName("本月");
		timeBean2.setId(2);
		timeList.add(timeBean2);
		ZjBaseSelectBean timeBean3 = new ZjBaseSelectBean();
		timeBean3.setName("上月");
		timeBean3.setId(3);
		timeList.add(timeBean3);
		// The id goes into the tag because loadAnalysisData callers cast the tags to Integer, so
		// every selector needs a tag before a report can be requested.
		text_time.setText(timeList.get(0).getName());
		text_time.setTag(timeList.get(0).getId());

		ZjBaseSelectBean showMode0 = new ZjBaseSelectBean();
		showMode0.setName("明细表");
		showMode0.setId(0);
		showTypeList.add(showMode0);
		ZjBaseSelectBean showMode1 = new ZjBaseSelectBean();
		showMode1.setName("统计图");
		showMode1.setId(1);
		showTypeList.add(showMode1);
		text_mode.setText(showTypeList.get(0).getName());
		text_mode.setTag(showTypeList.get(0).getId());

		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();
		Api.mydeps(appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}

					// Result "0" means success, "107" shows the message and calls
					// ZjUtils.ExitAndtoLogin, and any other code only shows the returned
					// description.
					String result = response.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(SalesVisitAnalysisActivity.this,
								response.getString("descr"));
						ZjUtils.ExitAndtoLogin(SalesVisitAnalysisActivity.this);
					} else if (!result.equals("0")) {

						ToastUtil.showMessage(SalesVisitAnalysisActivity.this,
								response.getString("descr"));
					} else {
						// Each element of "list" becomes one department choice, appended in server
						// order.
						JSONArray rowsArray = response.getJSONArray("list");
						int len = rowsArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject jobj = rowsArray.getJSONObject(i);
							ZjBaseSelectBean selectbean = ZjBaseSelectBean
									.parse(jobj);
							companyList.add(selectbean);
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "数据加载失败！");
				} finally {
					// The finally block runs on every path, including the early return and the
					// error-code branches, so the dialog is always dismissed here.
					loadingDailog.dismiss();
					// With no departments, text_company keeps a null tag, and the pop-up listener
					// then skips report reloads.
					if (companyList.size() == 0) {

						return;
					}
					text_company.setText(companyList.get(0).getName());
					text_company.setTag(companyList.get(0).getId());

					// The first report is requested only after a department id exists, using the
					// defaults set above.
					loadAnalysisData((Integer) text_time.getTag(),
							(Integer) text_mode.getTag(),
							(Integer) text_company.getTag(),"");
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

	private void initView() {
		text_time = (TextView) findViewById(R.id.text_time);
		text_company = (TextView) findViewById(R.id.text_company);
		text_mode = (TextView) findViewById(R.id.text_mode);
		mylistview = (ListView) findViewById(R.id.mylistview);
		chart = (PieChartView) findViewById(R.id.chart);
		gv_color_name = (GridView) findViewById(R.id.gv_color_name);

		adapter = new ListAdapter();
		mylistview.setAdapter(adapter);
	}

	private void setHeader() {
		setHeaderTitle("销售出访分析");
	}

	@Override
	public void onClick(View v) {
		// Each selector opens a pop-up over its own option list; the show call is guarded because
		// ListPopupWindow needs API level 11.
		switch (v.getId()) {
		case R.id.text_time:
			getPopWindow(text_time, timeList);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				popWindow.show();
			}
			break;
		case R.id.text_company:
			getPopWindow(text_company, companyList);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				popWindow.show();
			}
			break;
		case R.id.text_mode:
			getPopWindow(text_mode, showTypeList);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				popWindow.show();
			}
			break;
		}
	}

	/**
	 * Builds a modal list pop-up anchored under the tapped TextView, sized to twice its current
	 * width. A choice writes the name into the text and the id into the tag, then reloads the
	 * report if a department is known.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindow(final TextView textView,
			final List<ZjBaseSelectBean> list) {
		popWindow = new ListPopupWindow(this);
		NewPopAdapter adapter = new NewPopAdapter(this, list);
		popWindow.setAdapter(adapter);
		popWindow.setAnchorView(textView);
		int width = textView.getWidth();
		popWindow.setWidth(width * 2);
		popWindow.setModal(true);
		popWindow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int po,
							long arg3) {
						// The position indexes the same list given to the adapter, so the chosen
						// bean's name and id stay in step.
						textView.setText(list.get(po).getName());
						textView.setTag(list.get(po).getId());
						popWindow.dismiss();
						if (text_company.getTag() != null) {
							loadAnalysisData((Integer) text_time.getTag(),
									(Integer) text_mode.getTag(),
									(Integer) text_company.getTag(),"");
						}
						// Resetting the flags here means the toggle in generateData turns
						// label-on-select back on when the new report arrives.
						hasLabelForSelected =false;
					    hasLabels = false;
					    hasLabelsOutside = false;
						// Only the mode selector changes visibility: id 0 shows the table, id 1
						// shows the chart and its legend grid.
						if (textView.getId() == R.id.text_mode) {
							if (showTypeList.get(po).getId() == 0) {
								mylistview.setVisibility(View.VISIBLE);
								chart.setVisibility(View.GONE);
								gv_color_name.setVisibility(View.GONE);
							} else if (showTypeList.get(po).getId() == 1) {
								mylistview.setVisibility(View.GONE);
								chart.setVisibility(View.VISIBLE);
								gv_color_name.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * Fetches one report for the given period, mode and department, and stores it in analysisbean.
	 * On success it also rebuilds the pie chart, then refreshes the table.
	 */
	private void loadAnalysisData(int datetype, int displayMode, int depID,String cusType) {
		final LoadingDailog dialog = LoadingDailog.createLoadingDialog(this, "加载中...");
		dialog.show();
		// The Api method takes the department id first, then period and mode, then a fixed 0 and
		// the customer type; every caller here passes an empty customer type.
		Api.getreportstatisticslist(depID, datetype, displayMode, 0,cusType,
				appContext, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}

							String result = response.getString("result");
							if (result.equals("107")) {
								ToastUtil.showMessage(
										SalesVisitAnalysisActivity.this,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(SalesVisitAnalysisActivity.this);
							} else if (!result.equals("0")) {
								ToastUtil.showMessage(
										SalesVisitAnalysisActivity.this,
										response.getString("descr"));
							} else {
								analysisbean = ZjSalesVistiAnalysisBean
										.parse(response);
								// Rows are parsed only when the report has header names; otherwise
								// the freshly parsed bean is used as returned.
								if (analysisbean.getHeader().size() > 0) {
									List<List<ZjSalesVistiAnalysisRowsBean>> rows = new ArrayList<List<ZjSalesVistiAnalysisRowsBean>>();
									JSONArray rowsArray = response
											.getJSONArray("rows");
									// "rows" is an array of arrays; each inner array becomes one
									// table line of cell beans.
									for (int i = 0; i < rowsArray.length(); i++) {
										List<ZjSalesVistiAnalysisRowsBean> row = new ArrayList<ZjSalesVistiAnalysisRowsBean>();
										JSONArray rowArray = rowsArray
												.getJSONArray(i);
										for (int j = 0; j < rowArray.length(); j++) {
											JSONObject jobj = rowArray
													.getJSONObject(j);
											ZjSalesVistiAnalysisRowsBean rowbean = ZjSalesVistiAnalysisRowsBean
													.parse(jobj);
											row.add(rowbean);
										}
										rows.add(row);
									}
									analysisbean.setRows(rows);
									// The chart is rebuilt whichever mode is selected, so
									// switching to chart mode later shows current data without a
									// new request.
									generateData(rows);
								}
							}

						} catch (Exception e) {
							ToastUtil.showMessage(appContext, "数据加载失败！");
						} finally {
							// The table is refreshed even after an error, so it redraws from
							// whatever analysisbean now holds.
							dialog.dismiss();
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
	}

	/**
	 * Turns each report row into one pie slice, using cell 0 as the name and cell 1 as the numeric
	 * value. It also records each slice's random colour with its name for the legend grid.
	 */
	private void generateData(List<List<ZjSalesVistiAnalysisRowsBean>> rows) {

		List<SliceValue> values = new ArrayList<SliceValue>();
		nameAndcolorList = new ArrayList<HashMap<String,Object>>();
		if (rows.size() > 0) {
			for (int i = 0; i < rows.size(); i++) {

				String nameStr = rows.get(i).get(0).getValue();
				// Cell 1 must hold a parseable number; otherwise Float.valueOf throws, and the
				// caller's catch shows the load-failed toast.
				float value = Float.valueOf(rows.get(i).get(1).getValue());
				HashMap<String,Object> nameAndcolor = new HashMap<String,Object>();
				int color = ChartUtils.pickColor();
				nameAndcolor.put("name", nameStr);
				nameAndcolor.put("color", color);
				nameAndcolorList.add(nameAndcolor);

				SliceValue sliceValue = new SliceValue(value, color);
				// The label is the name, a space, then the value and unit: name "A", value "12",
				// unit "u" gives "A 12u".
				sliceValue.setLabel(nameStr + " "
						+ rows.get(i).get(1).getValue()
						+ rows.get(i).get(1).getUnit());
				values.add(sliceValue);
			}
		}

		// After the pop-up reset this goes from false to true, so labels show only for the tapped
		// slice.
		hasLabelForSelected = !hasLabelForSelected;
		chart.setValueSelectionEnabled(hasLabelForSelected);

		if (hasLabelForSelected) {
			hasLabels = false;
			hasLabelsOutside = false;

			if (hasLabelsOutside) {
				chart.setCircleFillRatio(0.7f);
			} else {
				chart.setCircleFillRatio(1.0f);
			}
		}

		// Labels are shown only on selection, because the branch above turned the other two flags
		// off.
		data = new PieChartData(values);
		data.setHasLabels(hasLabels);
		data.setHasLabelsOnlyForSelected(hasLabelForSelected);
		data.setHasLabelsOutside(hasLabelsOutside);
		chart.setPieChartData(data);
		
		
		//显示  颜色   name对应关系gv
		MyGridAdapter gvadapter = new MyGridAdapter(SalesVisitAnalysisActivity.this, nameAndcolorList);
		// The legend list is in slice order, so each colour swatch matches its slice.
		gv_color_name.setAdapter(gvadapter);

	}

	/**
	 * Shows the report as an optional header line followed by one line per row. Each line reads
	 * analysisbean directly, so the adapter needs only notifyDataSetChanged after a load.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A two-name header and three rows give 1 + 3 = 4 lines.
			int count = 0;
			if (analysisbean.getHeader() != null
					&& analysisbean.getHeader().size() != 0) {
				count++;
			}
			if (analysisbean.getRows() != null
					&& analysisbean.getRows().size() != 0) {
				count += analysisbean.getRows().size();
			}

			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			if (analysisbean.getHeader() != null
					&& analysisbean.getHeader().size() != 0) {
				if (position == 0) {
					return LIST_HEADER;
				}
			}
			return LIST_ROWS;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup arg2) {
			int type = getItemViewType(position);
			if (type == LIST_HEADER) {
				// A fresh layout is inflated on each call.
				itemView = LayoutInflater.from(appContext).inflate(
						R.layout.listview_salesvisitanalysis_header_item, null);
				TextView text_header1 = (TextView) itemView
						.findViewById(R.id.text_header1);
				TextView text_header2 = (TextView) itemView
						.findViewById(R.id.text_header2);

				if (analysisbean.getHeader() != null
						&& analysisbean.getHeader().size() > 0) {
					// A one-name header fills only the first column; otherwise the first two names
					// are used.
					if (analysisbean.getHeader().size() == 1) {
						text_header1.setText(analysisbean.getHeader().get(0));
					} else {
						text_header1.setText(analysisbean.getHeader().get(0));
						text_header2.setText(analysisbean.getHeader().get(1));
					}
				}

			} else {
				itemView = LayoutInflater.from(appContext).inflate(
						R.layout.listview_salesvisitanalysis_row_item, null);
				TextView text_column1 = (TextView) itemView
						.findViewById(R.id.text_column1);
				final TextView text_column2 = (TextView) itemView
						.findViewById(R.id.text_column2);

				// getPosition maps the list position to a row index: with a header, position 2
				// reads row 1.
				if (analysisbean.getRows() != null
						&& analysisbean.getRows().get(getPosition(position))
								.size() != 0) {
					if (analysisbean.getRows().get(getPosition(position))
							.size() == 1) {
						if (analysisbean
								.getRows()
								.get(getPosition(position))
								.get(0)
								.getValue() != null) {
							text_column1.setText(""
									+ analysisbean.getRows()
											.get(getPosition(position)).get(0)
											.getValue());
						}
					} else {
						if (analysisbean
								.getRows()
								.get(getPosition(position))
								.get(0)
								.getValue() != null) {
							text_column1.setText(""
									+ analysisbean.getRows()
											.get(getPosition(position)).get(0)
											.getValue());
						}
						if (analysisbean
								.getRows()
								.get(getPosition(position))
								.get(1)
								.getValue() != null) {
							text_column2.setText(""
									+ analysisbean.getRows()
											.get(getPosition(position)).get(1)
											.getValue());
							// The second cell's parm decides whether that cell is clickable.
							final String parm = analysisbean.getRows()
									.get(getPosition(position)).get(1)
									.getParm();
							if(!StringUtils.isEmpty(parm)){
								
								// A tap opens the pie chart screen for this row, passing the
								// current period, mode and department ids and texts along with
								// parm.
								text_column2.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										SalesVisitAnalysisPieChartActivity.toActivity(SalesVisitAnalysisActivity.this, (Integer) text_time.getTag(),
												(Integer) text_mode.getTag(),
												(Integer) text_company.getTag(),
												parm,
												text_time.getText().toString(),
												text_company.getText().toString());
									}
								});
							}
						}
					}
				}

			}

			return itemView;
		}

		/**
		 * Subtracts one when the header line occupies position 0.
		 */
		private int getPosition(int position) {
			if (analysisbean.getHeader() != null
					&& analysisbean.getHeader().size() > 0) {
				return position - 1;
			} else {
				return position;
			}
		}
	}
	
	
	// 用来显示漂亮的饼图name 和color对应
	private class MyGridAdapter extends BaseAdapter {
		/**
		 * Inflater taken from the context given at construction; getView returns null if it is
		 * missing.
		 */
		private LayoutInflater layoutInflater ;
		private List<HashMap<String,Object>> nameAndcolorList ;

		/**
		 * Keeps the caller's list reference, so the adapter shows that exact name/colour list.
		 */
		public MyGridAdapter(Context context,List<HashMap<String,Object>> nameAndcolorList) {
			this.nameAndcolorList = nameAndcolorList;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return nameAndcolorList.size();
		}

		@Override
		public Object getItem(int position) {
			return nameAndcolorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Each call inflates a new swatch-and-name item.
			if (layoutInflater != null) {
				view = layoutInflater.inflate(R.layout.item_name_color, null);
				TextView tv_color = (TextView) view.findViewById(R.id.tv_color);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				//把颜色填充上去
				tv_color.setBackgroundColor(Integer.valueOf(nameAndcolorList.get(position).get("color").toString()));
				//把名字填充上去
				if (nameAndcolorList.get(position).get("name")!=null) {
					// A missing name leaves that text view empty while still showing the colour.
					tv_name.setText(nameAndcolorList.get(position).get("name").toString());
				}
				
			}
			// One legend entry per pie slice, in the same order.
			return view;
		}

	}
	
	
	
}
