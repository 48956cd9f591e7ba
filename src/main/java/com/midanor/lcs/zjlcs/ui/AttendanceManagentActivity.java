/*
 * Shows one day's sign-in records. On open it requests today's list, and a tap on the date text
 * opens a date picker whose choice sends a new request. Each request shows a loading dialog. Its
 * response shows the server's descr, logs the user out on code 107, or refills dataList and the
 * title count. ListAdapter reads dataList directly, so the response's finally block calls
 * notifyDataSetChanged after each change. The Calendar dateAndTime is shared between the picker
 * and its listener and keeps the last chosen date.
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

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjSignDataBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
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

public class AttendanceManagentActivity extends BaseActivity {
    private MyListView listview;
    private LoadingDailog loadingDailog;
    /**
     * Read by ListAdapter on every getView; it is refilled only in the success branch of loadData.
     */
    private List<ZjSignDataBean> dataList = new ArrayList<ZjSignDataBean>();
    private ListAdapter adapter;
    private TextView tv_titile;//文字显示
    /**
     * Set from the response's signcount before the list is parsed, and used only to build the
     * title text.
     */
    private Integer signcount; //签到次数
    private TextView text_time;//时间显示
    /**
     * Guards the date listener: only a tap on text_time sets it, so onDateSet loads data once per
     * tap and then clears it.
     */
    private boolean isLoadData = false;

    /**
     * Keeps the last picked date, and showTimeDialog opens at it, so a reopened picker starts from
     * the previous choice rather than today.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);//系统当前时间
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");//格式化显示时间
    /**
     * Fixed at construction to today's date in yyyy-MM-dd form; used for the first request and the
     * initial label.
     */
    private String nowdate = fmtDate.format(new Date());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        setHeader();
        initView();
        loadData(nowdate);
    }

    private void setHeader() {
        TextView txt_header_title = (TextView) findViewById(R.id.txt_title);
        txt_header_title.setText("签到记录");
    }

    private void initView() {
        tv_titile = (TextView) findViewById(R.id.tv_titile);
        listview = (MyListView) findViewById(R.id.listview);
        listview.scrollTo(0, 0);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        text_time = (TextView) findViewById(R.id.text_time);
        text_time.setText(nowdate);
        text_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isLoadData = true;
                showTimeDialog();
            }
        });
    }

    //数据加载
    private void loadData(String date) {
        // A new dialog is created on each call, and both listeners dismiss the one stored here.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "数据加载中...");
        loadingDailog.show();
        Api.signlist(date, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) return;
                    String returnCode = jsonObject.getString("result");
                    if (returnCode.equals("107")) {
                        ToastUtil.showMessage(AttendanceManagentActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AttendanceManagentActivity.this);
                    } else if (!returnCode.equals("0")) {
                        ToastUtil.showMessage(AttendanceManagentActivity.this, jsonObject.getString("descr"));
                    } else {
                        // Cleared only when the result code is 0, so a failed request leaves the
                        // previous date's rows on screen.
                        dataList.clear();
                        signcount = jsonObject.getInt("signcount");//签到次数
                        JSONArray jsonArray = jsonObject.getJSONArray("signlist");
                        int jsonArraySize = jsonArray.length();
                        for (int i = 0; i < jsonArraySize; i++) {
                            ZjSignDataBean dataBean = ZjSignDataBean.parse(jsonArray.getJSONObject(i));
                            dataList.add(dataBean);
                        }
                        // Shows signcount over the number of parsed rows; for example, signcount 3
                        // with 10 entries in signlist gives 已签到：3/10人.
                        tv_titile.setText("已签到：" + String.valueOf(signcount) + "/" + dataList.size() + "人");
                    }
                } catch (Exception e) {
                    // Catches any failure while parsing. Rows added before the failure stay in
                    // dataList and are still shown by the finally block.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    // Runs on every path of onResponse, including the early return and the catch,
                    // so the dialog is closed and the list redrawn each time.
                    loadingDailog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only the dialog is closed; dataList and the title keep their previous contents.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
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
            ViewHolder holder;
            // A recycled row reuses the holder stored as its tag, which avoids repeating the
            // findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_attendancemanagent_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);//姓名
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text_name.setText(dataList.get(position).getMembername());
            // A row with a non-empty warning is red and shows signdate followed by the warning in
            // parentheses; signdate A with warning B gives A(B). Both branches set the color, so a
            // recycled row never keeps the red of an earlier row.
            if (!StringUtils.isEmpty(dataList.get(position).getWarning())) {
                holder.text_time.setTextColor(getResources().getColor(R.color.light_red));
                holder.text_time.setText(dataList.get(position).getSigndate() + "(" + dataList.get(position).getWarning() + ")");
            } else {
                holder.text_time.setTextColor(getResources().getColor(R.color.black_01));
                holder.text_time.setText(dataList.get(position).getSigndate());
            }
            return convertView;
        }

        class ViewHolder {
            TextView text_name;
            TextView text_time;
        }

    }

    //显示时间
    private void showTimeDialog() {

        // Calendar.MONTH is zero-based, the same base DatePickerDialog uses, so the month is
        // passed through unchanged.
        DatePickerDialog dialog = new DatePickerDialog(AttendanceManagentActivity.this, dateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DATE));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Stops future dates from being picked. setMaxDate exists only from API 11, which is
            // why the version check is needed.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
        }
        dialog.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // month arrives zero-based from the picker, the same base Calendar.MONTH uses.
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, month);
            dateAndTime.set(Calendar.DATE, dayOfMonth);

            text_time.setText(fmtDate.format(dateAndTime.getTime()));

            //点击时间控件才执行加载数据操作
            if (isLoadData) {
                isLoadData = false;
                // Formats the chosen date the same way as the label and requests that day's
                // records.
                loadData(fmtDate.format(dateAndTime.getTime()));
            }
        }
    };
}
