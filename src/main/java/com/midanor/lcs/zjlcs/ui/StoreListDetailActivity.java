/*
 * Shows one category of stores for an employee and date range, paging through the server's list
 * ten rows at a time. onCreate reads storetype, memberid and the range from the Intent, picks the
 * header from storetype and requests the first page. loadData appends each page to allData,
 * rebuilds the adapter over it, and then either advances pageindex or sets isAddAll by comparing
 * against the server's total. A scroll listener calls loadData when the list comes to rest on its
 * last row. The filter button resets the paging state before it asks for the first page of the new
 * range, and the date fields supply the range through the same TextViews.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.StoreListChildBean;
import com.midanor.lcs.zjlcs.bean.StoreListMoreBean;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 统计---终端新增/关闭明细-查看更多
 *
 */
public class StoreListDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.mlv_store_list)
    private MyListView mlv_store_list;
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.btn_fillter)
    private Button btn_fillter;
    private MyDatePickerDialog datePickerDialog;
    private DateFormat fmtDate;
    private LoadingDailog loadingDailog;
    private StoreListMoreBean storeListMoreBean;
    /**
     * Defaults to 0 when the extra is missing; that leaves the header unset, but the value is
     * still sent with every request.
     */
    private int storetype;/*终端类型(1：新增，2：关闭，3：完善资料)*/
    /**
     * Defaults to 0 when the Intent lacks it, and is sent unchanged with every page request.
     */
    private int memberid;/*员工id*/
    /**
     * Replaced by a new ListAdapter over allData after each successful page.
     */
    private ListAdapter adapter;
    /**
     * Looked up by hand in onCreate instead of injected; it is visible only while allData is empty
     * after a successful response.
     */
    private LinearLayout ll_nodata;
    int color = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list_more);
        x.view().inject(this);
        storetype = getIntent().getIntExtra("storetype", 0);
        memberid = getIntent().getIntExtra("memberid", 0);
        tv_time_start.setText(getIntent().getStringExtra("starttime"));
        tv_time_end.setText(getIntent().getStringExtra("endtime"));
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        // Any storetype other than 1, 2 or 3 leaves the header title unset.
        if (storetype == 1) {
            setHeaderTitle("新增终端");
        } else if (storetype == 2) {
            setHeaderTitle("关闭终端");
        } else if (storetype == 3) {
            setHeaderTitle("完善资料");
        }
        initDatePicker();
        addListener();
        // The first page is requested before dateAndTime and the scroll listener exist; loadData
        // reads neither, so this order works.
        loadData();
        //定义DatePickerDialog的对象，通过自定义日期控件来实例化
        datePickerDialog = new MyDatePickerDialog(StoreListDetailActivity.this);
        // Must exist before the user taps a date field, because onClick reads it to seed the start
        // dialog.
        dateAndTime = Calendar.getInstance(Locale.CHINA);

        // Loads the next page when scrolling stops with the last row visible. For example, with 10
        // rows loaded the count is 10, so the load fires once the last visible position reaches 9.
        mlv_store_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // onScroll keeps this current, because onScrollStateChanged receives no position of
            // its own.
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A count of 0 skips loading, so an empty result does not keep sending requests
                // each time scrolling stops.
                if (absListView.getCount() > 0 && scrollState == SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= absListView.getCount() - 1) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastVisibleItemPosition = mlv_store_list.getLastVisiblePosition();
            }
        });
    }

    /**
     * Sends the two date fields and the filter button to onClick; scrolling to the end is the only
     * other trigger for loadData.
     */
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
                // Opens on the last date picked in either dialog, or today if none; like the end
                // dialog, it blocks days after now.
                DatePickerDialog dialog = new DatePickerDialog(StoreListDetailActivity.this, startDateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;
            case R.id.tv_time_end:
                // Resetting to now makes the end dialog always open on today, and it also changes
                // where the next start dialog opens.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog1 = new DatePickerDialog(StoreListDetailActivity.this, endDateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog1.getDatePicker().setMaxDate(new Date().getTime());
                dialog1.show();
                break;
            case R.id.btn_fillter:
                // A new list, not clear(): the shown adapter keeps the old rows until the new
                // range's first page replaces it.
                pageindex = 1;
                allData = new ArrayList<>();
                isAddAll = false;
                // Uses the fields' current text, so a range picked in the dialogs only takes
                // effect through this button.
                loadData();
                break;
        }
    }

    private void initDatePicker() {
        // Picked dates reach the request as four-digit year, two-digit month and two-digit day
        // joined by hyphens.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    }

    // 日期控件界面交互
    private Calendar dateAndTime;
    /**
     * Both listeners share one Calendar and overwrite all three date fields before formatting; the
     * picker's zero-based month matches Calendar.MONTH.
     */
    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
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
     * Pages start at 1. Each request asks for 10 rows (see the call below). pageindex only moves
     * forward until the filter button starts a new search at 1.
     */
    private int pageindex=1;
    /**
     * Every row loaded for the current range, in page order; each new adapter is built directly
     * over this list.
     */
    private ArrayList<StoreListChildBean> allData=new ArrayList<>();
    /**
     * Holds only the page from the latest response, before it is appended to allData.
     */
    private ArrayList<StoreListChildBean> tempData=new ArrayList<>();
    /**
     * Once true, it stays true until the filter button starts a new search. Until then, every
     * later loadData() call from scrolling only shows a toast.
     */
    private boolean isAddAll=false;
    /**
     * Asks for page pageindex of 10 rows for storetype, memberid and the range text. If the answer
     * is result "107", it goes to login; "0" appends the page and updates paging; any other value
     * shows descr and leaves the paging state as it was.
     */
    private void loadData() {
        if(isAddAll){
            ToastUtil.showMessage(StoreListDetailActivity.this,"亲，到底了！");
            return;
        }
        // Created on the first call and reused; both response paths dismiss it.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(StoreListDetailActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getreportstoredetaillist(appContext, storetype, memberid, tv_time_start.getText().toString(), tv_time_end.getText().toString(), pageindex, 10, new
                        Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // An empty body returns early, but the finally below still
                                    // dismisses the dialog.
                                    if (TextUtils.isEmpty(response.toString())) {
                                        return;
                                    }
                                    String result = response.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(StoreListDetailActivity.this, response.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(StoreListDetailActivity.this);
                                    } else if (result.equals("0")) {
                                        storeListMoreBean = MyJsonUtils.jsonToBean(response.toString(), StoreListMoreBean.class);
                                        tempData=storeListMoreBean.getStorelist();
                                        // An empty page adds no rows, but the storecount check
                                        // below still runs and decides whether paging goes on.
                                        if(tempData.size()>0){
                                            allData.addAll(tempData);
                                        }
                                        // Checked on the accumulated list, so the no-data view
                                        // appears only when the whole range has no rows, not when
                                        // one later page comes back empty.
                                        if (allData.size()==0){
                                            ll_nodata.setVisibility(View.VISIBLE);
                                        }else {
                                            ll_nodata.setVisibility(View.GONE);
                                        }
                                        // A new adapter is built over the same allData list on
                                        // each page, rather than the old adapter being notified.
                                        adapter=new ListAdapter(allData);
                                        mlv_store_list.setAdapter(adapter);
                                        // This compares the rows loaded so far with
                                        // storecount, which arrives as a string. For example,
                                        // storecount "25" with 10 rows loaded gives 10 < 25,
                                        // so pageindex becomes 2. Otherwise the list is marked
                                        // complete.
                                        if(allData.size()<Integer.valueOf(storeListMoreBean.getStorecount())){
                                            pageindex++;
                                        }else{
                                            ToastUtil.showMessage(StoreListDetailActivity.this,"已加载全部数据！");
                                            isAddAll=true;
                                        }
                                    } else {
                                        ToastUtil.showMessage(StoreListDetailActivity.this, response.getString("descr"));
                                    }
                                } catch (Exception e) {
                                    // The exception is printed and the finally still closes the
                                    // dialog.
                                    e.printStackTrace();
                                } finally {
                                    // Runs for every success-path outcome, including the early
                                    // return and caught exceptions.
                                    loadingDailog.dismiss();
                                }
                            }
                        }
                , new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path dismisses on its own because the success listener's
                        // finally does not run here; paging state does not change.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                }
        );
    }


    /**
     * Turns the accumulated store list into rows of picture and name, holding the list reference
     * it was given.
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
            // Row ids are simply positions; opening a store uses the list item instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled view is offered, and keeps the child views in a
            // ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StoreListDetailActivity.this).inflate(R.layout.item_store_list, null);
                holder.img_store = (ImageView) convertView.findViewById(R.id.img_store);
                holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ZjImageLoad.getInstance().loadImage(list.get(position).getStorepic(), holder.img_store, 0, R.drawable.photo_default_icon);
            holder.tv_store_name.setText(list.get(position).getStorename());
            // A new listener is set on every bind, so a recycled row opens the store at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreListDetailActivity.this, MyTerminalDetailsActivity.class);
                    intent.putExtra("isNotShow", true);
                    // Sends the store id as a string, along with the same fixed title and two true
                    // flags for every storetype.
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
