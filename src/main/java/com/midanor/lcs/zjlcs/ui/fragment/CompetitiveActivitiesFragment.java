/*
 * Shows one tab of a store's competitor promotions, filtered by type and competingid, in a
 * pull-to-refresh list; tapping a row opens its details. Loading is driven by two static boolean
 * arrays on CompetingActivitiesActiviy, read at this fragment's index. isFirstInitData makes a tab
 * load when its view is first built, and isFresh makes onRefresh reload it. loadData(true) starts
 * again from page 1 and replaces the rows. loadData(false) appends the next page, unless a request
 * is already running or the last page was short.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CompetingActivitiesBean;
import com.midanor.lcs.zjlcs.ui.CompetingActivitiesActiviy;
import com.midanor.lcs.zjlcs.ui.CompetitiveDetailsActiviy;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 竞品活动的一页列表：type 0 为未结束、1 为已结束，每次取 10 条，下拉重新加载，滑到底加载下一页。
 * Whether the page loads is driven by CompetingActivitiesActiviy.isFirstInitData / isFresh at its index.
 */
public class CompetitiveActivitiesFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * A reply with fewer rows than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The slot in the activity's static flag arrays; it must be within their length or the array
     * access throws.
     */
    private int index;
    private int type;
    private int storeid;
    private int competingid;

    /**
     * Null until onCreateView runs; onRefresh checks it so that nothing loads before the views
     * exist.
     */
    private View view;
    private PullToRefreshView pull_refresh_view;
    private ListView listView;
    private ListAdapter adapter;
    private List<CompetingActivitiesBean> datalist = new ArrayList<>();
    private int pageindex = 1;
    /**
     * Becomes true after a short page; it blocks load-more until a refresh resets it.
     */
    private boolean isAddAll = false;
    /**
     * Blocks load-more while a request is out; a refresh does not check it.
     */
    private boolean isRequesting = false;

    /**
     * The arguments go into a Bundle so that the framework can hand them back when it recreates
     * the fragment.
     */
    public static CompetitiveActivitiesFragment newInstance(int index, int type, int storeid, int competingid) {
        CompetitiveActivitiesFragment fragment = new CompetitiveActivitiesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("type", type);
        bundle.putInt("storeid", storeid);
        bundle.putInt("competingid", competingid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; with no arguments, getArguments()
        // returns null.
        index = getArguments().getInt("index");
        type = getArguments().getInt("type");
        storeid = getArguments().getInt("storeid");
        competingid = getArguments().getInt("competingid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_competitive_activities, container, false);
        pull_refresh_view = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only positions that have a row in datalist open the details screen.
                if (position < datalist.size()) {
                    CompetitiveDetailsActiviy.toActivity(getActivity(), storeid, datalist.get(position).getPromotionid());
                }
            }
        });
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // The first tab loads as soon as it exists; the others wait until they are shown.
        if (CompetingActivitiesActiviy.isFirstInitData[index]) {
            // Both flags are cleared, so a following onRefresh does nothing until the activity
            // sets isFresh again.
            CompetingActivitiesActiviy.isFirstInitData[index] = false;
            CompetingActivitiesActiviy.isFresh[index] = false;
            loadData(true);
        }
        return view;
    }

    /**
     * Reloads from page 1 when the activity marked this page stale; otherwise does nothing.
     */
    public void onRefresh() {
        // Example: the activity sets isFresh[1] to true before showing tab 1; the first onRefresh
        // clears it and reloads, and a second call returns at once.
        if (view == null || !CompetingActivitiesActiviy.isFresh[index]) {
            return;
        }
        CompetingActivitiesActiviy.isFresh[index] = false;
        loadData(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh resets paging and hides the end marker, and it goes ahead even when a
            // request is running.
            pageindex = 1;
            isAddAll = false;
            pull_refresh_view.dismissTheEndView();
        } else if (isAddAll || isRequesting) {
            // When load-more has nothing to fetch, the footer's loading state is ended at once.
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        isRequesting = true;
        // Sends storeid, pageindex, an empty string, type and competingid; the same callback
        // serves both refresh and load-more.
        Api.getcompetingpromotionlist(storeid, pageindex, "", type, competingid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isRequesting = false;
                // Both indicators are ended on every reply, since either one may have started this
                // request.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" shows the server's message and logs out to the login screen.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    } else {
                        // promotionlist is read as a string and turned into beans.
                        List<CompetingActivitiesBean> list = MyJsonUtils.jsonToListClass(response.getString("promotionlist"), CompetingActivitiesBean.class);
                        if (isRefresh) {
                            // Old rows are cleared only after a successful refresh reply, so they
                            // stay on screen if the refresh fails.
                            datalist.clear();
                        }
                        datalist.addAll(list);
                        // Example: page 1 returns 10 rows, so pageindex becomes 2; page 2 returns
                        // 4, which sets isAddAll, shows the end view and leaves pageindex at 2. A
                        // refresh that returns 0 rows sets isAddAll and shows the no-data view
                        // without the end view.
                        if (list.size() < PAGE_SIZE) {
                            isAddAll = true;
                            if (datalist.size() > 0) {
                                pull_refresh_view.showTheEndView();
                            }
                        } else {
                            pageindex++;
                        }
                        if (datalist.size() == 0) {
                            pull_refresh_view.showNoDataView();
                        } else {
                            pull_refresh_view.dismissNoDataView();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception, parsing errors included, only shows a toast; paging state is
                    // left as it was.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isRequesting lets a later load-more ask for the same page again.
                isRequesting = false;
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_competingactivities, null);
                holder = new ViewHolder();
                holder.tv_activityname = (TextView) convertView.findViewById(R.id.tv_activityname);
                holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
                holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
                holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CompetingActivitiesBean bean = datalist.get(position);
            holder.tv_activityname.setText(bean.getName());
            holder.tv_remark.setText(bean.getDescription());
            holder.tv_starttime.setText(ZjUtils.getFormateDateByType(bean.getStartTime(), 2) + " 开始");
            // The end time is hidden when it is empty; visibility is set on every bind because
            // rows are recycled.
            if (StringUtils.isNotEmpty(bean.getEndTime())) {
                holder.tv_endtime.setVisibility(View.VISIBLE);
                holder.tv_endtime.setText(ZjUtils.getFormateDateByType(bean.getEndTime(), 2) + " 结束");
            } else {
                holder.tv_endtime.setVisibility(View.GONE);
            }
            // Status 1 is shown as ended, in grey; any other value is shown as in progress, in
            // yellow.
            if (bean.getStatus() == 1) {
                holder.tv_state.setText("已结束");
                holder.tv_state.setTextColor(getResources().getColor(R.color.new_grey2));
                setDrawableLeft(holder.tv_state, R.drawable.v2_state_completed);
            } else {
                holder.tv_state.setText("进行中");
                holder.tv_state.setTextColor(getResources().getColor(R.color.v_yellow));
                setDrawableLeft(holder.tv_state, R.drawable.v2_activityprogress);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tv_activityname;
        TextView tv_starttime;
        TextView tv_endtime;
        TextView tv_remark;
        TextView tv_state;
    }

    private void setDrawableLeft(TextView textView, int drawableid) {
        Drawable drawable = getResources().getDrawable(drawableid);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
