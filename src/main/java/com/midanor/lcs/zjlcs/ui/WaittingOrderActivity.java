/*
 * Shows a paged list of one store's orders fetched from the server, and opens an order's detail
 * screen when a row is tapped. onCreate reads storeid and storedetail from the launching intent,
 * binds the adapter to mDataList and loads page 1 through initData. Pulling down restarts at page
 * 1, and stopping a scroll on the last row requests the next page. The response handler parses one
 * page into tempDataList and appends it to mDataList, clearing the list first on a refresh. It
 * advances pageindex, or sets isAddAll when a page comes back empty, after which later loads only
 * show a toast until a refresh resets the flag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity registers itself as the pull view's header listener in onCreate, so a pull-down
 * gesture calls onHeaderRefresh.
 */
public class WaittingOrderActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
    @ViewInject(R.id.lv_distribution)
    private ListView lv_distribution;
    @ViewInject(R.id.pull_refresh_distribution)
    private PullToRefreshView pull_refresh_distribution;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    private ZjDistributionListAdapter adapter;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented only after a non-empty
     * page is appended, so an empty, failed or rejected response leaves it pointing at the same
     * page.
     */
    private int pageindex = 1;
    /**
     * Set when a successful response holds no entries; while true, a non-refresh call to initData
     * sends no request.
     */
    private boolean isAddAll;
    /**
     * Backing list for the adapter, which holds this same instance, so it is changed in place and
     * never reassigned.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<>();
    /**
     * Scratch list holding one page of parsed entries; it is cleared before each successful parse.
     */
    private List<ZjOrderInfoGoodsBean> tempDataList = new ArrayList<>();
    /**
     * Sent to the server and derived from storedetail in initData: 1 or 2 give 0, 3 gives 4, and
     * any other value keeps the current value, initially 0.
     */
    private int orderType = 0;
    private LoadingDailog mLoadingDailog;
    private int storeid;
    private int storedetail;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beoverorder);
        // The @ViewInject fields stay null until this runs, so it must follow setContentView and
        // precede any use of the views.
        x.view().inject(this);
        setHeaderTitle("待完结订单");
        // Both extras fall back to defaults when absent: storeid to 0 and storedetail to 1, which
        // yields orderType 0.
        storeid = getIntent().getIntExtra("storeid",0);
        storedetail = getIntent().getIntExtra("storedetail",1);
        adapter = new ZjDistributionListAdapter(this,mDataList);
        lv_distribution.setAdapter(adapter);
        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        mLoadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        lv_distribution.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Cached in onScroll because onScrollStateChanged gets no position, and it needs to
            // know whether the last row is on screen.
            private int lastVisibleItemPosition;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当前滑动状态为停止滑动并且有数据，且listView滑动至最后一个item，则加载后续数据。
                if (view.getCount()>0 &&
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition >= view.getCount() - 1) {
                    // Loads the next page with the dialog shown, keeping pageindex and isAddAll.
                    // For example, with 10 rows and last visible position 9, the test 9 >= 9
                    // passes and the current pageindex is requested.
                    initData(true,false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = lv_distribution.getLastVisiblePosition();
            }
        });
        // First load, with the dialog shown and paging reset to page 1.
        initData(true,true);
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Refresh without the dialog, because the pull header shows progress; paging is reset to
        // page 1.
        initData(false,true);
    }
    public void notifyDataSetChanged() {
        setNoData();
        adapter.notifyDataSetChanged();
    }

    /**
     * isShowDialog decides whether this call shows and later dismisses the loading dialog.
     * isRefresh resets paging now and clears the old rows only once a successful response arrives.
     */
    public void initData(final boolean isShowDialog, final boolean isRefresh) {
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        // A refresh has just cleared isAddAll, so it always sends a request; only paging loads can
        // stop here.
        if (isAddAll) {
            ToastUtil.showMessage(appContext, "已加载全部数据！");
        }else{
            if (isShowDialog && mLoadingDailog != null && !mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
            if (storedetail == 1||storedetail == 2){
                orderType = 0;
            }else if (storedetail == 3){
                orderType = 4;
            }
            // The request carries the pageindex read at this moment; pageindex changes only inside
            // the success path.
            Api.getorderstatuslist(storeid, orderType, 600, pageindex, appContext, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is dismissed only when this call showed it, so a silent pull
                    // refresh leaves a dialog opened by another load alone.
                    if (isShowDialog && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    // Called for every response, including scroll loads, so the pull header never
                    // stays in its refreshing state.
                    pull_refresh_distribution.onHeaderRefreshComplete();
                    try {
                        if (TextUtils.isEmpty(response.toString())) {
                            return;
                        }
                        String result = response.getString("result");
                        // A result of "107" shows descr and calls ExitAndtoLogin. Any other result
                        // except "0" shows descr only. In both cases the list and paging stay as
                        // they were.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(WaittingOrderActivity.this);

                        }
                        else if (!result.equals("0")) {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                        }
                        else {
                            // optJSONArray yields null when the key is missing; that case is
                            // handled like an empty page and sets isAddAll.
                            JSONArray mArray = response.optJSONArray("orderstatuslist");

                            tempDataList.clear();
                            if (mArray != null && mArray.length() > 0){
                                for (int i = 0; i < mArray.length(); i++) {
                                    // If an element cannot be read, the exception jumps to the
                                    // catch before mDataList is touched, so the rows on screen
                                    // stay unchanged.
                                    ZjOrderInfoGoodsBean mMessage = ZjOrderInfoGoodsBean.parse(mArray.getJSONObject(i));
                                    tempDataList.add(mMessage);
                                }
                            }
                            // Clearing only after a successful parse lets a failed refresh keep
                            // the old rows visible.
                            if (isRefresh) {
                                mDataList.clear();
                            }
                            // For example, page 1 with 5 entries gives 5 rows and pageindex 2. If
                            // page 2 then returns 0 entries, isAddAll becomes true and pageindex
                            // stays 2. An empty refresh clears all rows and shows the no-data
                            // view.
                            if (tempDataList.size() > 0) {
                                mDataList.addAll(tempDataList);
                                pageindex ++;
                            } else {
                                isAddAll = true;
                            }
                            setNoData();
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Exceptions such as a missing "result" key are swallowed here, apart from
                        // closing the dialog.
                        if (isShowDialog && mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    } finally {
                        // This repeats the dismissal; the isShowing check makes a second call do
                        // nothing.
                        if (isShowDialog && mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Pageindex and the list are left untouched, so the next scroll to the end
                    // retries the same page.
                    if (isShowDialog && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    pull_refresh_distribution.onHeaderRefreshComplete();
                    ToastUtil.showMessage(appContext, "网络异常");
                }
            });
        }

    }

    /**
     * The empty-state view is visible exactly when mDataList has no rows. The null check skips the
     * call before injection has filled ll_nodata.
     */
    public void setNoData() {
        if (ll_nodata != null) {
            if (mDataList.size() == 0) {
                ll_nodata.setVisibility(View.VISIBLE);
            } else {
                ll_nodata.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reads the activity's mDataList through nmDataList, so the list's size and contents are
     * whatever initData last left there.
     */
    private class ZjDistributionListAdapter extends BaseAdapter{
        private Context mContext;
        private List<ZjOrderInfoGoodsBean> nmDataList;

        public ZjDistributionListAdapter(Context mContext, List<ZjOrderInfoGoodsBean> mDataList) {
            this.mContext = mContext;
            this.nmDataList = mDataList;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return nmDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, since the entries carry no stable id used here.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            MyViewHolder holder = null;
            // A new row is inflated once and its holder is stored in the tag; recycled rows reuse
            // the holder and skip the lookups.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.listview_beoverorder_fragment, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            ZjOrderInfoGoodsBean orderInfoGoodsBean = nmDataList.get(position);
            // Appending an empty string turns the amount into text for setText.
            holder.tv_price.setText(orderInfoGoodsBean.getPayamount() + "");
            holder.text_shopname.setText(orderInfoGoodsBean.getStorename());
            holder.text_datetime.setText(orderInfoGoodsBean.getOrdertime());
            holder.text_contacts.setText(orderInfoGoodsBean.getTruename());
            holder.text_callnumber.setText(orderInfoGoodsBean.getMobile());
            holder.text_address.setText(orderInfoGoodsBean.getFulladdress());
            // Status codes other than the six below leave leftDrawable null, which clears any icon
            // left on a recycled row.
            Drawable leftDrawable = null;
            if (orderInfoGoodsBean.getOrderstatustip() == -100){
                holder.text_orderstate.setText("异常单");
                leftDrawable = getResources().getDrawable(R.drawable.abnormalorder_icon);
            }else if (orderInfoGoodsBean.getOrderstatustip() == 1){
                holder.text_orderstate.setText("待审批");
                leftDrawable = getResources().getDrawable(R.drawable.toapproved_icon);
            }else if (orderInfoGoodsBean.getOrderstatustip() == 2){
                holder.text_orderstate.setText("待配送");
                leftDrawable = getResources().getDrawable(R.drawable.pending_icon);
            }else if (orderInfoGoodsBean.getOrderstatustip() == 3){
                holder.text_orderstate.setText("配送中");
                leftDrawable = getResources().getDrawable(R.drawable.distribution_icon);
            }else if (orderInfoGoodsBean.getOrderstatustip() == 4){
                holder.text_orderstate.setText("未结清");
                leftDrawable = getResources().getDrawable(R.drawable.uncleared_icon);
            }else if (orderInfoGoodsBean.getOrderstatustip() == 10){
                holder.text_orderstate.setText("已完成");
                leftDrawable = getResources().getDrawable(R.drawable.complete_icon);
            }
            if (leftDrawable != null) {
                // setCompoundDrawables draws only drawables that have bounds, so each icon is
                // sized to its minimum width and height.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            }
            holder.text_orderstate.setCompoundDrawables(leftDrawable, null, null, null);
            // A new listener is set on every bind, so a recycled row opens the order at its
            // current position rather than the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WaittingOrderActivity.this,MyOrderDetailActivity2.class);
                    intent.putExtra("orderid",mDataList.get(position).getOrderid());
                    intent.putExtra("status",9);
                    startActivity(intent);
                }
            });
            return view;
        }
        /**
         * Holds the row's seven text views so that findViewById runs only once per inflated row.
         */
        private class MyViewHolder{
            private TextView tv_price;
            private TextView text_shopname;
            private TextView text_datetime;
            private TextView text_contacts;
            private TextView text_callnumber;
            private TextView text_address;
            private TextView text_orderstate;

            public MyViewHolder(View view) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                text_shopname = (TextView) view.findViewById(R.id.text_shopname);
                text_datetime = (TextView) view.findViewById(R.id.text_datetime);
                text_contacts = (TextView) view.findViewById(R.id.text_contacts);
                text_callnumber = (TextView) view.findViewById(R.id.text_callnumber);
                text_address = (TextView) view.findViewById(R.id.text_address);
                text_orderstate = (TextView) view.findViewById(R.id.text_orderstate);
            }
        }
    }
}
