/*
 * Shows a per-member distance ranking for one day, starting with today's date. Tapping the date
 * text opens a date picker whose latest selectable day is now, and a chosen date triggers exactly
 * one reload. loadData fetches "memberdistancelist", replaces dataList with its parsed entries and
 * refreshes the adapter. The adapter takes the rank from the row position, so the order shown is
 * the server's order, with no sorting here. The top three rows get coloured badges and every
 * distance is shown in KM.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjEmployeeLocusDataBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拜访距离排行
 */
public class EmployeeLocusActivity extends BaseActivity{
    private MyListView listview;
    private ListAdapter adapter;
    private LoadingDailog loadingDailog;
    private List<ZjEmployeeLocusDataBean> dataList=new ArrayList<>();
    private boolean isLoadData=false;
    private TextView text_time;
    //获取当前日期
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * One pattern formats both the date shown in text_time and the date sent to the server: a
     * four-digit year, then two-digit month and day joined by hyphens.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Computed once when the activity is constructed, so "today" is the day the screen was
     * created.
     */
    private String nowdate=fmtDate.format(new Date());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employeelocus);
        setHeader();
        initView();
        loadData(nowdate);
    }

    private final void initView() {
        listview=(MyListView) findViewById(R.id.listview);
        listview.scrollTo(0, 0);
        adapter=new ListAdapter();
        listview.setAdapter(adapter);

        text_time=(TextView) findViewById(R.id.text_time);
        text_time.setText(nowdate);
        text_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the dialog opens; the date listener consumes it so one selection
                // causes one load.
                isLoadData=true;
                showTimeDialog();
            }
        });
    }

    private void setHeader() {
        TextView tv=(TextView) findViewById(R.id.txt_title);
        tv.setText("拜访距离排行");
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // Row views are recycled. A new view gets a holder stored as its tag, and a reused
            // view gets its holder back from that tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_employeelocus_item, null);
                holder.text_paixu = (TextView)convertView.findViewById(R.id.text_paixu);
                holder.text_name = (TextView)convertView.findViewById(R.id.text_name);
                holder.text_time = (TextView)convertView.findViewById(R.id.text_time);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // Every branch sets text colour, background and text, so a recycled view that showed a
            // top-three badge is fully reset. For example, position 5 gets a transparent
            // background, grey text and the label "6".
            if (position==0){
                holder.text_paixu.setTextColor(getResources().getColor(R.color.employee_orange));
                holder.text_paixu.setBackgroundResource(R.drawable.icon_chengse);
                holder.text_paixu.setText("1");
            }else if(position==1){
                holder.text_paixu.setTextColor(getResources().getColor(R.color.employee_blue));
                holder.text_paixu.setBackgroundResource(R.drawable.icon_blue);
                holder.text_paixu.setText("2");
            }else if(position==2) {
                holder.text_paixu.setTextColor(getResources().getColor(R.color.employee_grey));
                holder.text_paixu.setBackgroundResource(R.drawable.icon_huise);
                holder.text_paixu.setText("3");
            }else{
                holder.text_paixu.setBackgroundResource(R.color.employee_transe);
                holder.text_paixu.setTextColor(getResources().getColor(R.color.employee_grey));
                holder.text_paixu.setText(""+(position+1));
            }
            holder.text_name.setText(dataList.get(position).getMembername());
            // The distance is multiplied by 0.001, rounded by BigDecimalUtil.round and followed by
            // "KM". For example, 2350 becomes 2.350 before rounding.
            holder.text_time.setText(BigDecimalUtil.round(BigDecimalUtil.multiply(String.valueOf(dataList.get(position).getDistance()),"0.001"))+"KM");
            return convertView;
        }
        class  ViewHolder{
            TextView text_paixu;
            TextView text_name;
            TextView text_time;
        }
    }

    /**
     * 加载拜访距离排行
     */
    private void loadData(String time) {
        // Each load creates and shows a new dialog, which the success callback dismisses in its
        // finally block.
        loadingDailog = loadingDailog.createLoadingDialog(EmployeeLocusActivity.this, "数据加载中...");
        loadingDailog.show();
        Api.getmemberdistance(time,appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        try{
                            // A return inside the try still runs the finally block, so the dialog
                            // is dismissed and the list refreshed on every outcome of onResponse.
                            if (TextUtils.isEmpty(arg0.toString()))return;
                            String result = arg0.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(EmployeeLocusActivity.this, arg0.getString("descr"));
                                ZjUtils.ExitAndtoLogin(EmployeeLocusActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(EmployeeLocusActivity.this, arg0.getString("descr"));
                                return;
                            }
                            // The old ranking is cleared only after a "0" result, so a "107" or
                            // other error code keeps the previous rows on screen.
                            dataList.clear();
                            // A missing "memberdistancelist" key or a bad entry throws into the
                            // catch. Entries added before the failure stay in dataList and are
                            // shown, because the finally block notifies the adapter.
                            JSONArray jsonArray = arg0.getJSONArray("memberdistancelist");
                            int length=jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ZjEmployeeLocusDataBean bean= ZjEmployeeLocusDataBean.parse(object);
                                dataList.add(bean);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            loadingDailog.dismiss();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On a network error, dataList and the adapter are left untouched, so the
                        // previous day's ranking stays visible.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }
    /**
     * 选择日期
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            // DatePicker reports months starting at zero, which matches Calendar.MONTH, so the
            // value is stored without adjustment.
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            text_time.setText(fmtDate.format(dateAndTime.getTime()));
            // The flag is cleared before loading, so a second onDateSet without another tap on the
            // date text only updates the label.
            if(isLoadData){
                isLoadData=false;
                loadData(fmtDate.format(dateAndTime.getTime()));
            }
        }
    };
    private void showTimeDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this,dateSetListener,dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH),dateAndTime.get(Calendar.DAY_OF_MONTH));
        // setMaxDate needs API 11 (HONEYCOMB). It caps selection at the current time, so future
        // days cannot be picked.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            dialog.getDatePicker().setMaxDate(new Date().getTime());
        }
        dialog.show();
    }
}
