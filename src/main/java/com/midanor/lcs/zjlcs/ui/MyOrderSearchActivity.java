/*
 * Searches orders by the text in the search box and shows the results page by page in a list with
 * pull-to-refresh and load-more. Tapping the search view loads page 1 with a dialog. Scrolling to
 * the last row, or the load-more gesture, fetches the next page. Pulling the header reloads page 1
 * after a delay. Every path goes through loadDate, which shares pageindex, isAddAll and isLoading
 * as paging state and fills mDataList, the same list instance the adapter renders. Tapping a row
 * opens a detail screen chosen by the isreturnorder extra.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoDetailProductsBean;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyOrderSearchActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {


    @ViewInject(R.id.order_searchtext_et)
    EditText search_et;
    @ViewInject(R.id.listview)
    ListView listview;
    @ViewInject(R.id.ll_nosearchdata)
    LinearLayout noDate_ll;
    @ViewInject(R.id.pull_refresh_distribution)
    private PullToRefreshView pull_refresh_distribution;
    @ViewInject(R.id.img_clear)
    ImageView img_clear;

    /**
     * Injected as an EditText, and also registered in clearEdit as a click target that starts a
     * fresh search.
     */
    @ViewInject(R.id.order_search_tv)
    EditText search_tv;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear, addAll)
     * and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<>();
    /**
     * Holds the last page parsed from a response; its size decides whether more pages remain.
     */
    private List<ZjOrderInfoGoodsBean> tempDataList = new ArrayList<>();
    /**
     * 1-based page number sent with the next request; reset to 1 by a refresh or the clear button,
     * and incremented only after a full page arrives.
     */
    private int pageindex = 1;
    private LoadingDailog mLoadingDailog;
    /**
     * Becomes true once a page returns fewer than 10 items; after that, non-refresh loads return
     * at once.
     */
    private boolean isAddAll;
    /**
     * True while a request is in flight, so overlapping scroll and load-more triggers are dropped;
     * refreshes are let through regardless.
     */
    private boolean isLoading;
    /**
     * Set to 6 only when the screen is opened for return orders; it changes the labels for status
     * tips 2 and 3 in the adapter.
     */
    private int ordertype;
    private boolean isreturnorder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        // Injection must run before any injected field is touched, such as the refresh listener
        // set on the next line.
        x.view().inject(this);
        isreturnorder = getIntent().getBooleanExtra("isreturnorder", false);
        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        // Created once and reused by every load that asks for a dialog.
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        if (isreturnorder) {
            ordertype = 6;
        }
        initView();
    }

    /**
     * The clear icon empties the text (the watcher then hides the icon), drops all results, resets
     * paging and shows the no-data view; the search view instead starts a refresh with the dialog.
     */
    @Event({R.id.img_clear, R.id.order_search_tv})
    private void clearEdit(View view) {
        switch (view.getId()) {
            case R.id.img_clear:
                search_et.setText("");
                mDataList.clear();
                // Resetting here means the next search starts from page 1 and is not blocked by an
                // end reached in the previous query.
                isAddAll = false;
                pageindex = 1;
                adapter.notifyDataSetChanged();
                setNoData();
                break;
            case R.id.order_search_tv:
                loadDate(true, true);

                break;
        }
    }


    /**
     * Created in initView; the response callback in loadDate notifies it after each change to
     * mDataList.
     */
    MyAdapter adapter;

    private void initView() {
        // 搜索框内容变化时切换清除按钮的显示
        search_et.addTextChangedListener(new MyTextWatcher());
        adapter = new MyAdapter(this, mDataList);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With an empty list nothing is loaded on scroll, so no request fires before the
                // first search.
                if (view.getCount() > 0) {
                    switch (scrollState) {

                        case SCROLL_STATE_IDLE:// 停止滚动

                            // The last row is visible when its index reaches count - 1; for
                            // example, with 12 rows and last visible position 11, the next page
                            // loads with a dialog.
                            if (lastVisibleItemPosition >= view.getCount() - 1) {
                                loadDate(true, false);
                            }
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:// 手指触屏滚动

                            break;

                        case SCROLL_STATE_FLING:// 抛（滑出去）

                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Recorded on every scroll so the idle callback can tell whether the list stopped
                // at its last row.
                lastVisibleItemPosition = listview.getLastVisiblePosition();
            }

        });

        // The container's load-more gesture fetches the next page without a dialog and without
        // resetting paging.
        pull_refresh_distribution.setOnLoadMoreListener(listview,
                new PullToRefreshView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                        loadDate(false, false);
                    }
                });
    }

    /**
     * isShowDialog controls the loading dialog, and isRefresh restarts at page 1 and replaces the
     * list once the response succeeds. The order of the guards matters: an empty query stops every
     * trigger first, and the refresh reset runs before the isAddAll check, so a refresh still
     * works after the last page was reached.
     */
    private void loadDate(final boolean isShowDialog, final boolean isRefresh) {
        String productname = search_et.getText().toString();
        // Both pull indicators are completed here so a header or footer gesture does not keep
        // spinning when nothing is sent.
        if (StringUtils.isEmpty(productname)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
            pull_refresh_distribution.onHeaderRefreshComplete();
            pull_refresh_distribution.onLoadMoreComplete();
            return;
        }
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        if (isAddAll) {
            pull_refresh_distribution.onLoadMoreComplete();
            return;
        }
        // A refresh passes this guard even while another page load is pending.
        if (isLoading && !isRefresh) {
            return;
        }
        isLoading = true;
        if (isShowDialog && mLoadingDailog != null && !mLoadingDailog.isShowing()) {
            mLoadingDailog.show();
        }
        // Sends the query text and the current pageindex; the other arguments are fixed values.
        Api.getorderstatuslist(-1, 100, pageindex, 0, productname, 0, "", "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // isLoading is cleared before any parsing, so a bad response cannot block later
                // loads.
                isLoading = false;
                if (isShowDialog && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                pull_refresh_distribution.onHeaderRefreshComplete();
                pull_refresh_distribution.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's message and then sends the user to the login
                    // screen through ZjUtils.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyOrderSearchActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyOrderSearchActivity.this);
                        return;
                    }
                    // Only result "0" changes the list; any other code just shows the server's
                    // descr text.
                    if (result.equals("0")) {
                        tempDataList = MyJsonUtils.jsonToListClass(jsonObject.getString("orderstatuslist"), ZjOrderInfoGoodsBean.class);

                        // Old results are cleared only here, after new data has arrived, so the
                        // list stays filled while a refresh is pending.
                        if (isRefresh) {
                            mDataList.clear();
                        }
                        if (tempDataList.size() > 0) {
                            mDataList.addAll(tempDataList);
                        }
                        setNoData();

                        adapter.notifyDataSetChanged();
                        // A page of 10 or more items means more may follow: 10 items move
                        // pageindex from 1 to 2. With 7 items, isAddAll is set, and the end marker
                        // appears only when more than 3 rows are shown in total.
                        if (tempDataList.size() >= 10) {
                            pageindex++;
                        } else {
                            isAddAll = true;
                            if (mDataList.size() > 3) {
                                pull_refresh_distribution.showTheEndView();
                            }
                        }

                    } else {
                        ToastUtil.showMessage(MyOrderSearchActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    // A parsing failure only closes the dialog; the list and paging state stay as
                    // they were.
                    if (isShowDialog && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                } finally {
                    // Runs on every path, including the early returns above, so a dialog this call
                    // opened is always dismissed.
                    if (isShowDialog && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the list and pageindex are kept, so the next attempt asks for
                // the same page again.
                isLoading = false;

                if (isShowDialog && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }

                pull_refresh_distribution.onHeaderRefreshComplete();
                pull_refresh_distribution.onLoadMoreComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Waits 1000 ms and then reloads page 1 without a dialog, because the header already shows
        // progress.
        pull_refresh_distribution.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadDate(false, true);

            }
        }, 1000);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface and left
     * empty.
     */
    class MyTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is visible only while the box has text.
            if (StringUtils.isEmpty(s.toString())) {
                img_clear.setVisibility(View.GONE);
            } else {
                img_clear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders one order per row: store, code, time, up to two products, product count, amount and
     * a status label. Each row opens the order's detail screen.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<ZjOrderInfoGoodsBean> nmDataList;

        public MyAdapter(Context mContext, List<ZjOrderInfoGoodsBean> mDataList) {
            super();
            this.mContext = mContext;
            this.nmDataList = mDataList;

        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        /**
         * Swaps the list this adapter counts and returns from getItem, then redraws.
         */
        public void refersh(List<ZjOrderInfoGoodsBean> nmDataList) {
            this.nmDataList = nmDataList;
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // A view is inflated and its holder built only when no recycled row is offered;
            // recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_order_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final ZjOrderInfoGoodsBean bean = mDataList.get(position);
            holder.tv_shopname.setText(bean.getStorename());
            holder.tv_ordernumber.setText(bean.getOrdercode());
            holder.ordertime.setText(bean.getOrdertime());
            // At most two product slots are filled: 5 products fill both and show the second row,
            // while 1 product fills the first and hides the second.
            int mProductlistsize = bean.getProductlist().size();
            if (bean.getProductlist().size() >= 2) {
                holder.rl_product2.setVisibility(View.VISIBLE);
                mProductlistsize = 2;
            } else {
                holder.rl_product2.setVisibility(View.GONE);
            }
            // 最多展示前两个商品
            for (int i = 0; i < mProductlistsize; i++) {
                if (i == 0) {
                    setProductdata(bean, i, holder.image_product1, holder.tv_productname1, holder.tv_content1, holder.tv_productmodle1, holder.tv_productnumber1);
                } else {
                    setProductdata(bean, i, holder.image_product2, holder.tv_productname2, holder.tv_content2, holder.tv_productmodle2, holder.tv_productnumber2);
                }
            }
            // Shows skunum as the number of product kinds in the order, whatever number of slots
            // is filled.
            holder.tv_productspecies.setText("" + bean.getSkunum());// 本订单有多少种商品
            // The formatted price is split at its dot: for a formatted value of 128.50, tv_money
            // gets "128" and tv_smallchange gets ".50", dot included.
            String amount = ZjUtils.getFormatPrice(bean.getPayamount());
            holder.tv_money.setText(amount.substring(0, amount.indexOf(".")));
            holder.tv_smallchange.setText(amount.substring(amount.indexOf(".")));
            int orderstatustip = bean.getOrderstatustip();
            // Only tips 10, 1, 2, 3 and -100 set a label and colour here.
            switch (orderstatustip) {
                case 10:
                    holder.tv_ordertype.setText("已完成");
                    holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_black_content));
                    break;
                case 1:
                    holder.tv_ordertype.setText("待审批");
                    holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));

                    break;
                case 2:
                    // In return-order mode (ordertype 6), tip 2 reads as awaiting pickup and tip 3
                    // as pickup in progress. Otherwise they read as awaiting delivery and awaiting
                    // pickup.
                    if (ordertype == 6) {
                        holder.tv_ordertype.setText("待取货");
                    } else {
                        holder.tv_ordertype.setText("待配送");
                    }
                    holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
                    break;
                case 3:
                    if (ordertype == 6) {
                        holder.tv_ordertype.setText("取货中");
                    } else {
                        holder.tv_ordertype.setText("待取货");
                    }
                    holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));
                    break;
                case -100:
                    holder.tv_ordertype.setText("异常单");
                    holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_red));

                    break;
            }

            // The listener is set again on every bind so it captures the bean for this position.
            // Both targets receive the orderid and a status of 9.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isreturnorder) {
                        Intent intent = new Intent(MyOrderSearchActivity.this, ReturnGoodsOrderDetailActivity.class);
                        intent.putExtra("orderid", bean.getOrderid());
                        intent.putExtra("status", 9);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyOrderSearchActivity.this, MyOrderDetailActivity2.class);
                        intent.putExtra("orderid", bean.getOrderid());
                        intent.putExtra("status", 9);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Fills one product slot from the product at position in the order's list. The package
         * text depends on the first product's bulk flag and sale unit. Bulk items show either
         * per-kilogram or pack-size kilograms per barrel. Other items show single bottle (with
         * capacity if set) or a full case; for example, capacity 500ml and packsize 6 give
         * "整箱装（500ml*6瓶）".
         */
        private void setProductdata(ZjOrderInfoGoodsBean bean, int position, ImageView imageView, TextView tv_productname1, TextView tv_content1, TextView tv_productmodle1, TextView tv_productnumber1) {
            ZjImageLoad.getInstance().loadImage(bean.getProductlist().get(position).getMainimage(), imageView, 0, R.drawable.img_default_product);
            tv_productname1.setText(bean.getProductlist().get(position).getProductname());
            tv_content1.setText(ZjUtils.getFormatPrice(bean.getProductlist().get(position).getPrice()));
            if (bean.getProductlist().get(0).isIsbulk()) {
                if (bean.getProductlist().get(0).getSaleunit() == 0) {
                    tv_productmodle1.setText("散酒" + "（公斤）");
                } else {
                    tv_productmodle1.setText("散酒（" + bean.getProductlist().get(position).getPacksize() + "公斤/桶）");
                }

            } else {
                if (bean.getProductlist().get(0).getSaleunit() == 0) {
                    if (StringUtils.isNotEmpty(bean.getProductlist().get(position).getCapacity())) {
                        tv_productmodle1.setText("单瓶装（" + bean.getProductlist().get(position).getCapacity() + "）");
                    } else {
                        tv_productmodle1.setText("单瓶装");
                    }

                } else {
                    if (StringUtils.isNotEmpty(bean.getProductlist().get(position).getCapacity())) {
                        tv_productmodle1.setText("整箱装（" + bean.getProductlist().get(position).getCapacity() + "*" + bean.getProductlist().get(position).getPacksize() + "瓶）");
                    } else {
                        tv_productmodle1.setText("整箱装（" + bean.getProductlist().get(position).getPacksize() + "瓶）");
                    }

                }
            }
            // Quantity is shown with an "x" prefix, for example "x3".
            tv_productnumber1.setText("x" + bean.getProductlist().get(position).getNum());
        }

        /**
         * setCompoundDrawables does not size the drawable itself, so its bounds are set first from
         * its minimum width and height, or it would not be drawn.
         */
        private void setDrawableLeft(TextView view, int drawableid) {
            Drawable leftDrawable = getResources().getDrawable(drawableid);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            view.setCompoundDrawables(leftDrawable, null, null, null);

        }

        /**
         * Keeps the view lookups for one inflated row so that rebinding a recycled row skips
         * findViewById.
         */
        private class MyViewHolder {
            private TextView tv_shopname;
            private TextView tv_ordertype;
            private TextView tv_ordernumber;
            private TextView ordertime;
            private ImageView image_product1;
            private TextView tv_productname1;
            private TextView tv_content1;
            private TextView tv_productmodle1;
            private TextView tv_productnumber1;
            private RelativeLayout rl_product2;
            private ImageView image_product2;
            private TextView tv_productname2;
            private TextView tv_content2;
            private TextView tv_productmodle2;
            private TextView tv_productnumber2;
            private TextView tv_productspecies;
            private LinearLayout ll_button1;
            private TextView tv_button1;
            private View line;
            private View btline;
            private LinearLayout ll_button2;
            private TextView tv_button2;
            private TextView tv_money;
            private TextView tv_smallchange;

            public MyViewHolder(View view) {
                tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
                tv_ordertype = (TextView) view.findViewById(R.id.tv_ordertype);
                tv_ordernumber = (TextView) view.findViewById(R.id.tv_ordernumber);
                ordertime = (TextView) view.findViewById(R.id.ordertime);
                image_product1 = (ImageView) view.findViewById(R.id.image_product1);
                tv_productname1 = (TextView) view.findViewById(R.id.tv_productname1);
                tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
                tv_productmodle1 = (TextView) view.findViewById(R.id.tv_productmodle1);
                tv_productnumber1 = (TextView) view.findViewById(R.id.tv_productnumber1);
                rl_product2 = (RelativeLayout) view.findViewById(R.id.rl_product2);
                image_product2 = (ImageView) view.findViewById(R.id.image_product2);
                tv_productname2 = (TextView) view.findViewById(R.id.tv_productname2);
                tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
                tv_productmodle2 = (TextView) view.findViewById(R.id.tv_productmodle2);
                tv_productnumber2 = (TextView) view.findViewById(R.id.tv_productnumber2);
                tv_productspecies = (TextView) view.findViewById(R.id.tv_productspecies);
                ll_button1 = (LinearLayout) view.findViewById(R.id.ll_button1);
                tv_button1 = (TextView) view.findViewById(R.id.tv_button1);
                line = view.findViewById(R.id.line);
                btline = view.findViewById(R.id.btline);
                ll_button2 = (LinearLayout) view.findViewById(R.id.ll_button2);
                tv_button2 = (TextView) view.findViewById(R.id.tv_button2);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_smallchange = (TextView) view.findViewById(R.id.tv_smallchange);
            }

        }
    }

    /**
     * Shows the container's no-data view when mDataList is empty and hides it otherwise. It is
     * called after the clear button empties the list and after each successful response.
     */
    public void setNoData() {
        if (mDataList.size() == 0) {
            pull_refresh_distribution.showNoDataView();
        } else {
            pull_refresh_distribution.dismissNoDataView();

        }

    }

}
