/*
 * Shows a paged, pull-to-refresh list of unfinished visit tasks for one store. initData requests a
 * page by storeid and pageindex and appends the results to visittasklist, which ListAdapter
 * renders by reference. A refresh resets to page 1 and clears the list on success. Stopping a
 * scroll at the last row asks for the next page. An empty page sets isAddAll, which blocks further
 * page loads until a refresh. Each row shows plan or temporary details and status; its sign-out
 * button opens StoreVisitStepActivity and a tap on the row opens StoreVisitDetailsActivtiy.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitManagementTask;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类说明	待完成拜访
 *
 */
public class WaitVIsitActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * storeid defaults to 0; storedetail defaults to 1 and is only forwarded to
     * StoreVisitStepActivity.
     */
    private int storeid, storedetail;
    /**
     * Next page to request: it starts at 1, is reset by a refresh and is advanced only after a
     * non-empty page arrives.
     */
    private int pageindex = 1;//下拉获取数据的分页页数
    @ViewInject(R.id.pull_refresh_distribution)
    private PullToRefreshView pull_refresh_distribution;
    @ViewInject(R.id.lv_waite_visit)
    private ListView lv_waite_visit;
    /**
     * 访问管理列表
     */
    private ArrayList<VisitManagementTask> visittasklist = new ArrayList<>();
    /**
     * 临时访问管理列表
     */
    private ArrayList<VisitManagementTask> tempVisittasklist = new ArrayList<>();
    /**
     * Set when a page comes back empty; while it is true, a non-refresh load only shows a toast
     * and returns.
     */
    private boolean isAddAll;
    private ListAdapter adapter;
    private LoadingDailog mLoadingDailog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waite_visit);
        x.view().inject(this);
        setHeaderTitle("待完成拜访");
        storeid = getIntent().getIntExtra("storeid", 0);//终端id
        storedetail = getIntent().getIntExtra("storedetail", 1);//是不是来自终端详情页
        initView();
        // The first load shows the dialog and counts as a refresh, so it starts from page 1 with
        // an empty list.
        initData(true, true);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The adapter keeps this same list instance, so initData's clear and addAll followed by
        // notifyDataSetChanged update the view without a new adapter.
        adapter = new ListAdapter(visittasklist);
        lv_waite_visit.setAdapter(adapter);
        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        lv_waite_visit.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Recorded in onScroll because onScrollStateChanged gives no positions.
            int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount() > 0) {
                    // With 20 rows, lastVisibleItemPosition 19 is at least 19, so the next page
                    // loads once scrolling stops.
                    if (scrollState == SCROLL_STATE_IDLE
                            && lastVisibleItemPosition >= view.getCount() - 1) {
                        // isRefresh false keeps pageindex and the current rows, so the next page
                        // is appended.
                        initData(true, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastVisibleItemPosition = lv_waite_visit.getLastVisiblePosition();
            }
        });
    }

    /**
     * 联网获取终端拜访管理列表
     *
     * @param isShowDialog 是否显示loading
     */
    private void initData(final boolean isShowDialog, final boolean isRefresh) {
        // A refresh is the only way to clear isAddAll, which lets loading resume after the end was
        // reached.
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        if (isAddAll) {
            ToastUtil.showMessage(appContext, "已加载全部数据");
            return;
        }
        // Created lazily once and reused by every later load.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        // Show is skipped if the dialog is already visible.
        if (isShowDialog && !mLoadingDailog.isShowing()) {
            mLoadingDailog.show();
        }
        Api.getstoreunfinishvisitplanlist(appContext, storeid, pageindex, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isShowDialog && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                // Called on every response, whether the load came from a pull, a scroll or
                // onCreate.
                pull_refresh_distribution.onHeaderRefreshComplete();
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // "107" shows the server's descr and hands off to ZjUtils.ExitAndtoLogin;
                        // "0" is treated as success; any other value only shows descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(WaitVIsitActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(WaitVIsitActivity.this);
                        } else if (result.equals("0")) {
                            //返回值是0表示请求数据成功 否则提示失败信息
                            tempVisittasklist = (ArrayList) MyJsonUtils.jsonToListClass(response.getString("visittasklist"), VisitManagementTask.class);
                            // Clearing waits for a successful response, so a refresh that fails
                            // keeps the old rows on screen even though pageindex is already back
                            // to 1.
                            if (isRefresh) {
                                visittasklist.clear();
                            }
                            // If page 1 returns 10 tasks, the list holds 10 and pageindex becomes
                            // 2; if page 2 then returns none, isAddAll becomes true and pageindex
                            // stays 2.
                            if (tempVisittasklist.size() > 0) {
                                visittasklist.addAll(tempVisittasklist);
                                pageindex++;
                            } else {
                                isAddAll = true;
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showMessage(WaitVIsitActivity.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the JSON ends here with a generic toast; rows
                    // already added stay in place.
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
                    // Runs on every response, so the dialog is dismissed even when isShowDialog
                    // was false or parsing threw.
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves pageindex, isAddAll and the list unchanged, so the next
                // load asks for the same page again.
                mLoadingDailog.dismiss();
                pull_refresh_distribution.onHeaderRefreshComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });



    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The reload runs one second after the pull, as a refresh with no dialog.
        pull_refresh_distribution.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, true);
            }
        }, 1000L);

    }

    /**
     * Reads the activity's list by reference, so getCount and every row follow initData's changes.
     */
    public class ListAdapter extends BaseAdapter {

        private List<VisitManagementTask> mDataList;

        public ListAdapter(ArrayList<VisitManagementTask> storenoplanlist) {
            mDataList = storenoplanlist;
        }

        /**
         * Child views are cached as the row's tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView tv_terminalname, tv_foundername, tv_planname, tv_founderphone, tv_state, tv_createtime, tv_starttime, tv_endtime;
            private Button btnsignout;
            private ImageView iv_type, iv_notsignout;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read mDataList by position inside getView and never go through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHoder = null;
            if (convertView == null) {
                viewHoder = new ViewHolder();
                convertView = LayoutInflater.from(WaitVIsitActivity.this).inflate(R.layout.listview_visitmanagement_item, null);
                viewHoder.tv_terminalname = (TextView) convertView.findViewById(R.id.tv_terminalname);
                viewHoder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                viewHoder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
                viewHoder.tv_planname = (TextView) convertView.findViewById(R.id.tv_planname);
                viewHoder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
                viewHoder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
                viewHoder.tv_foundername = (TextView) convertView.findViewById(R.id.tv_foundername);
                viewHoder.tv_founderphone = (TextView) convertView.findViewById(R.id.tv_founderphone);
                viewHoder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHoder.btnsignout = (Button) convertView.findViewById(R.id.btnsignout);
                viewHoder.iv_notsignout = (ImageView) convertView.findViewById(R.id.iv_notsignout);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHolder) convertView.getTag();
            }
            viewHoder.tv_terminalname.setText(mDataList.get(position).getStorename());
            // Creation time is shown as the relative text from TimeDistance rather than as a date.
            String creattime = new TimeDistance(mDataList.get(position).getPlancreatetime()).getTimeDistanceString();
            viewHoder.tv_createtime.setText(creattime);
            viewHoder.tv_createtime.setTextColor(getResources().getColor(R.color.v_black_button));
            // Start time is set for every row, but only the plantype 1 branch sets its visibility.
            viewHoder.tv_starttime.setText(ZjUtils.getFormateDateByType(mDataList.get(position).getTimingstarttime(), 4) + " 开始");

            // plantype 1 shows the plan icon, plan name and end time; any other value shows the
            // temporary icon and hides the name and end time.
            if (mDataList.get(position).getPlantype() == 1) {
                viewHoder.iv_type.setImageResource(R.drawable.v2_plan);
                viewHoder.tv_starttime.setVisibility(View.VISIBLE);
                viewHoder.tv_planname.setVisibility(View.VISIBLE);
                viewHoder.tv_endtime.setVisibility(View.VISIBLE);
                viewHoder.tv_planname.setText(mDataList.get(position).getPlanname());
                String endtime = ZjUtils.getFormateDateByType(mDataList.get(position).getTimingendtime(), 4) + " 结束";
                viewHoder.tv_endtime.setText(endtime);
            } else {
                viewHoder.iv_type.setImageResource(R.drawable.v2_temporary);
                viewHoder.tv_planname.setVisibility(View.GONE);
                viewHoder.tv_endtime.setVisibility(View.GONE);

            }
            viewHoder.tv_foundername.setText(mDataList.get(position).getPlancreator());
            viewHoder.tv_founderphone.setText(mDataList.get(position).getPlancreatephone());
            viewHoder.tv_state.setText(mDataList.get(position).getVisitstatusdescr());
            // Both sign-out views are hidden on every bind because a recycled row may still show
            // them from an earlier status; the switch below turns on only what the current status
            // needs.
            viewHoder.btnsignout.setVisibility(View.GONE);
            viewHoder.iv_notsignout.setVisibility(View.GONE);


            // Status 0, 1 and 2 each set text color and icon; 1 also shows the sign-out button,
            // and 2 shows the not-signed-out image only when isWaitingsignoff is true. Any other
            // status keeps the color and icon the view already had.
            switch (mDataList.get(position).getVisitstatus()) {
                case 0:
                    viewHoder.tv_state.setTextColor(getResources().getColor(R.color.v_black_content));
                    setDrawableLeft(viewHoder.tv_state, R.drawable.v2_state_notbegain);
                    break;
                case 1:
                    viewHoder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(viewHoder.tv_state, R.drawable.v2_state_notcomplete);
                    viewHoder.btnsignout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHoder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(viewHoder.tv_state, R.drawable.v2_state_completed);
                    if (mDataList.get(position).isWaitingsignoff()) {
                        viewHoder.iv_notsignout.setVisibility(View.VISIBLE);
                    }
                    break;

            }
            // Listeners are set again on every bind so the captured position matches the row now
            // shown, not the one the view was first built for.
            viewHoder.btnsignout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(WaitVIsitActivity.this, StoreVisitStepActivity.class);
                    // Extra names match the keys StoreVisitStepActivity reads, so changing them
                    // here breaks that screen.
                    mIntent.putExtra("storeid", mDataList.get(position).getStoreid());//终端id
                    mIntent.putExtra("storevisitid", mDataList.get(position).getStorevisitid());//拜访计划id
                    mIntent.putExtra("visittaskid", mDataList.get(position).getVisittaskid());//拜访任务id
                    mIntent.putExtra("storename", mDataList.get(position).getStorename());//终端名称
                    mIntent.putExtra("storedetail", storedetail);//是不是来自终端详情页
                    startActivity(mIntent);
                }
            });
            convertView.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(WaitVIsitActivity.this, StoreVisitDetailsActivtiy.class);
                    // The task id goes under the key "taskid" here, while the sign-out intent uses
                    // "visittaskid" for the same value.
                    mIntent.putExtra("taskid", mDataList.get(position).getVisittaskid());//拜访任务id
                    mIntent.putExtra("timingid", mDataList.get(position).getTimingid());//拜访时点id
                    mIntent.putExtra("storevisitid", mDataList.get(position).getStorevisitid());//拜访计划id
                    mIntent.putExtra("plantype", mDataList.get(position).getPlantype());//计划类型
                    startActivity(mIntent);
                }
            }));
            return convertView;
        }

        /**
         * 类说明	设置左侧的小图标样式
         */
        private void setDrawableLeft(TextView text, int rid) {
            Drawable drawable = getResources().getDrawable(rid);
            // setCompoundDrawables draws nothing useful without bounds, so they are set from the
            // drawable's minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text.setCompoundDrawables(drawable, null, null, null);
        }

    }


}
