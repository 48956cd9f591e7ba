/*
 * Shows a paged list of orders of one type, fetched from Api.getorderstatuslist, parsed into
 * ZjOrderInfoGoodsBean rows and drawn by an inner BaseAdapter. newInstance stores the tab index
 * and type as arguments, onCreate reads them and builds the loading dialog, and onCreateView wires
 * the list and may load the first page. After that, pages are loaded by initData in three ways:
 * scrolling to the bottom appends the next page, pulling the header reloads from page 1, and
 * onRefresh reloads when ZjMyOrderActivity3 has flagged this tab. pageindex, isAddAll and
 * mDataList carry the paging state between these calls, and the adapter reads the same mDataList.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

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
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity3;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderFragment3 extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private View view;
    private ListView listview;
    private MyAdapter adapter;
    private PullToRefreshView pull_refresh_distribution;
    /**
     * Next page to request, 1-based; reset to 1 on every refresh and advanced only when the
     * previous page came back full.
     */
    private int pageindex = 1;
    /**
     * Expected rows per page, used only to decide whether another page may exist; it is not sent
     * with the request.
     */
    private int pagecount = 10;
    private int index;
    private int type;
    private String mToken;

    /**
     * Set once a page comes back short, after which initData refuses to load further pages until a
     * refresh clears it.
     */
    private boolean isAddAll;

    /**
     * The same list object is handed to MyAdapter, so changing it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<ZjOrderInfoGoodsBean>();
    /**
     * Holds the rows of the latest response so they are merged into mDataList only after the whole
     * array has parsed.
     */
    private List<ZjOrderInfoGoodsBean> tempDataList = new ArrayList<ZjOrderInfoGoodsBean>();

    private LoadingDailog mLoadingDailog;

    private LinearLayout ll_nodata;

    /**
     * @param index 第几个Fragment
     */
    public static MyOrderFragment3 newInstance(int index, int type) {
        MyOrderFragment3 myOrderFragment = new MyOrderFragment3();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("type", type);
        myOrderFragment.setArguments(bundle);
        return myOrderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // index selects this tab's slots in the static isFirstInitData and isFresh arrays of
        // ZjMyOrderActivity3, so it must stay within their bounds.
        index = getArguments().getInt("index");
        type = getArguments().getInt("type");

        mToken = ZjSQLUtil.getInstance().getToken();
        // Created here because initData shows and dismisses it, so onCreate must run before any
        // load.
        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myorder, null);
        pull_refresh_distribution = (PullToRefreshView) view.findViewById(R.id.pull_refresh_distribution);
        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new MyAdapter(getActivity(), mDataList);
        listview.setAdapter(adapter);
        // The first load happens only when the hosting activity has flagged this tab; otherwise
        // the list stays empty until a refresh.
        if (ZjMyOrderActivity3.isFirstInitData[index]) {
            mDataList.clear();
            initData(true, true);
        }
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastVisibleItemPosition; // 最后一个可见的item

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when the list stops scrolling with its last row visible, then loads
                // the next page with the dialog and without clearing rows.
                if (view.getCount() > 0) {
                    // 当不滚动时
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 判断是否滚动到底部
                        if (lastVisibleItemPosition >= view.getCount() - 1) {
                            initData(true, false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Cached on every scroll event so onScrollStateChanged can compare it with the row
                // count once scrolling settles.
                lastVisibleItemPosition = listview.getLastVisiblePosition();
            }
        });
        return view;
    }

    /**
     * isShowDialog controls the loading dialog; isRefresh restarts paging at page 1 and replaces
     * the rows instead of appending. With both false it appends the next page silently.
     */
    private void initData(final boolean isShowDialog, final boolean isRefresh) {
        // Clearing isAddAll here must come before the check below, or a pull-down after the last
        // page would only show the end toast.
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        if (isAddAll) {
            ToastUtil.showMessage(getActivity(), "亲，到底了！");
            return;
        }
        if (isShowDialog) {
            if (!mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }
        Api.getorderstatuslist(0, 0, type, pageindex, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isShowDialog) {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
                try {
                    // Guards an empty body; nothing is changed and the finally block still closes
                    // the dialog and the header.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // The description is shown and ZjUtils.ExitAndtoLogin is called; any result
                    // other than "107" or "0" only shows the description.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (result.equals("0")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("orderstatuslist");
                        tempDataList.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ZjOrderInfoGoodsBean bean = ZjOrderInfoGoodsBean.parse(jsonArray.getJSONObject(i));
                                tempDataList.add(bean);
                            }
                        }

                        // Old rows are cleared only after parsing finished, so if a row throws,
                        // the list keeps its previous content.
                        if (isRefresh) {
                            mDataList.clear();
                        }
                        if (tempDataList.size() > 0) {
                            mDataList.addAll(tempDataList);
                        }
                        setNoData();
                        adapter.notifyDataSetChanged();
                        // Worked case: page 1 returns 10 rows, size 10 equals 10 × 1, so pageindex
                        // becomes 2; page 2 returns 7 rows, size 17 differs from 20, so isAddAll
                        // is set and the next bottom scroll only shows the toast.
                        if (mDataList.size() == (pagecount * pageindex)) {
                            pageindex++;
                        } else {
                            isAddAll = true;
                        }
                    } else {
                        ToastUtil.showMessage(getActivity(), jsonObject.getString("descr"));
                    }

                } catch (Exception e) {
                } finally {
                    // Repeats the dismiss from the top of onResponse so the dialog also closes
                    // when an exception skipped the rest; the isShowing check makes the second
                    // call do nothing.
                    if (isShowDialog) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    }
                    // Only a refresh started the header animation, so only a refresh needs to end
                    // it here.
                    if (isRefresh)
                        pull_refresh_distribution.onHeaderRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isShowDialog) {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
                // Unlike the success path, this ends the header animation whatever isRefresh was.
                pull_refresh_distribution.onHeaderRefreshComplete();
                ToastUtil.showMessage(MyOrderFragment3.this.appContext, "网络异常");
            }
        });
    }

    /**
     * Called from outside the fragment; reloads page 1 only when ZjMyOrderActivity3 set this tab's
     * isFresh flag, and clears the flag so the next call just updates the empty view.
     */
    public void onRefresh() {
        if (ZjMyOrderActivity3.isFresh[index]) {
            initData(true, true);
            ZjMyOrderActivity3.isFresh[index] = false;
        } else {
            setNoData();
        }

    }

    /**
     * 设置下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits 1000 ms before reloading page 1 without the dialog, since the pull header already
        // shows progress.
        pull_refresh_distribution.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, true);
            }
        }, 1000);
    }

    /**
     * ll_nodata stays null until onCreateView runs, so calls that come earlier, such as from
     * onRefresh, change nothing.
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
     * Reads rows by position from the shared list and builds one order card per row, reusing
     * recycled views through a tag-stored holder.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<ZjOrderInfoGoodsBean> dataList;

        public MyAdapter(Context context, List<ZjOrderInfoGoodsBean> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no id of their own here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag saves the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_distributionmanagement_item, null);
                viewHolder = new MyViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            ZjOrderInfoGoodsBean bean = mDataList.get(position);
            viewHolder.orderNumber.setText(bean.getOrdercode());
            viewHolder.orderState.setText(bean.getOrdertip());
            viewHolder.orderTime.setText(new TimeDistance(bean.getOrdertime()).getTimeDistanceString());
            viewHolder.shopName.setText(bean.getStorename());
            viewHolder.text_address.setText(bean.getAddress());
            viewHolder.text_contacts.setText(bean.getTruename());
            viewHolder.text_callnumber.setText(bean.getMobile());
            viewHolder.tv_reson.setText(bean.getOrdertip());

            // The bottom line depends on the fragment's type: for -1 it shows a label and icon
            // picked by the row's orderstatustip, for 0 the member who created the order, for 200
            // the member handling delivery. Other type values leave that line as inflated or
            // recycled.
            if (type == -1) {//全部
                viewHolder.ll_bottome_contacts.setVisibility(View.VISIBLE);
                viewHolder.tv_menmber_name.setVisibility(View.VISIBLE);

                int orderstatustip = bean.getOrderstatustip();
                switch (orderstatustip) {
                    case 1:
                        viewHolder.tv_menmber_name.setText("待审批");
                        setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.pendingapproval_icon);
                        break;
                    case 10:
                        viewHolder.tv_menmber_name.setText("已完成");
                        setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.visit_timeout_smoll);
                        break;
                    case 2:
                        viewHolder.tv_menmber_name.setText("待配送");
                        setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.pending_icon);
                        break;
                    case 3:
                        viewHolder.tv_menmber_name.setText("配送中");
                        setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.img_send);
                        break;
                    case 4:
                        viewHolder.tv_menmber_name.setText("未结清");
                        setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.uncleared_icon);
                        break;
                    case -100:
                        viewHolder.tv_menmber_name.setText("异常单");
                        setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.abnormalorder_icon);
                        break;
                }
            } else if (type == 0) {//待配送
                setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.pending_icon);

                viewHolder.ll_bottome_contacts.setVisibility(View.VISIBLE);
                viewHolder.tv_menmber_name.setVisibility(View.VISIBLE);
                viewHolder.tv_menmber_name.setText(bean.getMembername() + "创建了订单");

            } else if (type == 200) {//配送中
                setDrawableLeft(viewHolder.tv_menmber_name, R.drawable.img_send);

                viewHolder.ll_bottome_contacts.setVisibility(View.VISIBLE);
                viewHolder.tv_menmber_name.setVisibility(View.VISIBLE);
                viewHolder.tv_menmber_name.setText("由" + bean.getSendmembername() + "进行配送");


            }

            // The listener is set again on every bind so a recycled row opens the order at its
            // current position; the detail screen gets that row's orderid and a fixed status of 9.
            viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity2.class);
                    intent.putExtra("orderid", mDataList.get(position).getOrderid());
                    intent.putExtra("status", 9);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class MyViewHolder {
            private LinearLayout ll_bottome_contacts;
            private TextView tv_menmber_name;
            private LinearLayout ll_layout;
            private TextView orderNumber;
            private TextView orderState;
            private TextView orderTime;
            private TextView shopName;
            private TextView text_address;
            private TextView text_contacts;
            private TextView text_callnumber;
            private TextView tv_reson;

            public MyViewHolder(View convertView) {
                ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
                orderNumber = (TextView) convertView.findViewById(R.id.orderNumber);
                orderState = (TextView) convertView.findViewById(R.id.orderState);
                orderTime = (TextView) convertView.findViewById(R.id.orderTime);
                shopName = (TextView) convertView.findViewById(R.id.shopName);
                text_address = (TextView) convertView.findViewById(R.id.text_address);
                text_contacts = (TextView) convertView.findViewById(R.id.text_contacts);
                text_callnumber = (TextView) convertView.findViewById(R.id.text_callnumber);
                tv_reson = (TextView) convertView.findViewById(R.id.tv_reson);
                tv_menmber_name = (TextView) convertView.findViewById(R.id.tv_menmber_name);
                ll_bottome_contacts = (LinearLayout) convertView.findViewById(R.id.ll_bottome_contacts);
            }
        }

        /**
         * Puts the drawable on the left of textView at its minimum size and clears any drawable on
         * the other three sides.
         */
        private void setDrawableLeft(TextView textView, int drawableId) {
            Drawable img = getResources().getDrawable(drawableId);
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            textView.setCompoundDrawables(img, null, null, null);
        }
    }


}
