/*
 * Shows the user's orders in a paged list, appending one page at a time from the order-status API.
 * The scroll listener and the response handler share `pageindex` and `slidBool`: the handler
 * derives the next page from the list size and sets `slidBool` once a short page arrives, and the
 * listener loads the next page only while `slidBool` is false. Tapping a row opens the order's
 * detail screen. An OK result from that screen either reloads from page one or relabels one row.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.ZjOrderListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部订单
 */
public class ZjAllOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code used when opening the detail screen; `onActivityResult` acts only on results
     * carrying it.
     */
    private final int BACK_CODE = 100;

    /**
     * The adapter is built on this same list, so rows added or cleared here show up after
     * `notifyDataSetChanged`.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<>();

    private ZjOrderListAdapter adapter;
    private ListView my_list_view;
    private LoadingDailog mLoadingDailog; //加载
    private String mToken;
    /**
     * -1 makes a returning OK result reload the whole list; any other value is the row index to
     * mark as cancelled.
     */
    private int dataIndex = -1;//主要目的是取消单，返回是，告诉改listviewitem
    int pageindex = 1;// 页数
    /**
     * While true, reaching the bottom of the list loads nothing more; a network error and a reload
     * both clear it.
     */
    private boolean slidBool;// 为true时没有更多数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_all_order);


        initHeader();
        initView();
        initOnScrollListener();
        mToken = ZjSQLUtil.getInstance().getToken();
        // Runs after `initView` because the response handler notifies the adapter created there.
        initData();
    }

    // 滑动监听的操作
    private void initOnScrollListener() {
        my_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Refreshed on every scroll callback, so it holds the last visible position when
            // scrolling stops.
            private int lastVisibleItemPosition;// 判断是否滑动到最底部

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当停止滑动的时候
                if (view.getCount() > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= view.getCount() - 1 && !slidBool) { // 紧接着看看还有没有新的数据
                    slidBool = false;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 获取最后一个显示的条目的索引
                lastVisibleItemPosition = my_list_view.getLastVisiblePosition();
            }
        });

    }

    private void initView() {
        my_list_view = (ListView) findViewById(R.id.my_list_view);
        adapter = new ZjOrderListAdapter(this, mDataList);
        my_list_view.setAdapter(adapter);
        my_list_view.setOnItemClickListener(this);
    }

    private void initHeader() {
        setHeaderTitle("全部订单");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position indexes `mDataList` directly; the detail screen's result returns here with
        // `BACK_CODE`.
        OrderNotificationDatailActivity.startActivityForResult(ZjAllOrderActivity.this, mDataList.get(position).getOrderid(), 30, BACK_CODE);
    }

    /**
     * 获取所有订单信息
     */
    private void initData() {
        // A new dialog is created and shown on each call; every response path dismisses it.
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        // Only `pageindex` changes between calls; the other arguments are fixed.
        Api.getorderstatuslist(0, 0, -1, pageindex, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(object.toString())) {
                        return;
                    }
                    String result = object.getString("result");
                    // Result "107" shows the server's message, then ends the session and goes to
                    // login.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjAllOrderActivity.this, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjAllOrderActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjAllOrderActivity.this, object.getString("descr"));
                        return;
                    }
                    JSONArray ordersList = object.optJSONArray("orderstatuslist");
                    if (ordersList != null && ordersList.length() > 0) {
                        for (int i = 0; i < ordersList.length(); i++) {
                            JSONObject goodObj = ordersList.getJSONObject(i);
                            ZjOrderInfoGoodsBean bean = ZjOrderInfoGoodsBean.parse(goodObj);
                            mDataList.add(bean);
                        }
                        if (mDataList.size()!=0){
                            // Pages hold 10 rows; with 20 rows loaded, `pageindex` becomes 20 / 10
                            // + 1 = 3.
                            if (mDataList.size() % 10 == 0){//在原有的基础上加一页
                                pageindex = mDataList.size() / 10 + 1;
                            }else {
                                // A size such as 25 means the last page was short, so no further
                                // pages are requested.
                                mLoadingDailog.dismiss();
                                slidBool = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page shows "bottom reached" only when rows already exist; a
                        // first empty load shows nothing.
                        if (mDataList.size() > 0) {
                            ToastUtil.showMessage(ZjAllOrderActivity.this, "亲，到底了！");
                        }
                    }
                } catch (Exception e) {
                    // Any missing key or bad item lands here. Rows parsed before the failure stay
                    // in the list, and the adapter is notified of them.
                    adapter.notifyDataSetChanged();
                    ToastUtil.showMessage(ZjAllOrderActivity.this, "获取信息失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDailog.dismiss();
                // `pageindex` is unchanged, so the next scroll to the bottom retries the same
                // page.
                slidBool = false;
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            if (requestCode == BACK_CODE){
                // Resets the list, the page and the end flag before fetching page one again, so
                // old rows are not duplicated.
                if (dataIndex == -1){
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                    pageindex = 1;
                    slidBool = false;
                    initData();
                }else {
                    // Updates the row's label locally instead of refetching.
                    mDataList.get(dataIndex).setOrdertip("已取消");
                    adapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
