/*
 * Requests a statistics report using filters passed in the launch intent, then draws each returned
 * row as one pie slice with a matching color legend below the chart. toActivity packs six extras,
 * and onCreate reads them back under the same keys. initView binds the views and shows the time
 * and company labels. loaddata sends the request and, on success, hands the parsed rows to
 * generateData. generateData builds the slices and fills the legend GridView from
 * nameAndcolorList, a field it shares with MyAdapter.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjSalesVistiAnalysisBean;
import com.midanor.lcs.zjlcs.bean.ZjSalesVistiAnalysisRowsBean;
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

public class SalesVisitAnalysisPieChartActivity extends BaseActivity {

    private PieChartView chart;

    private PieChartData data;
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;

    private boolean hasLabelsOutside = false;

    private int timeId;
    private int showTypeid;
    private int companyId;
    private String parm = "";
    private String time = "";
    private String company = "";


    private TextView text_time,text_company;
    private LoadingDailog loadingDailog;

    private ZjSalesVistiAnalysisBean analysisbean = new ZjSalesVistiAnalysisBean();
    private GridView gv_color_name;

    /**
     * Each key here must match a key read in onCreate; the int extras fall back to 0 there when
     * absent.
     */
    public static void toActivity(Activity context,int timeId,int showTypeid,int companyId,String parm,String time,String company){
        Intent intent = new Intent(context,SalesVisitAnalysisPieChartActivity.class);
        intent.putExtra("timeId",timeId);
        intent.putExtra("showTypeid",showTypeid);
        intent.putExtra("companyId",companyId);
        intent.putExtra("parm",parm);
        intent.putExtra("time",time);
        intent.putExtra("company",company);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_salesvisitanalysispiechart);
        timeId = getIntent().getIntExtra("timeId",0);
        showTypeid = getIntent().getIntExtra("showTypeid",0);
        companyId = getIntent().getIntExtra("companyId",0);
        // getStringExtra returns null for a missing extra, which replaces the "" initial values of
        // parm, time and company.
        parm = getIntent().getStringExtra("parm");
        time = getIntent().getStringExtra("time");
        company = getIntent().getStringExtra("company");

        setHeader();
        // initView must run before loaddata, because the response handler writes to chart and
        // gv_color_name, which initView looks up.
        initView();
        loaddata();


    }


    private void initView() {
        text_time = (TextView)findViewById(R.id.text_time);
        chart = (PieChartView) findViewById(R.id.chart);
        gv_color_name = (GridView) findViewById(R.id.gv_color_name);
        text_time.setText(time);
        // The tags keep the numeric ids next to the labels that show their text.
        text_time.setTag(timeId);
        text_company = (TextView)findViewById(R.id.text_company);
        text_company.setText(company);
        text_company.setTag(companyId);
    }

    /**
     * 标题
     */
    private void setHeader() {
        setHeaderTitle("销售出访分析");
    }

    private void loaddata() {


        // A new dialog is built on each call; the success path dismisses it in finally and the
        // error path dismisses it directly.
        loadingDailog = LoadingDailog.createLoadingDialog(SalesVisitAnalysisPieChartActivity.this, "加载中...");
        loadingDailog.show();

        Api.getreportstatisticslist(companyId,timeId,showTypeid,0,parm,appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    // getString throws if "result" is missing; the catch below then shows the
                    // failure toast and finally still dismisses the dialog.
                    String result = jsonObject.getString("result");
                    // "107" shows the server's descr and calls ExitAndtoLogin; any other value
                    // except "0" only shows descr; only "0" goes on to parse the rows.
                    if(result.equals("107")){
                        ToastUtil.showMessage(SalesVisitAnalysisPieChartActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesVisitAnalysisPieChartActivity.this);
                        return;
                    }else if (!result.equals("0")) {
                        ToastUtil.showMessage(SalesVisitAnalysisPieChartActivity.this, jsonObject.getString("descr"));
                        return;
                    }

                    analysisbean = ZjSalesVistiAnalysisBean.parse(jsonObject);

                    List<List<ZjSalesVistiAnalysisRowsBean>> ListList_rows = new ArrayList<>();
                    // rows is an array of arrays, with one inner array per chart entry; its cells
                    // are parsed in order, so positions 0 and 1 keep the meaning generateData
                    // relies on.
                    JSONArray rows = jsonObject.getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        List<ZjSalesVistiAnalysisRowsBean> List_rows = new ArrayList();

                        JSONArray row = rows.getJSONArray(i);
                        for (int j = 0; j < row.length(); j++) {
                            JSONObject cell = row.getJSONObject(j);

                            List_rows.add(ZjSalesVistiAnalysisRowsBean.parse(cell));
                        }
                        ListList_rows.add(List_rows);
                    }

                    // Running inside the try means exceptions thrown by generateData, such as a
                    // non-numeric value cell or a row with fewer than two cells, also end in the
                    // failure toast.
                    generateData(ListList_rows);


                }catch (Exception e){
                    ToastUtil.showMessage(appContext,"数据加载失败！");

                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });
    }

        /**
         * Each row becomes one slice: cell 0's value is the name, cell 1's value parsed as a float
         * is the size, and cell 1's unit is appended to the label. For example, cells "North",
         * then "12" with unit "km", give a slice of 12 labeled "North 12km". Empty input gives no
         * slices and an empty legend.
         */
        private void generateData(List<List<ZjSalesVistiAnalysisRowsBean>> ListList_rows) {

            List<SliceValue>values = new ArrayList<>();
            // The list is replaced on every call, so the new adapter sees only this response's
            // entries.
            nameAndcolorList = new ArrayList<>();
            if(ListList_rows.size()>0) {

                for (int i = 0; i < ListList_rows.size(); i++) {
                    String name = ListList_rows.get(i).get(0).getValue();
                    float value = Float.valueOf(ListList_rows.get(i).get(1).getValue());
                    HashMap<String, Object> nameAndcolorMap = new HashMap<>();


                    // The same picked color goes to both the slice and the legend map, which keeps
                    // each legend swatch matched to its slice.
                    int colorPicked = ChartUtils.pickColor();
                    nameAndcolorMap.put("name", name);
                    nameAndcolorMap.put("color", colorPicked);
                    nameAndcolorList.add(nameAndcolorMap);

                    SliceValue sliceValue = new SliceValue(value, colorPicked);
                    sliceValue.setLabel(name+" "+ListList_rows.get(i).get(1).getValue()+ListList_rows.get(i).get(1).getUnit());
                    values.add(sliceValue);
                }
            }


        // The flag starts false, so the first call turns it true: slices become selectable, and
        // labels show only for the selected slice, with inline and outside labels off. A second
        // call would flip it back to false.
        hasLabelForSelected = !hasLabelForSelected;

        chart.setValueSelectionEnabled(hasLabelForSelected);


        if (hasLabelForSelected) {
            hasLabels = false;
            hasLabelsOutside = false;

            // hasLabelsOutside was just set to false, so the 1.0 fill ratio is the branch taken
            // here.
            if (hasLabelsOutside) {
                chart.setCircleFillRatio(0.7f);
            } else {
                chart.setCircleFillRatio(1.0f);
            }
        }

        data = new PieChartData(values);
            data.setHasLabels(hasLabels);
            data.setHasLabelsOnlyForSelected(hasLabelForSelected);
            data.setHasLabelsOutside(hasLabelsOutside);


        chart.setPieChartData(data);


        // The adapter holds the same list the field refers to.
        MyAdapter adapter = new MyAdapter(this,nameAndcolorList);
        gv_color_name.setAdapter(adapter);

        }


    private List<HashMap<String, Object>> nameAndcolorList;

    /**
     * Legend adapter over maps whose "name" key holds the label and whose "color" key holds the
     * int color picked in generateData.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> mList;
        private LayoutInflater mInflater;

        public MyAdapter(Context mContext, List<HashMap<String, Object>> data) {
            this.mList = data;
            this.mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call instead of reusing convertView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (mInflater != null) {
                view = mInflater.inflate(R.layout.item_name_color, null);
                TextView tvcolor = (TextView) view.findViewById(R.id.tv_color);
                TextView tvname = (TextView) view.findViewById(R.id.tv_name);
                // The color goes through toString and back, which keeps negative ARGB ints intact;
                // for example, -13388315 becomes "-13388315" and parses back to the same int.
                int TVcolor = Integer.valueOf(mList.get(position).get("color").toString());
                tvcolor.setBackgroundColor(TVcolor);

                tvname.setText(mList.get(position).get("name").toString());
            }

            return view;
        }

    }

}
