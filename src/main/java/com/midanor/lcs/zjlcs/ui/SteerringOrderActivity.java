/*
 * Shows one store's orders, read from the "storeid" extra, as a paged list and lets the user pick
 * orders. initData fetches one page per call and appends it to mDataList, which ListAdapter
 * renders. The scroll listener calls initData again whenever the list stops at its last row.
 * Without a "databean" extra the screen is in selection mode: rows get checkboxes, and the confirm
 * button rewrites the static SteeringMarkActivity.orderids list and closes the screen. With a
 * databean, rows are filtered down to the orders that bean lists, and the checkboxes are hidden.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SteerringOrderActivity extends BaseActivity {

    private final int BACK_CODE = 100;
    /**
     * List that shows mDataList through the adapter; the scroll listener also reads its last
     * visible position.
     */
    private ListView my_list_view;
    /**
     * Empty-state view, toggled by setNoData after each load or failure.
     */
    private LinearLayout ll_nodata;
    private ListAdapter adapter;
    /**
     * Rows from every page loaded so far, in load order; the loader appends to it and the adapter
     * reads it by position.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<ZjOrderInfoGoodsBean>();
    /**
     * Starts at -1 and is not reassigned anywhere in this class, so onActivityResult always takes
     * its reload branch.
     */
    private int dataIndex = -1;
    private LoadingDailog mLoadingDailog;
    /**
     * Set to true once a page shorter than 10 rows arrives, which blocks further scroll loading; a
     * network error sets it back to false so a later scroll can retry.
     */
    private boolean slidBool;
    /**
     * Null means selection mode; non-null switches to read-only filtering against its order list.
     */
    private SteeringRecordDetailBean databean;
    private String storeid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initHeader, because the header's confirm button
        // visibility depends on databean.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steeringorder);
        storeid = getIntent().getStringExtra("storeid");
        databean = (SteeringRecordDetailBean) getIntent().getSerializableExtra("databean");
        initHeader();
        initView();
        initOnScrollListener();
        initData();
    }

    private void initOnScrollListener() {
        my_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated by onScroll on every scroll frame, so when scrolling goes idle it holds the
            // index of the last row actually on screen.
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount() > 0) {
                    // Example with 10 rows: the last visible index 9 is at least 10 - 1, so
                    // stopping at the bottom requests the next page unless the last page was
                    // already seen.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && lastVisibleItemPosition >= view.getCount() - 1
                            && !slidBool) {
                        slidBool = false;
                        initData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = my_list_view
                        .getLastVisiblePosition();
            }
        });
    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        my_list_view = (ListView) findViewById(R.id.my_list_view);
        adapter = new ListAdapter();
        my_list_view.setAdapter(adapter);
    }

    /**
     * Shows the empty view only when no rows are held, including after filtering in databean mode.
     */
    private void setNoData() {
        if (mDataList.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        setHeaderTitle("订单信息");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("确定");
        // The confirm button is made visible only in selection mode; otherwise it keeps whatever
        // visibility the layout gives it.
        if (databean == null) {
            txt_right.setVisibility(View.VISIBLE);
        }
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared list is cleared first, so afterwards it holds exactly the checked
                // rows among the pages loaded so far, each stored as id = orderid and name =
                // ordercode.
                SteeringMarkActivity.orderids.clear();
                for (ZjOrderInfoGoodsBean d : mDataList) {
                    if (d.isChecked()) {
                        ZjBaseSelectBean b = new ZjBaseSelectBean();
                        b.setId(d.getOrderid());
                        b.setName(d.getOrdercode());
                        SteeringMarkActivity.orderids.add(b);
                    }
                }
                SteerringOrderActivity.this.finish();
            }
        });
    }

    /**
     * One-based number of the page the next initData call requests; it advances only after a full
     * page, so a short last page is requested again if loading is triggered once more.
     */
    int pageindex = 1;

    /**
     * 初始化集合数据
     */
    private void initData() {
        // A new loading dialog is created on every call; the field then refers to the newest one,
        // and that is the dialog the callbacks dismiss.
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        // With no store id nothing is requested, and the list and empty view are left as they are.
        if (StringUtils.isEmpty(storeid)) {
            mLoadingDailog.dismiss();
            return;
        }
        Api.getstoreorderlist(Integer.parseInt(storeid), 800, pageindex,
                appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Dismissed before parsing so that every result code and any exception
                        // leaves no spinner behind.
                        mLoadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(jsonObject.toString())) {
                                return;
                            }
                            String result = jsonObject.getString("result");
                            // "107" sends the user back to login after showing the server's
                            // message. Any other code except "0" only shows that message.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(
                                        SteerringOrderActivity.this,
                                        jsonObject.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SteerringOrderActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(
                                        SteerringOrderActivity.this,
                                        jsonObject.getString("descr"));
                            } else {
                                JSONArray list = jsonObject
                                        .optJSONArray("orderstatuslist");
                                // A missing or empty "orderstatuslist" after rows were already
                                // loaded means paging went past the end, so only a toast is shown.
                                if (list != null && list.length() > 0) {
                                    for (int i = 0; i < list.length(); i++) {
                                        ZjOrderInfoGoodsBean bean = ZjOrderInfoGoodsBean.parse(list.getJSONObject(i));
                                        mDataList.add(bean);
                                    }
                                    if (mDataList.size() != 0) {
                                        // A full page is taken as 10 rows: a received page of 10
                                        // means more may follow, so the next page is requested.
                                        // Any other page size means the last page arrived, and
                                        // slidBool then stops further scroll loading.
                                        if (list.length() == 10) {
                                            pageindex++;
                                        } else {
                                            mLoadingDailog.dismiss();
                                            slidBool = true;
                                        }
                                    }
                                    // With no databean the screen is in selection mode: newly
                                    // loaded rows already in SteeringMarkActivity.orderids are
                                    // checked so an earlier selection survives reopening and paging.
                                    if (databean == null) {
                                        // In this mode mDataList only ever grows by appending, so
                                        // its last list.length() entries are exactly the page just
                                        // parsed. Only those rows are matched against the shared
                                        // selection; rows already shown keep their current check
                                        // state.
                                        for (ZjOrderInfoGoodsBean d : mDataList.subList(mDataList.size() - list.length(), mDataList.size())) {
                                            for (ZjBaseSelectBean b : SteeringMarkActivity.orderids) {
                                                if (d.getOrderid().equals(b.getId())) {
                                                    d.setChecked(true);
                                                }
                                            }
                                        }
                                    } else {
                                        // Every call re-filters the whole list, including the
                                        // newly appended page, against databean's order ids.
                                        // Example: with ids {A, C} and loaded rows A, B, C, only A
                                        // and C remain. An id listed twice adds its row twice.
                                        List<ZjOrderInfoGoodsBean> orderlist = new ArrayList<ZjOrderInfoGoodsBean>();
                                        for (ZjOrderInfoGoodsBean d : mDataList) {
                                            if (databean.getOrderlist() != null) {
                                                for (ZjBaseSelectBean b : databean.getOrderlist()) {
                                                    if (d.getOrderid().equals(b.getId())) {
                                                        orderlist.add(d);
                                                    }
                                                }
                                            }
                                        }
                                        mDataList.clear();
                                        mDataList.addAll(orderlist);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (mDataList.size() > 0) {
                                    ToastUtil.showMessage(
                                            SteerringOrderActivity.this, "亲，到底了！");
                                }
                                setNoData();
                            }
                        } catch (Exception ex) {
                            adapter.notifyDataSetChanged();
                            ToastUtil.showMessage(SteerringOrderActivity.this,
                                    "获取信息失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mLoadingDailog.dismiss();
                        // Clearing the flag lets a later scroll to the bottom retry the same
                        // pageindex.
                        slidBool = false;
                        setNoData();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });

    }

    public class ListAdapter extends BaseAdapter {
        /**
         * Shadows the activity's BACK_CODE inside the adapter, so the detail screen below is
         * started with request code 1000.
         */
        private final int BACK_CODE = 1000;

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across filtering or reloads.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            MyViewHolder holder;
            // Standard view-holder reuse: the holder is inflated once per recycled view and then
            // fetched back through the view's tag.
            if (view == null) {
                view = LayoutInflater.from(SteerringOrderActivity.this).inflate(
                        R.layout.listview_steeringorder_item, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            ZjOrderInfoGoodsBean d = mDataList.get(position);
            holder.orderNumber.setText(d.getOrdercode());
            holder.orderState.setText(d.getOrdertip());
            holder.orderTime.setText(d.getOrdertime());
            holder.shopName.setText(d.getStorename());
            holder.text_address.setText(d.getAddress());
            holder.text_contacts.setText(d.getTruename());
            holder.text_callnumber.setText(d.getMobile());
            // Tapping the order body opens its detail screen. The row position is captured final,
            // so it must still index the same bean when the click happens.
            holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SteerringOrderActivity.this,
                            MyOrderDetailActivity.class);
                    i.putExtra("orderid", mDataList.get(position).getOrderid());
                    startActivityForResult(i, BACK_CODE);
                }
            });
            // The check state is reapplied from the bean every time, because a recycled view still
            // shows the previous row's checkbox state.
            if (mDataList.get(position).isChecked()) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            if (databean == null) {
                final MyViewHolder finalHolder = holder;
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before its click listener runs, so isChecked
                        // already holds the new state here and is only copied into the bean.
                        if (finalHolder.checkbox.isChecked()) {
                            finalHolder.checkbox.setChecked(true);
                            mDataList.get(position).setChecked(true);
                        } else {
                            finalHolder.checkbox.setChecked(false);
                            mDataList.get(position).setChecked(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the row itself does not toggle the box, so the state is
                        // flipped here by hand and mirrored into the bean.
                        if (finalHolder.checkbox.isChecked()) {
                            finalHolder.checkbox.setChecked(false);
                            mDataList.get(position).setChecked(false);
                        } else {
                            finalHolder.checkbox.setChecked(true);
                            mDataList.get(position).setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            return view;
        }

        private class MyViewHolder {
            private TextView orderNumber, orderState, orderTime;
            private TextView shopName, text_address, text_contacts,
                    text_callnumber;
            private LinearLayout ll_layout, ll_checkbox;
            private CheckBox checkbox;

            public MyViewHolder(View view) {
                ll_checkbox = (LinearLayout) view.findViewById(R.id.ll_checkbox);
                checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
                orderNumber = (TextView) view.findViewById(R.id.orderNumber);
                orderState = (TextView) view.findViewById(R.id.orderState);
                orderTime = (TextView) view.findViewById(R.id.orderTime);
                shopName = (TextView) view.findViewById(R.id.shopName);
                text_address = (TextView) view.findViewById(R.id.text_address);
                text_contacts = (TextView) view.findViewById(R.id.text_contacts);
                text_callnumber = (TextView) view
                        .findViewById(R.id.text_callnumber);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK together with request code 100. Since dataIndex is -1, the list
        // is cleared and redrawn empty, and initData is called again with the current pageindex.
        if (resultCode == RESULT_OK && requestCode == BACK_CODE) {
            if (dataIndex == -1) {
                mDataList.clear();
                adapter.notifyDataSetChanged();
                initData();
            } else {
                mDataList.get(dataIndex).setOrdertip("已取消");
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
