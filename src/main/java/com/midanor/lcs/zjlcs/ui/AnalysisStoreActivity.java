/*
 * Shows a store analysis screen: five count labels and three pie charts, each with a colour legend
 * grid, filled from one server request filtered by a department id and a member id. onCreate
 * starts the department list request and the chart request back to back, and both show and dismiss
 * the same loadingDailog field. Tapping the company or personnel label opens a popup over the
 * matching in-memory list. A pick updates the filter ids, may refresh the personnel list from the
 * server, and reloads the charts. Both lists put an id-0 entry named 全部 ahead of any server rows.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.AnalysisStoreBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 终端分析
 * */
public class AnalysisStoreActivity extends BaseActivity implements View.OnClickListener
{
	private ScrollView						sv_contains;
	private LinearLayout					ll_content_contains;
	
	/**
	 * Last parsed chart response; replaced whole on each successful getChartData call.
	 */
	private AnalysisStoreBean				storeBean;
	
	private TextView						tv_company, tv_personnel;
	private TextView						tv_store_total_count, tv_store_closed_count, tv_new_add_day, tv_new_add_month, tv_new_add_year;
	private PieChartView					chart_pie_first, chart_pie_second, chart_pie_third;
	private MyGridView						mgv_instruction_pie_first, mgv_instruction_pie_second, mgv_instruction_pie_third;
	private MyGridAdapter					myGridAdapter;
	
	/**
	 * Department filter sent to getStoreAnalysis and getmemberbydep; 0 is the 全部 entry.
	 */
	private int								depId				= 0;
	
	/**
	 * Member filter sent to getStoreAnalysis; reset to 0 whenever the department changes.
	 */
	private int								memberId			= 0;
	
	/**
	 * Backs the company popup; loadCompanyData appends to it, so it is filled once per activity.
	 */
	private List<ZjBaseSelectBean>			companyList			= new ArrayList<ZjBaseSelectBean>();
	
	/**
	 * Backs the personnel popup; getMember and the 全部 department branch rebuild it in place, so a
	 * popup built later sees the new rows.
	 */
	private List<ZjBaseSelectBean>			personnelList		= new ArrayList<ZjBaseSelectBean>();
	
	/**
	 * Rebuilt on every label tap by getPopWindow; onClick shows the instance just built.
	 */
	private ListPopupWindow					popWindow;
	
