/*
 * Shows a paged list of visit plans of one type, fetching ten rows per request from
 * Api.getplanlist and appending or replacing them in mDataList. Every load goes through initData:
 * the first view creation (gated by FindVisitPlanActivity2.isFirstInitData[index]),
 * pull-to-refresh, scrolling to the last row, and onRefresh after the detail screen returns
 * RESULT_OK. pageindex and isAddAll carry the paging state between calls. A refresh resets both, a
 * full page advances pageindex, and a short page sets isAddAll so later scroll loads only show a
 * toast. Tapping a row opens VisitPlanDetailsActivtiy with the plan id and start date.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.midanor.lcs.zjlcs.bean.FindVisitPlanBean;
import com.midanor.lcs.zjlcs.ui.FindVisitPlanActivity2;
import com.midanor.lcs.zjlcs.ui.VisitPlanDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindVisitPlanFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    private View view;
    private PullToRefreshView pull_refresh_distribution;
    private ListView lv_distribution;
    private LoadingDailog mLoadingDailog;
    private LinearLayout ll_no_task;
    /**
     * Same list instance handed to the adapter, so it must be cleared and appended in place, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<FindVisitPlanBean> mDataList = new ArrayList<>();
    /**
     * Holds only the most recent page; its size alone decides whether another page may exist.
     */
    private List<FindVisitPlanBean> tempDataList = new ArrayList<>();
    private MyListAdapter adapter;
    /**
     * One-based number of the next page to request; reset to 1 by a refresh and raised by one
     * after each full page.
     */
    private int pageindex = 1;

    private int type;

    /**
     * While true, a non-refresh load shows a toast and sends no request; only a refresh clears it.
     */
    private boolean isAddAll;

    /**
     * Slot of this fragment in the host activity's static isFirstInitData and isFresh arrays.
     */
    private int index;

    public FindVisitPlanFragment() {
    }

    /**
     * Must match the check in onActivityResult for a return from the detail screen to trigger a
     * reload.
     */
    private int UPDATE_REQUEST_CODE = 36;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_visit_plan, null);

        pull_refresh_distribution = (PullToRefreshView) view.findViewById(R.id.pull_refresh_distribution);
        lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);
        ll_no_task = (LinearLayout) view.findViewById(R.id.ll_no_task);

        pull_refresh_distribution.setOnHeaderRefreshListener(this);

        // The fragment needs an arguments Bundle; getInt yields 0 for a missing "type" or "index"
        // key.
        type = getArguments().getInt("type");

        index = getArguments().getInt("index");

        adapter = new MyListAdapter(getActivity(), mDataList);
        lv_distribution.setAdapter(adapter);

        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");

        // The flag is cleared after the first load, so a recreated view keeps mDataList without a
        // new request. A successful empty response sets it again, so an empty list is fetched anew
        // the next time this view is created.
        if (FindVisitPlanActivity2.isFirstInitData[index] == true) {
            mDataList.clear();

            initData(true, true);

            FindVisitPlanActivity2.isFirstInitData[index] = false;
        }
        lv_distribution.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount() > 0) {
                    // Fetches the next page only once scrolling stops with the last row visible.
                    // For example, with 10 rows and last visible position 9, the check is 9 >= 9,
                    // so page 2 is requested with the dialog shown.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItemPosition >= view.getCount() - 1) {
                        initData(true, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept up to date on every scroll callback so the idle check above compares
                // against the current last visible row.
                lastVisibleItemPosition = lv_distribution.getLastVisiblePosition();
            }
        });
        return view;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Reloads page 1 after 1000 ms without the dialog; the header spinner is stopped by
        // onHeaderRefreshComplete in whichever response callback runs.
        pull_refresh_distribution.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, true);
            }
        }, 1000);
    }

    /**
     * Loads only when the host has flagged this slot, then clears the flag so repeated calls send
     * no extra requests.
     */
    public void onRefresh() {
        if (FindVisitPlanActivity2.isFresh[index] == true) {
            initData(true, true);
            FindVisitPlanActivity2.isFresh[index] = false;
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * isShowDialog controls the loading dialog. isRefresh resets paging to page 1 and, on success,
     * replaces the list contents instead of appending to them.
     */
    private void initData(final boolean isShowDialog, boolean isRefresh) {
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        if (isAddAll) {
            ToastUtil.showMessage(getActivity(), "已加载全部数据");
            return;
        }


        // Recreated here in case the dialog is gone, since both callbacks call isShowing on it.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        if (isShowDialog) {
            if (!mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }
        // The page size 10 must equal the full-page check below, or paging would stop early or
        // never end.
        Api.getplanlist(appContext, type, pageindex, 10, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {

                if (isShowDialog) {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
                // Ends the header animation on every reply, including replies to scroll and
                // dialog-driven loads.
                pull_refresh_distribution.onHeaderRefreshComplete();
                try {
                    if (!TextUtils.isEmpty(object.toString())) {
                        String result = object.getString("result");
                        // Result "107" shows the server text and leaves through
                        // ZjUtils.ExitAndtoLogin without touching the list.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(activity, object.getString("descr"));
                            ZjUtils.ExitAndtoLogin(getActivity());
                            return;
                        } else if (result.equals("0")) {
                            tempDataList = MyJsonUtils.jsonToListClass(object.getString("list"), FindVisitPlanBean.class);
                            // Cleared only after the page parsed, so a failed parse or request
                            // leaves the old rows visible.
                            if (isRefresh) {
                                mDataList.clear();
                            }
                            if (tempDataList.size() > 0) {
                                mDataList.addAll(tempDataList);
                            }
                            if (mDataList.size() > 0) {
                                pull_refresh_distribution.setVisibility(View.VISIBLE);
                                ll_no_task.setVisibility(View.GONE);
                            } else {
                                pull_refresh_distribution.setVisibility(View.GONE);
                                ll_no_task.setVisibility(View.VISIBLE);
                            }

                            if (mDataList.size() == 0) {
                                FindVisitPlanActivity2.isFirstInitData[index] = true;
                            }

                            adapter.notifyDataSetChanged();

                            // a full page means there may be more to load
                            if (tempDataList.size() == 10) {
                                pageindex++;
                            } else {
                                // A short page, such as 7 rows, marks the end; pageindex stays put
                                // and later scroll loads stop at the isAddAll check.
                                isAddAll = true;
                            }
                        } else {
                            // Any other result code shows the server's descr and leaves the list
                            // and paging unchanged.
                            ToastUtil.showMessage(getActivity(), object.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    // Parsing failures, such as a missing "result" or "list" key, land here. The
                    // inner try swallows a failure of the toast itself.
                    if (isShowDialog) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    }
                    try {
                        ToastUtil.showMessage(getActivity(), "获取信息失败");
                    } catch (Exception e2) {
                    }
                } finally {
                    // Also covers the "107" return path; the isShowing check makes this repeated
                    // dismiss harmless.
                    if (isShowDialog) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShowDialog) {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
                // A network error switches to the empty-state view only when no rows are loaded.
                if (mDataList.size() == 0) {
                    pull_refresh_distribution.setVisibility(View.GONE);
                    ll_no_task.setVisibility(View.VISIBLE);
                }
                pull_refresh_distribution.onHeaderRefreshComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * getView reads the outer mDataList rather than nmDataList; both refer to the same list passed
     * in at construction.
     */
    private class MyListAdapter extends BaseAdapter {

        private Context mContext;
        private List<FindVisitPlanBean> nmDataList;

        public MyListAdapter(Context context, List<FindVisitPlanBean> wmData) {
            mContext = context;
            nmDataList = wmData;
        }

        public int getCount() {
            return nmDataList.size();
        }

        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            View view = convertView;
            // A recycled row reuses its tagged holder; only a new row is inflated and injected.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_find_visit_plan, null);
                holder = new MyViewHolder();
                x.view().inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            holder.tv_visit_plan_name.setText(mDataList.get(position).getTitle());
            holder.tv_visit_plan_status.setText(mDataList.get(position).getStatusdescr());

            // Only an exactly empty remark gets the placeholder text.
            if ("".equals(mDataList.get(position).getRemark())) {
                holder.tv_visit_plan_remark.setText("暂无备注");
            } else {
                holder.tv_visit_plan_remark.setText(mDataList.get(position).getRemark());
            }

            holder.tv_visit_store_sum.setText("拜访终端：" + mDataList.get(position).getStorecount() + "个");
            // Keeps the first 16 characters of the end time, so a value shaped like yyyy-MM-dd
            // HH:mm:ss becomes yyyy-MM-dd HH:mm. A shorter string throws
            // StringIndexOutOfBoundsException.
            holder.tv_visti_plan_finish_time.setText("截至时间：" + mDataList.get(position).getEndtime().substring(0, 16));
            // Statuses -1 and 0 share the grey not-started style, 1 is orange in progress, and 2
            // is green finished. Any other value sets neither colour nor icon, so the recycled row
            // keeps its previous styling.
            switch (mDataList.get(position).getStatus()) {
                case -1:
                    holder.tv_visit_plan_status.setTextColor(getResources().getColor(R.color.new_grey2));
                    holder.tv_visit_plan_status_icon.setBackground(getResources().getDrawable(R.drawable.img_visit_plan_not_start));
                    break;
                case 0:
                    holder.tv_visit_plan_status.setTextColor(getResources().getColor(R.color.new_grey2));
                    holder.tv_visit_plan_status_icon.setBackground(getResources().getDrawable(R.drawable.img_visit_plan_not_start));
                    break;
                case 1:
                    holder.tv_visit_plan_status.setTextColor(getResources().getColor(R.color.new_orange));
                    holder.tv_visit_plan_status_icon.setBackground(getResources().getDrawable(R.drawable.img_visit_plan_doing));
                    break;
                case 2:
                    holder.tv_visit_plan_status.setTextColor(getResources().getColor(R.color.new_green));
                    holder.tv_visit_plan_status_icon.setBackground(getResources().getDrawable(R.drawable.img_visit_plan_already_finish));
                    break;
            }


            // Set again on every bind so the listener captures this row's current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VisitPlanDetailsActivtiy.class);
                    intent.putExtra("planid", mDataList.get(position).getPlanid());
                    intent.putExtra("timingstartdate", mDataList.get(position).getStartdate());
                    // Started on the host activity, so the result comes back through the activity
                    // with UPDATE_REQUEST_CODE.
                    getActivity().startActivityForResult(intent, UPDATE_REQUEST_CODE);
                }
            });

            return view;
        }

        private class MyViewHolder {
            @ViewInject(R.id.tv_visit_plan_name)
            private TextView tv_visit_plan_name;
            @ViewInject(R.id.tv_visit_plan_status)
            private TextView tv_visit_plan_status;
            @ViewInject(R.id.tv_visit_plan_status_icon)
            private TextView tv_visit_plan_status_icon;
            @ViewInject(R.id.tv_visit_plan_remark)
            private TextView tv_visit_plan_remark;
            @ViewInject(R.id.tv_visit_store_sum)
            private TextView tv_visit_store_sum;
            @ViewInject(R.id.tv_visti_plan_finish_time)
            private TextView tv_visti_plan_finish_time;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Flags slots 0 and 1 for reload but reloads only this fragment now; the other slot
        // reloads when its own onRefresh runs.
        if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_REQUEST_CODE) {
            FindVisitPlanActivity2.isFresh[0] = true;
            FindVisitPlanActivity2.isFresh[1] = true;

            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
