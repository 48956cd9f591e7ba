/*
 * Shows a paged, pull-to-refresh list of orders fetched by Api.getorderstatuslist with type 600,
 * and opens MyOrderDetailActivity2 when a row is tapped. Each row shows the price, store, relative
 * order time, contact, phone, address and a status label with an icon. onCreateView wires up the
 * PullToRefreshView, the adapter and the loading dialog, then starts a header refresh. A pull-down
 * and a scroll to the end both call initData, which fetches page pageindex and appends each parsed
 * ZjOrderInfoGoodsBean to mDataList, the list the adapter reads. Paging stops only when a page
 * comes back empty, which sets isAddAll until the next refresh.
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
import android.widget.BaseAdapter;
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
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已结束的订单列表*/
public class BeOverOrderFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener
{

    private View view;
    private PullToRefreshView pull_refresh_distribution;//下拉刷新
    private ListView lv_distribution;//ListView
    /**
     * Shared by reference with the adapter and read again by the row click listener when a row is
     * tapped.
     */
    private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<>();//数据
    /**
     * Rebuilt for each successful reply: it is cleared and then filled from the orderstatuslist
     * array.
     */
    private List<ZjOrderInfoGoodsBean> tempDataList = new ArrayList<>();//临时数据
    private LoadingDailog mLoadingDailog;
    private String mToken;
    /**
     * Set when a page returns no orders; while it is true, load-more sends no request, and a
     * refresh clears it.
     */
    private boolean isAddAll;
    private final int BACK_CODE = 1000;//请求码
    private ZjDistributionListAdapter adapter;
    /**
     * A constant list type passed as the third argument of every getorderstatuslist request.
     */
    private int type = 600;
    /**
     * The 1-based page of the next request; a refresh resets it to 1, and it advances only after a
     * non-empty page.
     */
    private int pageindex = 1;//页码

