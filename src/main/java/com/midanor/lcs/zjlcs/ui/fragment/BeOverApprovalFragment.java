/*
 * Shows a paged, pull-to-refresh list of approvals fetched with fixed filter lists, and opens an
 * approval's detail screen in ReactNativeActivity when a row is tapped. onCreateView wires up the
 * PullToRefreshView, the adapter and the loading dialog, then starts a header refresh. A pull-down
 * goes through onHeaderRefresh and scrolling to the end goes through the load-more listener, and
 * both lead into initData. initData requests page pageindex, and its callback appends the parsed
 * beans to mDataList, which the adapter reads directly. It then either advances pageindex or sets
 * isAddAll, by comparing the list size with the server's totalcount.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.midanor.lcs.zjlcs.bean.BeOverApprovalBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import reactnative.ReactNativeActivity;

public class BeOverApprovalFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener
{
    private View view;
    private PullToRefreshView pull_refresh_distribution;//下拉刷新
    private ListView lv_distribution;//ListView
    /**
     * The backing list is shared by reference with the adapter, so changes show on screen only
     * after adapter.notifyDataSetChanged().
     */
    private List<BeOverApprovalBean> mDataList = new ArrayList<>();//数据
    /**
     * Holds the page parsed most recently, before it is appended to mDataList.
     */
    private List<BeOverApprovalBean> tempDataList = new ArrayList<>();//临时数据
    private LoadingDailog mLoadingDailog;
    /**
     * Set once mDataList has reached totalcount; while it is true, load-more requests return at
     * once until a refresh clears it.
     */
    private boolean isAddAll;

    private ListAdapter adapter;
    /**
     * The 1-based page number of the next request; every refresh resets it to 1.
     */
    private int pageindex = 1;//页码
    /**
     * These filter arrays are sent unchanged with every list request; onCreateView puts one value
     * into each before the first request starts.
     */
    private JSONArray approvaltypelist = new JSONArray();
    private JSONArray approvalstatuslist = new JSONArray();
    private JSONArray myapprovalstatuslist = new JSONArray();

    /**
     * Points at the instance whose view was created most recently, because it is assigned in
     * onCreateView rather than in a constructor.
     */
    public static BeOverApprovalFragment fragment;//静态实例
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
        view = inflater.inflate(R.layout.fragment_beoverapproval, null);
        pull_refresh_distribution = (PullToRefreshView)view.findViewById(R.id.pull_refresh_distribution);
        lv_distribution = (ListView)view.findViewById(R.id.lv_distribution);

        //已结束的
        approvaltypelist.put(-100);
        approvalstatuslist.put(0);
        myapprovalstatuslist.put(-100);


        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        adapter = new ListAdapter(getActivity(), mDataList);
        lv_distribution.setAdapter(adapter);

        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");//初始化加载动画
        // Scrolling to the end loads the next page without the dialog and without clearing the
        // current items.
        pull_refresh_distribution.setOnLoadMoreListener(lv_distribution, new PullToRefreshView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore ()
            {
                initData(false, false);
            }
        });

        // Starts the header refresh as soon as the view is created, rather than waiting for the
        // user to pull down.
        pull_refresh_distribution.headerRefreshing();

        return view;
    }

    /**
     * A pull-down reloads from page 1 without the loading dialog; the old items are replaced only
     * when the reply succeeds.
     */
    @Override
    public void onHeaderRefresh (PullToRefreshView view)
    {
        initData(false, true);
    }

    /**
     * Updates the empty-state view and redraws the list in one call, the same pair the success
     * callback runs after it changes mDataList.
     */
    public void notifyDataSetChanged()
    {
        setNoData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests one page and merges it into mDataList: isShowDialog only controls whether the
     * loading dialog is dismissed, and isRefresh restarts paging at page 1. Example: with
     * totalcount 25 and 10 items per page, pages 1 and 2 raise pageindex to 3, and page 3 brings
     * the size to 25, which is not below 25, so isAddAll is set and the end view is shown.
     */
    public void initData(final boolean isShowDialog, final boolean isRefresh)
    {
        if (isRefresh)
        {
            isAddAll = false;
            pageindex = 1;
        }
        // Once everything has been loaded, a load-more only stops its spinner and sends no
        // request.
        if (isAddAll)
        {
            pull_refresh_distribution.onLoadMoreComplete();
            return;
        }
        Api.getapprovallistv2(0,pageindex,approvaltypelist,approvalstatuslist,myapprovalstatuslist, appContext, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (isShowDialog && mLoadingDailog.isShowing())
                {
                    mLoadingDailog.dismiss();
                }
                // Both indicators are stopped whatever the outcome, because the same callback
                // serves both refresh and load-more.
                pull_refresh_distribution.onHeaderRefreshComplete();
                pull_refresh_distribution.onLoadMoreComplete();
                try
                {
                    if (!TextUtils.isEmpty(response.toString()))
                    {
                        String result = response.getString("result");
                        // Result code 107 shows the server's descr text and then calls
                        // ZjUtils.ExitAndtoLogin; any other code except 0 only shows descr and
                        // leaves the list unchanged.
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
                            // mDataList keeps its items after this clear, because addAll copied
                            // the element references and not the list object.
                            tempDataList.clear();
                            tempDataList = MyJsonUtils.jsonToListClass(response.getString("approvallist"),
                                    BeOverApprovalBean.class);

                            // The old items are cleared only here, after a successful reply, so a
                            // failed refresh leaves the previous list on screen.
                            if (isRefresh)
                            {
                                mDataList.clear();
                            }
                            if (tempDataList.size() > 0)
                            {
                                mDataList.addAll(tempDataList);
                            }
                            setNoData();
                            adapter.notifyDataSetChanged();
                            // Paging ends by count: pageindex advances only while fewer items are
                            // held than totalcount. If the totalcount key is missing, the call
                            // throws into the catch after the list has already been updated, and
                            // pageindex and isAddAll stay as they were.
                            if (mDataList.size() < response.getInt("totalcount"))
                            {
                                pageindex++;
                            }
                            else
                            {
                                isAddAll = true;
                                pull_refresh_distribution.showTheEndView();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any JSON error, such as a missing result or approvallist key, ends here;
                    // only the dialog is dismissed, and the finally block repeats that check.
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
            // On a network failure both indicators stop and a network-error toast appears;
            // pageindex, isAddAll and the list are untouched, so the next attempt asks for the
            // same page.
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
     * Shows the no-data view exactly when mDataList is empty, for example after a refresh that
     * returned zero items.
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
     * Binds each BeOverApprovalBean to a recycled row; getItemId simply returns the position.
     */
    private class ListAdapter extends BaseAdapter
    {
        private Context mContext;

        private List<BeOverApprovalBean> nmDataList;

        public ListAdapter(Context mContext, List<BeOverApprovalBean> nmDataList)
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
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // View-holder pattern: a row is inflated only when no recycled view is offered, and
            // its TextViews are looked up once and kept in the view's tag.
            MyViewHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_beoverapproval_fragment, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (MyViewHolder)convertView.getTag();
            }
            final BeOverApprovalBean bean = nmDataList.get(position);
            holder.text_shopname.setText(bean.getApprovaltype());
            holder.text_approvalname.setText(bean.getTitle());
            // The status line joins the current approver's name, the literal 正在 and the audit
            // status description.
            holder.text_type.setText(bean.getCurrentapprovalmembername() + "正在" + bean.getAuditstatusdesc());
            holder.text_time.setText(new TimeDistance(bean.getCreatetime()).getTimeDistanceString());
            // The listener is replaced on every bind and captures this position's bean, so a
            // recycled row always opens the approval it currently shows.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                    Intent intent = new Intent(getActivity(), ReactNativeActivity.class);
                    Bundle bundle ;
                    bundle = new Bundle();
                    bundle.putString("start", "approval-detail");
                    bundle.putInt("approvalid", bean.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the four TextViews of a row, so findViewById runs only when a row is first
         * inflated.
         */
        private class MyViewHolder
        {
            private TextView text_shopname;
            private TextView text_approvalname;
            private TextView text_type;
            private TextView text_time;

            public MyViewHolder(View view)
            {
                text_shopname = (TextView)view.findViewById(R.id.text_shopname);
                text_approvalname = (TextView)view.findViewById(R.id.text_approvalname);
                text_type = (TextView)view.findViewById(R.id.text_type);
                text_time = (TextView)view.findViewById(R.id.text_time);
            }
        }
    }
}
