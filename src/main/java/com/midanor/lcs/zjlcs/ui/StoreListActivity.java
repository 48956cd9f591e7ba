/*
 * Shows, for one employee and a date range, three lists of stores that come back from a single
 * report request: added stores, closed stores and stores with completed profiles. onCreate reads
 * the employee id and the start and end text from the launching Intent, then loadData fills the
 * three title counts and builds one ListAdapter per list from the parsed StoreListBean. The start
 * and end TextViews hold the query range. The date dialogs write into them, and loadData and the
 * three check-more handlers read them back as strings. The check-more handlers pass the same
 * employee and range to StoreListDetailActivity with storetype 1, 2 or 3. Tapping a row opens
 * MyTerminalDetailsActivity for that store.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.StoreListBean;
import com.midanor.lcs.zjlcs.bean.StoreListChildBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyDatePickerDialog;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 统计---终端新增/关闭统计
 *
 */
public class StoreListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.mlv_store_add)
    private MyListView mlv_store_add;
    @ViewInject(R.id.mlv_store_close)
    private MyListView mlv_store_close;
    @ViewInject(R.id.mlv_store_perfect)
    private MyListView mlv_store_perfect;
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.btn_fillter)
    private Button btn_fillter;
    private MyDatePickerDialog datePickerDialog;
    /**
     * Set by initDatePicker in onCreate; both date listeners format with it, so they depend on
     * onCreate having run first.
     */
    private DateFormat fmtDate;
    /**
     * Created on the first loadData call and reused by every later request; both the success path
     * and the error path dismiss it.
     */
    private LoadingDailog loadingDailog;
    /**
     * Replaced by each successful response; it holds the counts and the three lists last shown.
     */
    private StoreListBean storeListBean;
    /**
     * Read from the Intent in onCreate, or 0 when the extra is missing, and sent unchanged with
     * the request and with every detail launch.
     */
    private int memberid;/*员工id*/
    @ViewInject(R.id.tv_title_add)
    private TextView tv_title_add;
    @ViewInject(R.id.tv_title_close)
    private TextView tv_title_close;
    @ViewInject(R.id.tv_title_perfect)
    private TextView tv_title_perfect;
    int color = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        // Injection must follow setContentView so the @ViewInject fields find their views, and
        // must come before any of those fields is used; it also binds the @Event methods to their
        // buttons.
        x.view().inject(this);
        setHeaderTitle("终端新增/关闭明细");
        //定义DatePickerDialog的对象，通过自定义日期控件来实例化
        datePickerDialog = new MyDatePickerDialog(StoreListActivity.this);
        initDatePicker();
        addListener();
        memberid = getIntent().getIntExtra("memberid", 0);
        // The first range is the Intent text as given; fmtDate only shapes the text after the user
        // picks a date.
        tv_time_start.setText(getIntent().getStringExtra("starttime"));
        tv_time_end.setText(getIntent().getStringExtra("endtime"));
        // The first request goes out before dateAndTime exists; loadData never reads dateAndTime,
        // so this order works.
        loadData();
        // Must be set before the user can tap a date field, because onClick reads it to seed the
        // dialogs.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
    }

    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                // The start dialog opens on whatever dateAndTime holds, which is the last date
                // picked in either dialog, or today if nothing was picked yet.
                DatePickerDialog  dialog1 = new DatePickerDialog(StoreListActivity.this,startDateSetListener , dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                // setMaxDate blocks every day after the current moment; this DatePicker call needs
                // API 11, which the TargetApi annotation covers.
                dialog1.getDatePicker().setMaxDate(new Date().getTime());
                dialog1.show();
                break;
            case R.id.tv_time_end:
                // Resetting to now makes the end dialog always open on today, and the reset also
                // moves where the next start dialog opens.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog  dialog2 = new DatePickerDialog(StoreListActivity.this,endDateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog2.getDatePicker().setMaxDate(new Date().getTime());
                dialog2.show();
                break;
            case R.id.btn_fillter:
                // Filtering repeats the request with the current text of both fields; the new
                // adapters replace the old lists rather than adding to them.
                loadData();
                break;
        }
    }

    /**
     * 新增终端
     *
     * @param view
     */
    @Event(R.id.btn_check_more_sore_add)
    private void checkMoreSoreAdd(View view) {
        // The range goes out as the fields' current text, so the detail screen uses the range now
        // shown even if filter was not pressed after a change.
        Intent intent = new Intent(StoreListActivity.this, StoreListDetailActivity.class);
        // storetype 1 selects added stores in StoreListDetailActivity; the handlers below send 2
        // for closed and 3 for completed profiles.
        intent.putExtra("storetype", 1);
        intent.putExtra("memberid", memberid);
        intent.putExtra("starttime", tv_time_start.getText().toString());
        intent.putExtra("endtime", tv_time_end.getText().toString());
        startActivity(intent);
    }

    /**
     * 关闭终端
     *
     * @param view
     */
    @Event(R.id.btn_check_more_sore_close)
    private void checkMoreSoreClose(View view) {
        Intent intent = new Intent(StoreListActivity.this, StoreListDetailActivity.class);
        intent.putExtra("storetype", 2);
        intent.putExtra("memberid", memberid);
        intent.putExtra("starttime", tv_time_start.getText().toString());
        intent.putExtra("endtime", tv_time_end.getText().toString());
        startActivity(intent);
    }

    /**
     * 完善资料
     *
     * @param view
     */
    @Event(R.id.btn_check_more_sore_perfect)
    private void checkMoreSorePerfect(View view) {
        Intent intent = new Intent(StoreListActivity.this, StoreListDetailActivity.class);
        intent.putExtra("storetype", 3);
        intent.putExtra("memberid", memberid);
        intent.putExtra("starttime", tv_time_start.getText().toString());
        intent.putExtra("endtime", tv_time_end.getText().toString());
        startActivity(intent);
    }

    private void initDatePicker() {
        // Picked dates reach the request in this pattern: four-digit year, two-digit month and
        // two-digit day joined by hyphens.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    }

    // 日期控件界面交互
    private Calendar dateAndTime;
    /**
     * Both listeners share one Calendar and overwrite year, month and day before formatting, so
     * the old value only decides where the next start dialog opens.
     */
    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            // The picker's month is zero-based, the same as Calendar.MONTH, so it is stored
            // without any offset.
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };
    DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };


    /**
     * Sends one report request for memberid and the range text, then refreshes all three lists.
     * Result "107" shows the server's descr and goes to login, "0" fills the titles and lists, and
     * any other value only shows descr.
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(StoreListActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getReportStorereCordList(appContext, memberid, tv_time_start.getText().toString(), tv_time_end.getText().toString(), new
                Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An empty body returns early, but the finally below still dismisses
                            // the loading dialog.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(StoreListActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(StoreListActivity.this);
                            } else if (result.equals("0")) {
                                // The whole response maps onto StoreListBean; the title counts
                                // come from the server's count fields, not from the sizes of the
                                // lists.
                                storeListBean = MyJsonUtils.jsonToBean(response.toString(), StoreListBean.class);
                                tv_title_add.setText("新增终端"+"("+storeListBean.getAddstorecount()+"家)");
                                tv_title_close.setText("关闭终端"+"("+storeListBean.getClosestorecount()+"家)");
                                tv_title_perfect.setText("完善资料"+"("+storeListBean.getCompletestorecount()+"家)");
                                // Each request builds a new adapter for each list, so the previous
                                // rows are dropped rather than kept.
                                ListAdapter addStoreAdapter=new ListAdapter(storeListBean.getListaddstore());
                                mlv_store_add.setAdapter(addStoreAdapter);
                                ListAdapter closeStoreAdapter=new ListAdapter(storeListBean.getListclosestore());
                                mlv_store_close.setAdapter(closeStoreAdapter);
                                ListAdapter completeStoreAdapter=new ListAdapter(storeListBean.getListcompletestore());
                                mlv_store_perfect.setAdapter(completeStoreAdapter);
                            } else
                                ToastUtil.showMessage(StoreListActivity.this, response.getString("descr"));
                        } catch (Exception e) {

                        } finally {
                            // Runs on every success-path outcome, including the early return and
                            // any caught exception, so a response always closes the dialog.
                            loadingDailog.dismiss();
                        }
                    }
                }
                , new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path needs its own dismiss because the success listener's
                        // finally does not run here.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                }
        );
    }

    /**
     * Turns one store list into rows of picture and name; it keeps the list reference it was given
     * instead of copying it.
     */
    private class ListAdapter extends BaseAdapter {
        private ArrayList<StoreListChildBean> list;

        public ListAdapter(ArrayList<StoreListChildBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, since stores are opened through the list item and not
            // by id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and stores its two child views
            // in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StoreListActivity.this).inflate(R.layout.item_store_list, null);
                holder.img_store = (ImageView) convertView.findViewById(R.id.img_store);
                holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ZjImageLoad.getInstance().loadImage(list.get(position).getStorepic(), holder.img_store, 0, R.drawable.photo_default_icon);
            holder.tv_store_name.setText(list.get(position).getStorename());
            // A new listener is set on every bind, so a recycled row opens the store at its
            // current position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreListActivity.this, MyTerminalDetailsActivity.class);
                    intent.putExtra("isNotShow", true);
                    // The store id is sent as a string; every row sends the same fixed title and
                    // two true flags, whichever of the three lists it is in.
                    intent.putExtra("storeid", String.valueOf(list.get(position).getStoreid()));
                    intent.putExtra("title", "完善资料");
                    intent.putExtra("isCompetitive", true);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's picture and name views, attached to the row through setTag.
         */
        class ViewHolder {
            ImageView img_store;
            TextView tv_store_name;
        }
    }

}