    /**
     * Points at the instance whose view was created most recently, because it is assigned in
     * onCreateView.
     */
    public static BeOverOrderFragment fragment;//静态实例
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        fragment = this;
        view = inflater.inflate(R.layout.fragment_beoverorder, null);
        pull_refresh_distribution = (PullToRefreshView)view.findViewById(R.id.pull_refresh_distribution);
        lv_distribution = (ListView)view.findViewById(R.id.lv_distribution);
        mToken = ZjSQLUtil.getInstance().getToken();


        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        adapter = new ZjDistributionListAdapter(getActivity(), mDataList);
        lv_distribution.setAdapter(adapter);

        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");//初始化加载动画
        // Scrolling to the end loads the next page and keeps the current items.
        pull_refresh_distribution.setOnLoadMoreListener(lv_distribution, new PullToRefreshView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore ()
            {
                initData(false, false);
            }
        });

        // Starts the header refresh as soon as the view is created, rather than waiting for a user
        // pull-down.
        pull_refresh_distribution.headerRefreshing();

        return view;
    }

    /**
     * A pull-down restarts paging at page 1 without the dialog; the current items are replaced
     * only when the reply succeeds.
     */
    @Override
    public void onHeaderRefresh (PullToRefreshView view)
    {
        initData(false, true);
    }

    /**
     * Updates the empty-state view and redraws the list in one call, matching what the success
     * callback does after it changes mDataList.
     */
    public void notifyDataSetChanged()
    {
        setNoData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests one page of orders and merges it into mDataList; isShowDialog only affects
     * dismissing the dialog. Example: 25 orders in pages of 10 means the requests for pages 1 to 3
     * return 10, 10 and 5 orders and raise pageindex to 4. Page 4 then returns none, which sets
     * isAddAll and shows the end view, so the end is only detected on the fourth request.
     */
    public void initData(final boolean isShowDialog, final boolean isRefresh)
    {
        if (isRefresh)
        {
            isAddAll = false;
            pageindex = 1;
        }
        // After an empty page, load-more only stops its spinner until a refresh resets isAddAll.
        if (isAddAll)
        {
            pull_refresh_distribution.onLoadMoreComplete();
            return;
        }
        if (isShowDialog)
        {
            if (mLoadingDailog != null)
            {
                if (!mLoadingDailog.isShowing())
                {
                }
            }
        }

        // Only pageindex changes between calls from this fragment; the other arguments are fixed.
        Api.getorderstatuslist(0, 0, type, pageindex, appContext, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (isShowDialog && mLoadingDailog.isShowing())
                {
                    mLoadingDailog.dismiss();
                }
                // Both indicators are stopped on every reply, because one callback serves both
                // refresh and load-more.
                pull_refresh_distribution.onHeaderRefreshComplete();
                pull_refresh_distribution.onLoadMoreComplete();
                try
                {
                    if (!TextUtils.isEmpty(response.toString()))
                    {
                        String result = response.getString("result");
                        // Result code 107 shows descr and then calls ZjUtils.ExitAndtoLogin; any
                        // other non-zero code only shows descr and leaves the list and paging
                        // unchanged.
                        if (result.equals("107"))
                        {
                            ToastUtil.showMessage(activity,response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(getActivity());
                        }
                        else if (!result.equals("0"))
                        {
                            ToastUtil.showMessage(getActivity(),response.getString("descr"));
                        }
                        else
                        {
                            // optJSONArray returns null for a missing or non-array field, and that
                            // case is handled like an empty page, so it ends paging.
                            JSONArray jsonArray = response.optJSONArray("orderstatuslist");
                            tempDataList.clear();

                            if (jsonArray != null && jsonArray.length() > 0)
                            {
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    // If an element is not a JSON object, getJSONObject throws
                                    // into the catch, so the whole page is dropped and pageindex
                                    // stays where it was.
                                    ZjOrderInfoGoodsBean bean = ZjOrderInfoGoodsBean.parse(jsonArray.getJSONObject(i));
                                    tempDataList.add(bean);
                                }
                            }

                            // The list is cleared only after a successful reply, so a failed
                            // refresh keeps the old orders visible.
                            if (isRefresh)
                            {
                                mDataList.clear();
                            }
                            // pageindex advances only for a non-empty page. If a refresh returns
                            // nothing, the list stays cleared, isAddAll is set, and setNoData
                            // below shows the no-data view.
                            if (tempDataList.size() > 0)
                            {
                                pageindex++;
                                mDataList.addAll(tempDataList);
                            }
                            else
                            {
                                isAddAll = true;
                                pull_refresh_distribution.showTheEndView();
                            }
                            setNoData();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                catch (Exception e)
                {
                    // A JSON error such as a missing result key ends here with only the dialog
                    // dismissed; the finally block repeats that check.
                    if (isShowDialog && mLoadingDailog.isShowing())
                    {
                        mLoadingDailog.dismiss();
                    }
                }
                finally
                {
                    if (isShowDialog && mLoadingDailog.isShowing())
                    {
                        mLoadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            // On a network failure both indicators stop and a toast appears; paging state is
            // untouched, so the same page is requested again next time.
            @Override
            public void onErrorResponse (VolleyError error)
            {
                if (isShowDialog && mLoadingDailog.isShowing())
                {
                    mLoadingDailog.dismiss();
                }
                pull_refresh_distribution.onHeaderRefreshComplete();
                pull_refresh_distribution.onLoadMoreComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * Shows the no-data view exactly when mDataList is empty, and hides it otherwise.
     */
    public void setNoData()
    {
        if (mDataList.size() == 0)
        {
            pull_refresh_distribution.showNoDataView();
        }
        else
        {
            pull_refresh_distribution.dismissNoDataView();
        }
    }

    /**
     * Binds each ZjOrderInfoGoodsBean to a recycled row; getItemId simply returns the position.
     */
    private class ZjDistributionListAdapter extends BaseAdapter
    {
        private Context mContext;

        private List<ZjOrderInfoGoodsBean> nmDataList;

        public ZjDistributionListAdapter(Context mContext, List<ZjOrderInfoGoodsBean> nmDataList)
        {
            this.mContext = mContext;
            this.nmDataList = nmDataList;
        }

        @Override
        public int getCount()
        {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // View-holder pattern: a row is inflated and its TextViews are looked up only when no
            // recycled view is offered; otherwise the holder comes from the tag.
            MyViewHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_beoverorder_fragment, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (MyViewHolder)convertView.getTag();
            }
            ZjOrderInfoGoodsBean bean = nmDataList.get(position);

            // Appending an empty string turns the pay amount into a String before it is passed to
            // setText.
            holder.tv_price.setText(bean.getPayamount() + "");
            holder.text_shopname.setText(bean.getStorename());
            holder.text_datetime.setText(new TimeDistance(bean.getOrdertime()).getTimeDistanceString());
            holder.text_contacts.setText(bean.getTruename());
            holder.text_callnumber.setText(bean.getMobile());
            holder.text_address.setText(bean.getFulladdress());
            // Maps orderstatustip to a label and a left icon: -100 abnormal order, 1 pending
            // approval, 2 awaiting delivery, 3 in delivery, 4 unsettled, 10 completed. Any other
            // value sets no label here and leaves drawables null.
            Drawable drawables = null;
            if (bean.getOrderstatustip() == -100)
            {
                holder.text_orderstate.setText("异常单");
                drawables = getResources().getDrawable(R.drawable.abnormalorder_icon);
            }
            else if (bean.getOrderstatustip() == 1)
            {
                holder.text_orderstate.setText("待审批");
                drawables = getResources().getDrawable(R.drawable.pendingapproval_icon);
            }
            else if (bean.getOrderstatustip() == 2)
            {
                holder.text_orderstate.setText("待配送");
                drawables = getResources().getDrawable(R.drawable.nodistribution_icon);
            }
            else if (bean.getOrderstatustip() == 3)
            {
                holder.text_orderstate.setText("配送中");
                drawables = getResources().getDrawable(R.drawable.distribution_icon);
            }
            else if (bean.getOrderstatustip() == 4)
            {
                holder.text_orderstate.setText("未结清");
                drawables = getResources().getDrawable(R.drawable.uncleared_icon);
            }
            else if (bean.getOrderstatustip() == 10)
            {
                holder.text_orderstate.setText("已完成");
                drawables = getResources().getDrawable(R.drawable.complete_icon);
            }
            if (drawables != null)
            {
                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // set to the drawable's minimum size first; without this the icon would not
                // appear.
                drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
            }
            // Called for every row, including with null, so the icon always matches the current
            // status branch, even on a recycled row.
            holder.text_orderstate.setCompoundDrawables(drawables, null, null, null);

            // The listener looks up mDataList at this position when the row is tapped, rather than
            // using the bean bound here; both refer to the same list.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity2.class);
                    intent.putExtra("orderid", mDataList.get(position).getOrderid());
                    // The status extra is fixed at 9 for every row of this list.
                    intent.putExtra("status", 9);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the seven TextViews of a row, so findViewById runs only when a row is first
         * inflated.
         */
        private class MyViewHolder
        {
            private TextView tv_price;//价格
            private TextView text_shopname;//店铺名称
            private TextView text_datetime;//时间
            private TextView text_contacts;//联系人
            private TextView text_callnumber;//电话
            private TextView text_address;//地址
            private TextView text_orderstate;//订单状态

            public MyViewHolder(View view)
            {
                tv_price = (TextView)view.findViewById(R.id.tv_price);
                text_shopname = (TextView)view.findViewById(R.id.text_shopname);
                text_datetime = (TextView)view.findViewById(R.id.text_datetime);
                text_contacts = (TextView)view.findViewById(R.id.text_contacts);
                text_callnumber = (TextView)view.findViewById(R.id.text_callnumber);
                text_address = (TextView)view.findViewById(R.id.text_address);
                text_orderstate = (TextView)view.findViewById(R.id.text_orderstate);

            }
        }
    }
}