	/**
	 * Created in loadCompanyData and shared with getMember and getChartData, so any finished
	 * request dismisses it.
	 */
	private LoadingDailog					loadingDailog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_store);
		
		initHeader();
		initView();
		addListener();
		
		// Both requests start here without waiting on each other; the first chart load uses depId
		// 0 and memberId 0.
		loadCompanyData();
		
		getChartData();
	}
	
	private void initHeader()
	{
		setHeaderTitle("终端分析");
		
		TextView txt_right = (TextView) findViewById(R.id.txt_right);
		txt_right.setText("明细表");
	}
	
	private void loadCompanyData()
	{
		// Must be created before getChartData runs, or getChartData makes its own.
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();
		
		Api.mydeps(appContext, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					if (TextUtils.isEmpty(response.toString()))
					{
						return;
					}
					String result = response.getString("result");
					// Result "107" shows the server's descr and hands off to
					// ZjUtils.ExitAndtoLogin; any other non-"0" result only shows descr.
					if (result.equals("107"))
					{
						ToastUtil.showMessage(AnalysisStoreActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(AnalysisStoreActivity.this);
						return;
					}
					if (!result.equals("0"))
					{
						ToastUtil.showMessage(AnalysisStoreActivity.this, response.getString("descr"));
						return;
					}
					
					// The 全部 row sits at index 0 so picking it sets depId back to 0.
					ZjBaseSelectBean itemAll = new ZjBaseSelectBean();
					itemAll.setId(0);
					itemAll.setName("全部");
					
					companyList.add(itemAll);
					
					JSONArray listArray = response.getJSONArray("list");
					for (int i = 0, len = listArray.length(); i < len; i++)
					{
						ZjBaseSelectBean bean = ZjBaseSelectBean.parse(listArray.getJSONObject(i));
						companyList.add(bean);
					}
					
					// Until a department is picked the personnel popup holds only this 全部 row.
					ZjBaseSelectBean personnelItemAll = new ZjBaseSelectBean();
					personnelItemAll.setId(0);
					personnelItemAll.setName("全部");
					
					personnelList.add(personnelItemAll);
					
				}
				catch (Exception e)
				{
					ToastUtil.showMessage(appContext, "数据加载失败！");
				}
				finally
				{
					// Runs on every path in the try, including the early returns, so the dialog
					// never stays up after a response.
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
	
	/**
	 * Loads the members of the current depId into personnelList; called only from the company
	 * popup after depId is set to a non-zero id.
	 */
	public void getMember() {
	    loadingDailog.show();
	    
	    Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
	        @Override
	        public void onResponse(JSONObject response) {
	            try {
	                if (TextUtils.isEmpty(response.toString())) {
	                    return;
	                }
	                
	                String result = response.getString("result");
	                if (result.equals("107")) {
	                    ToastUtil.showMessage(AnalysisStoreActivity.this, response.getString("descr"));
	                    ZjUtils.ExitAndtoLogin(AnalysisStoreActivity.this);
	                    return;
	                }
	                if (!result.equals("0")) {
	                    ToastUtil.showMessage(AnalysisStoreActivity.this, response.getString("descr"));
	                    return;
	                } 
                    // Cleared only after a "0" result, so on any failure the previous member rows
                    // stay in the popup.
                    personnelList.clear();
                    
                    ZjBaseSelectBean itemAll = new ZjBaseSelectBean();
                    itemAll.setId(0);
                    itemAll.setName("全部");
                    
                    personnelList.add(itemAll);
                    
                    JSONArray listArray = response.getJSONArray("list");
                    for (int i = 0, len = listArray.length(); i < len; i++) {
                        ZjBaseSelectBean bean = ZjBaseSelectBean.parse(listArray.getJSONObject(i));
                        personnelList.add(bean);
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
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
	}
	
	/**
	 * Builds a modal list popup anchored to and as wide as the tapped label. A pick stores the
	 * item's name as text and its id as tag on that label, then updates the filter matching the
	 * label's view id.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list)
	{
		popWindow = new ListPopupWindow(this);
		popWindow.setAdapter(new NewPopAdapter(this, list));
		popWindow.setAnchorView(textview);
		// Taken when the popup is built, so the label must already be laid out to give a non-zero
		// width.
		int width = textview.getWidth();
		popWindow.setWidth(width);
		popWindow.setModal(true);
		
		popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				textview.setText(list.get(position).getName());
				textview.setTag(list.get(position).getId());
				
				switch (textview.getId())
				{
					case R.id.tv_company:
						
						// This compares against the old depId before it is overwritten. The
						// personnel label and the member filter are reset to 全部 only when the
						// department actually changes.
						if(depId != list.get(position).getId()){
						    tv_personnel.setText("全部");
	                        tv_personnel.setTag(0);	                        
	                        memberId = 0;
						}
						
						// Assigned before getMember and getChartData so both requests use the new
						// department.
						depId = list.get(position).getId();
						
	                    if (depId != 0) { 
	                          //部门不为全部的时候，加载员工数据
	                          getMember();
	                    } else {
	                        //若为全部，更新员工列表数据  
	                        personnelList.clear();
	                        
	                        ZjBaseSelectBean itemAll = new ZjBaseSelectBean();
	                        itemAll.setId(0);
	                        itemAll.setName("全部");
	                        
	                        personnelList.add(itemAll);
	                    }

	                    // The chart is reloaded.
	                    
						getChartData();
						
						break;
					case R.id.tv_personnel:
						
						
					    // Only the member changes here; the chart reload keeps the current depId.
					    memberId = list.get(position).getId();
						
						getChartData();
						
						break;
				}
				
				// Dismissed after the handler runs, whichever label was picked.
				popWindow.dismiss();
			}
		});
		
	}
	
	private void addListener()
	{
		tv_company.setOnClickListener(this);
		tv_personnel.setOnClickListener(this);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_company:
				
				getPopWindow(tv_company, companyList);
				
				// The popup is shown only on HONEYCOMB or later, matching the API level that
				// getPopWindow targets.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					popWindow.show();
				}
				
				break;
			case R.id.tv_personnel:
				
				getPopWindow(tv_personnel, personnelList);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					popWindow.show();
				}
				
				break;
		}
	}
	
	private void initView()
	{
		sv_contains = (ScrollView) findViewById(R.id.sv_contains);
		ll_content_contains = (LinearLayout) findViewById(R.id.ll_content_contains);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_personnel = (TextView) findViewById(R.id.tv_personnel);
		
		tv_store_total_count = (TextView) findViewById(R.id.tv_store_total_count);
		tv_store_closed_count = (TextView) findViewById(R.id.tv_store_closed_count);
		
		tv_new_add_day = (TextView) findViewById(R.id.tv_new_add_day);
		tv_new_add_month = (TextView) findViewById(R.id.tv_new_add_month);
		tv_new_add_year = (TextView) findViewById(R.id.tv_new_add_year);
		
		chart_pie_first = (PieChartView) findViewById(R.id.chart_pie_first);
		chart_pie_second = (PieChartView) findViewById(R.id.chart_pie_second);
		chart_pie_third = (PieChartView) findViewById(R.id.chart_pie_third);
		
		mgv_instruction_pie_first = (MyGridView) findViewById(R.id.mgv_instruction_pie_first);
		mgv_instruction_pie_second = (MyGridView) findViewById(R.id.mgv_instruction_pie_second);
		mgv_instruction_pie_third = (MyGridView) findViewById(R.id.mgv_instruction_pie_third);
	}
	
	/**
	 * Requests the store analysis for depId and memberId, then fills the five count labels and the
	 * three pie charts from the response.
	 */
	private void getChartData()
	{
		// Guards a call that runs before loadCompanyData has created the dialog.
		if (loadingDailog == null)
		{
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		Api.getStoreAnalysis(appContext, depId, memberId, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					if (TextUtils.isEmpty(response.toString()))
					{
						return;
					}
					String result = response.getString("result");
					if (result.equals("107"))
					{
						ToastUtil.showMessage(AnalysisStoreActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(AnalysisStoreActivity.this);
						return;
					}
					if (!result.equals("0"))
					{
						ToastUtil.showMessage(AnalysisStoreActivity.this, response.getString("descr"));
						return;
					}
					
					storeBean = MyJsonUtils.jsonToBean(response.toString(), AnalysisStoreBean.class);
					
					tv_store_total_count.setText(storeBean.getTotalcount());
					tv_store_closed_count.setText(storeBean.getTotalclose());
					tv_new_add_day.setText(storeBean.getDaycount());
					tv_new_add_month.setText(storeBean.getMonthcount());
					tv_new_add_year.setText(storeBean.getYearcount());
					
					// The response must hold at least three chart entries; with fewer, get throws,
					// the catch shows 数据加载失败！ and the later charts keep their old data.
					drawPieChart(chart_pie_first, mgv_instruction_pie_first, storeBean.getChartlist().get(0));
					drawPieChart(chart_pie_second, mgv_instruction_pie_second, storeBean.getChartlist().get(1));
					drawPieChart(chart_pie_third, mgv_instruction_pie_third, storeBean.getChartlist().get(2));
				}
				catch (Exception e)
				{
					ToastUtil.showMessage(appContext, "数据加载失败！");
				}
				finally
				{
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
	
	/**
	 * Turns one chart's rows into pie slices and a legend grid. In each row, index 0 holds the
	 * name and index 1 a numeric string value. Each slice label shows name, raw value and share of
	 * the total.
	 */
	private void drawPieChart(PieChartView chartView, MyGridView gridView, AnalysisChartDataBean data)
	{
		List<SliceValue> values = new ArrayList<SliceValue>();
		ArrayList<Integer> colorList = new ArrayList<Integer>();
		
		// A first pass totals all values so each slice's share can be worked out in the second
		// pass.
		float sum = 0;
		
		for (int i = 0; i < data.getData().size(); i++)
		{
			sum += Float.valueOf(data.getData().get(i).get(1).getValue());
		}
		
		for (int i = 0; i < data.getData().size(); i++)
		{
			// One colour per row, kept in row order, so legend position i matches data row i even
			// when that row's slice is left out.
			int color = ChartUtils.nextColor();
			colorList.add(color);
			
			SliceValue sliceValue = new SliceValue(Float.valueOf(data.getData().get(i).get(1).getValue()), color);
			
			// A zero total would divide by zero, so every label gets a fixed 0.00% share instead.
			if (sum == 0)
			{
				sliceValue.setLabel(data.getData().get(i).get(0).getValue() + " " + data.getData().get(i).get(1).getValue() + " 占0.00%");
			}
			else
			{
				float value = Float.valueOf(data.getData().get(i).get(1).getValue());
				// Example: values 30 and 10 give sum 40, so the first share is 30 * 100 / 40 = 75
				// before ZjUtils.getFormatPrice formats it.
				float partsum = value * 100 / sum;
				
				sliceValue.setLabel(data.getData().get(i).get(0).getValue() + " " + data.getData().get(i).get(1).getValue() + " " + "占" + ZjUtils.getFormatPrice(partsum) + "%");
			}
			
			// Zero-valued rows get no slice but still appear in the legend grid.
			if (Float.valueOf(data.getData().get(i).get(1).getValue()) != 0)
			{
				
				values.add(sliceValue);
			}
		}
		
		PieChartData pieChartData = new PieChartData(values);
		// Labels appear only on a tapped slice, which the next call enables.
		pieChartData.setHasLabelsOnlyForSelected(true);
		
		chartView.setValueSelectionEnabled(true);
		chartView.setPieChartData(pieChartData);
		
		// The adapter gets every row, including zero ones, plus the colour list built in the loop
		// above.
		myGridAdapter = new MyGridAdapter(data.getData(), colorList);
		gridView.setAdapter(myGridAdapter);
	}
	
	/**
	 * Legend for one pie chart: each cell pairs a colour swatch with the row's name and value,
	 * both found by the same position.
	 */
	private class MyGridAdapter extends BaseAdapter
	{
		/**
		 * Rows from the chart data; each needs at least two items, read by index 0 and 1 in
		 * getView.
		 */
		private ArrayList<ArrayList<AnalysisChartDataItemBean>>	nameList;
		
		/**
		 * Parallel to nameList; drawPieChart adds one colour per row, so both have the same size.
		 */
		private ArrayList<Integer>					colorList;
		private LayoutInflater						layoutInflater;
		
		public MyGridAdapter(ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList, ArrayList<Integer> colorList)
		{
			this.nameList = nameList;
			this.colorList = colorList;
			layoutInflater = LayoutInflater.from(AnalysisStoreActivity.this);
		}
		
		@Override
		public int getCount()
		{
			return nameList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return nameList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			if (layoutInflater != null)
			{
				// A fresh view is inflated on every call; convertView is not reused.
				view = layoutInflater.inflate(R.layout.item_name_color, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_color);
				TextView tv_color = (TextView) view.findViewById(R.id.tv_name);
				
				tv_name.setBackgroundColor(colorList.get(position));
				
				// Rows with a null name keep the inflated layout's default text, while the swatch
				// colour is still set.
				if (nameList.get(position).get(0).getValue() != null)
				{
					tv_color.setText(nameList.get(position).get(0).getValue() + " " + nameList.get(position).get(1).getValue());
				}
			}
			return view;
		}
		
	}

}
