/*
 * Shows a paged list of analysis records from Api.getVividAnalysis for a start and end date. The
 * dates come first from the launching Intent and can then be changed with two date pickers. The
 * filter values storename, brandid and state are held in public static fields that onCreate resets
 * and loadData sends with every request. loadData(true) starts again at page 1 and replaces the
 * list, and loadData(false), called by the pull-to-refresh load-more callback, appends the next
 * page. A request counter makes the screen ignore responses from requests that a newer one has
 * replaced. ListAdapter draws vividdetaillist, and tapping a row opens
 * AnalysisVividTableDetailActivity with that row's id.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisVividBean;
import com.midanor.lcs.zjlcs.bean.AnalysisVividDetailListItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AnalysisVividTableActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.btn_fillter)
    private Button btn_fillter;
    @ViewInject(R.id.lv_vividness)
    private ListView lv_vividness;
    @ViewInject(R.id.pull_refresh_vividness)
    private PullToRefreshView pull_refresh_vividness;
    /**
     * Built in initDatePicker; both listeners write into the shared dateAndTime before formatting
     * it into their text view.
     */
    DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog.OnDateSetListener endDateListener;
    /**
     * One Calendar serves both pickers, so the start picker opens on whatever date was last picked
     * with either picker, or on the date dateAndTime was created.
     */
    private Calendar dateAndTime;
    private DateFormat fmtDate;
    private ListAdapter listAdapter;
    /**
     * Request code for the filter screen; onActivityResult compares against it to decide whether
     * to reload.
     */
    public static int REQUEST_FILLTER = 17;
    int color = 0;
    /**
     * Set to true once a page comes back empty, after which load-more returns at once until a
     * refresh clears it.
     */
    private boolean isAddAll;
    private List<List<String>> mListData;
    /**
     * Read from the Intent with default 0 and passed unchanged to every request, like depId.
     */
    private int memberId;
    /**
     * These filter fields are static, so they are shared by every instance of this class and
     * outlive the Activity; onCreate resets them so each new screen starts unfiltered.
     */
    public static String storename;
    public static int brandid;
    public static String brandName;
    public static int state;
    public static String stateName;
    private int depId = 0;

    /**
     * Backing list for ListAdapter; refresh responses clear it and every successful response with
     * rows appends to it.
     */
    private ArrayList<AnalysisVividDetailListItemBean> vividdetaillist = new ArrayList<AnalysisVividDetailListItemBean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table);
        x.view().inject(this);
        initHeader();
        initDatePicker();
        depId = getIntent().getIntExtra("depId", 0);
        memberId = getIntent().getIntExtra("memberId", 0);
        // Reset before the first loadData so filter values left over from an earlier screen are
        // not sent.
        storename = "";
        brandid = 0;
        brandName = "";
        state = 0;
        stateName = "";
        addListener();
        dateAndTime = Calendar.getInstance(Locale.CHINA);

        String start_time = getIntent().getStringExtra("starttime");
        String end_time = getIntent().getStringExtra("endtime");

        // Both extras must be present, since a missing one gives null and length() then throws.
        // Only the first 10 characters are kept, so a "yyyy-MM-dd HH:mm:ss" value becomes
        // "yyyy-MM-dd", the same form fmtDate writes.
        if(start_time.length()>10){
            start_time = start_time.substring(0,10);
        }
        if(end_time.length()>10){
            end_time = end_time.substring(0, 10);
        }

        tv_time_start.setText(start_time);
        tv_time_end.setText(end_time);
        loadData(true);
    }

    private void initHeader() {
        setHeaderTitle("生动化陈列分析");
        ImageView imageView = (ImageView) findViewById(R.id.image_right);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.img_fillter);
        imageView.setOnClickListener(this);
    }

    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);

        listAdapter = new ListAdapter();
        lv_vividness.setAdapter(listAdapter);
        // Pull-down refresh is turned off, so only the bottom load-more gesture pages; full
        // reloads come from btn_fillter or from a successful return from the filter screen.
        pull_refresh_vividness.setHeadRefreshUsable(false);
        pull_refresh_vividness.setOnLoadMoreListener(lv_vividness,new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    /**
     * setMaxDate on the dialog's DatePicker needs API 11, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                DatePickerDialog dialog1 = new DatePickerDialog(this, startDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                Date nowDate_start = new Date();
                // Capping at the current time stops future dates from being picked.
                dialog1.getDatePicker().setMaxDate(nowDate_start.getTime());
                dialog1.show();
                break;
            case R.id.tv_time_end:
                // The end picker always opens on today because dateAndTime is replaced with a new
                // Calendar first, which also moves where the start picker will next open.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(this, endDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                Date nowDate_end = new Date();
                dialog.getDatePicker().setMaxDate(nowDate_end.getTime());
                dialog.show();
                break;
            case R.id.image_right:
                Intent intent2 = new Intent(this, AnalysisVividTableFillterActivity.class);
                startActivityForResult(intent2, REQUEST_FILLTER);
                break;
            // Reloads from page 1 using whatever dates the two text views show now.
            case R.id.btn_fillter:
                loadData(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled return from the filter screen leaves the list as it is; only RESULT_OK with
        // REQUEST_FILLTER reloads.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FILLTER) {
                loadData(true);
            }
        }
    }

    private void initDatePicker() {
        // The picker's monthOfYear is zero-based like Calendar.MONTH, so the listeners can set it
        // directly and fmtDate prints the right month.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }

        };
        endDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }

    /**
     * pageIndex is the next page to request, starting at 1, and moves forward only when a page
     * returns rows; requestSeq goes up by one for each request sent.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int requestSeq = 0;
    private AnalysisVividBean vividBean;
    /**
     * Refresh example: pageIndex becomes 1 and page 1 returns 10 rows, so the list holds 10 and
     * pageIndex becomes 2. A load-more then asks for page 2; if that page is empty, isAddAll
     * becomes true and the end view shows. A refresh response clears the list only after it
     * succeeds, so a failed refresh keeps the old rows.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            isAddAll = false;
        }
        // Once the end is reached, only the loading footer is closed and no request is sent.
        if (isAddAll) {
            pull_refresh_vividness.onLoadMoreComplete();
            return;
        }
        // seq is captured per request. If the filter button is tapped twice quickly, requests 1
        // and 2 are sent; when response 1 arrives, requestSeq is already 2, so it is dropped.
        final int seq = ++requestSeq;
        // The dates are sent as the text shown in the two text views, in yyyy-MM-dd form.
        Api.getVividAnalysis(appContext,pageIndex,pageSize,tv_time_start.getText().toString(),tv_time_end.getText().toString(), depId, memberId, 5, storename, brandid,
                state, 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The footer is closed before the staleness check, so every response,
                        // stale or not, ends the loading state.
                        pull_refresh_vividness.onLoadMoreComplete();
                        // Only the latest request may change the list and pageIndex.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            if (TextUtils.isEmpty(jsonObject.toString())) {
                                return;
                            }
                            String result = jsonObject.getString("result");
                            // Result "107" shows descr and calls ZjUtils.ExitAndtoLogin. Any other
                            // result except "0" shows descr and leaves the list and pageIndex
                            // unchanged.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AnalysisVividTableActivity.this, jsonObject.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AnalysisVividTableActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(AnalysisVividTableActivity.this, jsonObject.getString("descr"));
                                return;
                            }
                            // The whole response is parsed into AnalysisVividBean, and its
                            // getVividdetaillist holds this page's rows.
                            vividBean = MyJsonUtils.jsonToBean(jsonObject.toString(),AnalysisVividBean.class);
                            if (isRefresh) {
                                vividdetaillist.clear();
                            }
                            // An empty page does not advance pageIndex; it marks the end of the
                            // data instead.
                            if (vividBean.getVividdetaillist().size() > 0) {
                                vividdetaillist.addAll(vividBean.getVividdetaillist());
                                pageIndex++;
                            } else {
                                isAddAll = true;
                                pull_refresh_vividness.showTheEndView();
                            }
                            listAdapter.notifyDataSetChanged();
                            // The no-data view depends on the total list, not on this page, so an
                            // empty load-more after earlier rows keeps those rows on screen.
                            if (vividdetaillist.size() == 0) {
                                pull_refresh_vividness.showNoDataView();
                            } else {
                                pull_refresh_vividness.dismissNoDataView();
                            }
                        } catch (Exception e) {
                            pull_refresh_vividness.onLoadMoreComplete();
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error also keeps pageIndex, so the next load-more asks for the
                        // same page again.
                        pull_refresh_vividness.onLoadMoreComplete();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Item ids are just positions, and every row reads vividdetaillist directly, so
     * notifyDataSetChanged must follow each change to that list.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vividdetaillist.size();
        }

        @Override
        public Object getItem(int position) {
            return vividdetaillist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            // Standard view recycling: a new row gets its views injected into a MyViewHolder
            // stored as the tag, and a recycled row reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(AnalysisVividTableActivity.this).inflate(R.layout.item_analysis_vivid_table, null);
                viewHolder = new MyViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            viewHolder.tv_store_name.setText(vividdetaillist.get(position).getStorename());//店名
            viewHolder.tv_state.setText(vividdetaillist.get(position).getState());//状态
            // Salesperson label prefix.
            viewHolder.tv_person_name.setText("业务员："+vividdetaillist.get(position).getMemberrealname());//业务员
            viewHolder.tv_time.setText(vividdetaillist.get(position).getDate());//时间
            viewHolder.tv_type.setText(vividdetaillist.get(position).getVividname());//类型
            viewHolder.tv_product_name.setText(vividdetaillist.get(position).getBrandname());//品牌
            // String.valueOf is needed because setText with an int would treat the number as a
            // resource id; the next two lines do the same.
            viewHolder.tv_photo_num.setText(String.valueOf(vividdetaillist.get(position).getImgcount()));//图片数
            viewHolder.tv_distribute_num.setText(String.valueOf(vividdetaillist.get(position).getDistributionnumber()));//配送数
            viewHolder.tv_grade_num.setText(String.valueOf(vividdetaillist.get(position).getGrade()));//级别
            // The listener is set again on each bind so it captures this position and not the one
            // the recycled row last showed; the id goes out as the "vividid" extra that the detail
            // screen reads.
            viewHolder.ll_contains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(AnalysisVividTableActivity.this, AnalysisVividTableDetailActivity.class);
                    intent2.putExtra("vividid", vividdetaillist.get(position).getId());
                    startActivity(intent2);
                }
            });
            return convertView;
        }

        /**
         * Fields are filled by x.view().inject from the inflated item_analysis_vivid_table row.
         */
        class MyViewHolder {
            @ViewInject(R.id.tv_store_name)
            private TextView tv_store_name;
            @ViewInject(R.id.tv_state)
            private TextView tv_state;
            @ViewInject(R.id.tv_person_name)
            private TextView tv_person_name;
            @ViewInject(R.id.tv_time)
            private TextView tv_time;
            @ViewInject(R.id.tv_type)
            private TextView tv_type;
            @ViewInject(R.id.tv_product_name)
            private TextView tv_product_name;
            @ViewInject(R.id.tv_photo_num)
            private TextView tv_photo_num;
            @ViewInject(R.id.tv_distribute_num)
            private TextView tv_distribute_num;
            @ViewInject(R.id.tv_grade_num)
            private TextView tv_grade_num;
            @ViewInject(R.id.ll_contains)
            private LinearLayout ll_contains;
        }

    }
}
