/*
 * Shows a paged, filterable list of tasks loaded from the server, with a four-tab title bar whose
 * popup choices set the query fields for time range, status, data source and sort order. Filter
 * changes, pull-down refresh and the update broadcast all call loadData with a reset that clears
 * the list and restarts at page 1. Scrolling to the end calls loadData without a reset, which
 * appends the next page. The response handler appends rows to searchlist, advances pageindex and
 * sets isAddAll once an empty page arrives, which stops paging until the next reset. ListAdapter
 * renders searchlist and opens the execute or detail screen for a row.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.titles.MyPopupWindow;
import com.midanor.lcs.zjlcs.ui.view.titles.MyTitleView;
import com.midanor.lcs.zjlcs.ui.view.titles.PopupWindowItemClickListener;
import com.midanor.lcs.zjlcs.ui.view.titles.TitleCheckItemCallBack;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyTaskActivity extends BaseFragmentActivity implements
        PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pull_refresh_view;

    /**
     * 列表对象
     */
    @ViewInject(R.id.lv_task_listView)
    ListView mListView;

    /**
     * Action string for UpdateListDataReceive; any broadcast with this action received while the
     * activity is alive reloads the list from page 1 with the loading dialog.
     */
    public static String updateKey = "com.midanor.lcs.zjlcs.ui.MyTaskActivity";

    /**
     * 标题栏多个按钮
     */
    @ViewInject(R.id.title_selete)
    private MyTitleView title_selete;

    /**
     * 标题栏右侧按钮
     */
    private ImageView image_right_search, image_right;

    /**
     * Initial labels of the four title tabs. The popup listener handles clickType 0 to 3 as time,
     * status, data source and sort, in the same order as the lists passed to setTitleList.
     */
    private String[] arrTitle = new String[]{"时间", "状态", "我执行的", "默认排序"};

    /**
     * loading 框
     */
    private LoadingDailog loadingDailog;

    /**
     * 筛选弹框
     */
    private MyPopupWindow popupWindow;

    /**
     * Popup options for each tab, built in initTabDate. The listener compares chosen names against
     * itemList3 and itemList4 by position, and setStatusData rebuilds itemList2 when the data
     * source changes.
     */
    private List<String> itemList1, itemList2, itemList3, itemList4;

    @ViewInject(R.id.ll_contacts)
    private LinearLayout ll_contacts;

    ListAdapter listAdapter;

    /**
     * Rows gathered across all loaded pages. A reset in loadData clears it, each successful page
     * is appended to it, and the adapter reads it directly by position.
     */
    private List<ZjMyTaskItemBean> searchlist = new ArrayList<ZjMyTaskItemBean>();

    /**
     * 更改数据后的广播
     */
    private UpdateListDataReceive receive;

    // <editor-fold defaultstate="collapsed" desc="参数">
    /**
     * 数据来源查询，1，我执行的 2，我创建的 3，任务看板
     */
    private int datastatus = 1;

    /**
     * 开始时间
     */
    private String termstarttime = "";

    /**
     * 结束时间
     */
    private String termendtime = "";

    /**
     * 任务状态
     */
    private String taskstatus = "";

    /**
     * 任务排序类别 0，默认排序 1，开始时间从早到晚 2,开始时间从晚到早 3，结束时间从早到晚 4，结束时间从晚到早
     */
    private int tasksorttype = 0;

    /**
     * 索引
     */
    private int pageindex = 1;

    /**
     * 分页大小
     */
    private int pagesize = 10;
    // </editor-fold>

    private int taskid;

    /**
     * 数据加载完成
     */
    boolean isAddAll;

    /**
     * The order of steps matters. Views are injected before use, the tab lists and popup exist
     * before the first load, and the adapter is created before loadFirstDate because a reset in
     * loadData calls listAdapter.notifyDataSetChanged().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask);
        // Fills the @ViewInject fields and binds the @Event methods search and add; it must follow
        // setContentView because the views are looked up in the inflated layout.
        x.view().inject(this);

        // Defaults to 0 when the extra is absent; the value is sent unchanged with every list
        // request.
        taskid = getIntent().getIntExtra("taskid", 0);

        initHeader();

        TitleTab();

        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        // Stays registered for the life of the activity and is paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(receive, filter);

        listAdapter = new ListAdapter();

        mListView.setAdapter(listAdapter);

        // 集成下拉和上拉刷新
        pull_refresh_view.setOnHeaderRefreshListener(this);
        // Load-more passes isfirst false, so the current list and pageindex are kept and the next
        // page is appended, without asking for the loading dialog.
        pull_refresh_view.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 调用加载函数
                loadData(false, false);
            }
        });
        // The first request goes through the time callback for "今天", so termstarttime and
        // termendtime are set before the list is queried.
        loadFirstDate();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the activity is torn down, so the
        // receiver does not outlive the activity.
        unregisterReceiver(receive);
        super.onDestroy();
    }

    private void initHeader() {
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText("任务");

        image_right_search = (ImageView) findViewById(R.id.image_right_search);
        image_right_search.setVisibility(View.VISIBLE);
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
    }

    private void loadFirstDate() {
        chooseTime("今天");
    }

    /**
     * The option lists must be built before they are handed to the title view and the popup.
     */
    private void TitleTab() {
        initTabDate();
        title_selete.setTitleText(arrTitle);

        title_selete.setOnTitleCheckListener(new TitleCheckItemCallBack() {

            @Override
            public void OnItemClickCallBack(String clickName, int clickIndex) {
                // Only shows a short toast with the tapped tab name and index; no filter field
                // changes here.
                Toast.makeText(appContext, ">>" + clickName + clickIndex, Toast.LENGTH_SHORT).show();
            }
        });

        popupWindow = new MyPopupWindow(this, title_selete);
        popupWindow.setTitleList(itemList1, itemList2, itemList3, itemList4)
                .setOnPopupWindowItemClick(new PopupWindowItemClickListener() {

                    @Override
                    public void OnPopupWindowItemClick(int clickType, int index, String name) {

                        // Cases 1 to 3 only update filter fields and then share the reload at the
                        // end. Case 0 returns early because the callback from chooseTime runs the
                        // load itself, once the new times are set.
                        switch (clickType) {
                            case 0:
                                // 时间选择后由回调加载数据
                                chooseTime(name);
                                return;
                            case 1:
                                // Maps the chosen label to taskstatus, and "全部" sends an empty
                                // string. A label matching no case leaves taskstatus unchanged but
                                // still reloads.
                                switch (name) {
                                    case "全部":
                                        taskstatus = "";
                                        break;
                                    case "未执行":
                                        taskstatus = "未执行";
                                        break;
                                    case "未开始":
                                        taskstatus = "未开始";
                                        break;
                                    case "已执行":
                                        taskstatus = "已执行";
                                        break;
                                    case "已完成":
                                        taskstatus = "已完成";
                                        break;
                                    case "已中止":
                                        taskstatus = "已中止";
                                        break;
                                    case "未完成":
                                        taskstatus = "未完成";
                                        break;
                                    case "已逾期":
                                        taskstatus = "已逾期";
                                        break;
                                    case "执行中":
                                        taskstatus = "执行中";
                                        break;
                                    case "已结束":
                                        taskstatus = "已结束";
                                        break;
                                }
                                break;
                            case 2:
                                // Matches the name by its position in itemList3: index 0 gives
                                // datastatus 1 and index 1 gives 2. Each match also rebuilds the
                                // status options for that source.
                                if (name.equals(itemList3.get(0))) {
                                    datastatus = 1;
                                    setStatusData("我执行的");

                                } else if (name.equals(itemList3.get(1))) {
                                    datastatus = 2;
                                    setStatusData("我创建的");

                                } else if (name.equals(itemList3.get(2))) {
                                    datastatus = 3;
                                    setStatusData("任务看板");
                                }
                                // After a source change, the status tab label goes back to "状态",
                                // the highlight in column 1 moves to item 0 ("全部"), and taskstatus
                                // is cleared. This keeps a status picked for the old source from
                                // being sent with the new one.
                                title_selete.setTitleNameByTitleIndex("状态", 1);
                                popupWindow.setChangeItemColor(1, 0);
                                taskstatus = "";
                                break;
                            case 3:
                                // The position in itemList4 becomes the sort code. For example,
                                // "结束时间从早到晚" at index 3 gives tasksorttype 3. A name matching no
                                // entry keeps the previous sort.
                                if (name.equals(itemList4.get(0))) {
                                    tasksorttype = 0;
                                } else if (name.equals(itemList4.get(1))) {
                                    tasksorttype = 1;
                                } else if (name.equals(itemList4.get(2))) {
                                    tasksorttype = 2;
                                } else if (name.equals(itemList4.get(3))) {
                                    tasksorttype = 3;
                                } else if (name.equals(itemList4.get(4))) {
                                    tasksorttype = 4;
                                }
                                break;
                        }

                        // Every status, source or sort change restarts from page 1 and requests
                        // the loading dialog.
                        loadData(true, true);
                    }
                });

        // Starts with the time tab labelled "今天" and highlights item 1 of column 0, which is "今天"
        // in itemList1. This matches the range loaded by loadFirstDate.
        title_selete.setTitleName("今天", false);
        popupWindow.setChangeItemColor(0, 1);
    }

    /**
     * Asks TimeUtil to produce the begin and end strings for the given option. Only the callback
     * stores the range and reloads, so nothing happens until it fires.
     */
    private void chooseTime(final String type) {
        TimeUtil.getInstance().getSelectTime(this, type, false, new TimeUtil.TimeCallBack() {
                    @Override
                    public void callBack(String time_begin, String time_end) {
                        // A begin of only " 00:00:00" or an end of only " 23:59:59" returns
                        // without touching the range or loading.
                        if (" 00:00:00".equals(time_begin) || " 23:59:59".equals(time_end)) {
                            return;
                        }
                        termstarttime = time_begin;
                        termendtime = time_end;

                        // Only the custom option relabels the time tab here; other options leave
                        // the label to the title view.
                        if (type.equals("自定义")) {
                            title_selete.setTitleName("自定义", false);
                        }
                        loadData(true, true);
                    }
        });
    }

    /**
     * The order sets the popup positions: "今天" is index 1, which TitleTab highlights at start.
     */
    private void initTabDate() {
        itemList1 = new ArrayList<String>();
        itemList1.add("全部");
        itemList1.add("今天");
        itemList1.add("昨天");
        itemList1.add("本周");
        itemList1.add("自定义");

        // Initial status options, shown until a data source is chosen; setStatusData then replaces
        // them.
        itemList2 = new ArrayList<String>();
        itemList2.add("全部");
        itemList2.add("未执行");
        itemList2.add("未开始");
        itemList2.add("已执行");
        itemList2.add("已中止");

        // Positions 0 and 1 map to datastatus 1 and 2 in the popup listener.
        itemList3 = new ArrayList<String>();
        itemList3.add("我执行的");
        itemList3.add("我创建的");

        itemList4 = new ArrayList<String>();
        itemList4.add("默认排序");
        itemList4.add("开始时间从早到晚");
        itemList4.add("开始时间从晚到早");
        itemList4.add("结束时间从早到晚");
        itemList4.add("结束时间从晚到早");
    }

    /**
     * Rebuilds itemList2 in place: it clears the list, adds "全部" first, then the labels for the
     * given source. An unknown status leaves only "全部". Every label added here has a matching case
     * in the listener's status switch.
     */
    private void setStatusData(String status) {
        if (itemList2 == null) {
            itemList2 = new ArrayList<String>();
        }
        itemList2.clear();

        itemList2.add("全部");

        switch (status) {
            case "我创建的":
                itemList2.add("已逾期");
                itemList2.add("未完成");
                itemList2.add("未开始");
                itemList2.add("已完成");
                itemList2.add("已中止");
                break;
            case "我执行的":
                // 全部\未执行\未开始\执行中\已结束
                itemList2.add("未执行");
                itemList2.add("未开始");
                itemList2.add("执行中");
                itemList2.add("已结束");
                break;
            case "任务看板":
                itemList2.add("已逾期");
                itemList2.add("未完成");
                itemList2.add("未开始");
                itemList2.add("已完成");
                itemList2.add("已中止");
                break;
        }
    }

    /**
     * The first flag asks for the loading dialog, and isfirst resets paging before the request.
     * The request always uses the current filter fields, page index and page size of 10.
     */
    private void loadData(Boolean isvisionLoadingDialog, boolean isfirst) {
        // A reset returns to page 1, clears the end-of-data flag and the rows, and refreshes the
        // adapter at once so stale rows disappear before the response. It also hides the end
        // footer.
        if (isfirst) {
            pageindex = 1;
            isAddAll = false;
            searchlist.clear();
            listAdapter.notifyDataSetChanged();
            pull_refresh_view.dismissTheEndView();
        }
        // Once an empty page has been seen, load-more only stops the footer spinner and sends no
        // request. Only a reset clears isAddAll.
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // The dialog is created once and then reused; later calls asking for it do not create
        // another.
        if (isvisionLoadingDialog && loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }

        // 访问接口
        Api.getTaskListData(taskid, datastatus, termstarttime, termendtime, taskstatus, tasksorttype, pageindex, pagesize,
                appContext,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            // 数据不为空的情况
                            if (!TextUtils.isEmpty(arg0.toString())) {
                                // Both the header and footer indicators are stopped, whichever
                                // gesture started the load.
                                pull_refresh_view.onHeaderRefreshComplete();
                                pull_refresh_view.onLoadMoreComplete();
                                // 具体内容json
                                String result = arg0.getString("result");
                                // 无访问权限跳转到登录页面
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(
                                            appContext,
                                            arg0.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(MyTaskActivity.this);
                                } else if (result.equals("0")) {
                                    List<ZjMyTaskItemBean> newlist = MyJsonUtils
                                            .jsonToListClass(
                                                    arg0.getString("tasklist"),
                                                    ZjMyTaskItemBean.class);
                                    // A non-empty page is appended and pageindex advances. For
                                    // example, after two pages of 10 rows, pageindex is 3 and the
                                    // next load-more asks for page 3. An empty page shows the end
                                    // footer and stops paging.
                                    if (newlist.size() > 0) {
                                        searchlist.addAll(newlist);
                                        pageindex++;
                                    } else {
                                        pull_refresh_view.showTheEndView();
                                        isAddAll = true;
                                    }
                                } else {
                                    ToastUtil.showMessage(
                                            appContext,
                                            arg0.getString("descr"));
                                }

                                // Returning from inside try still runs finally, so the no-data
                                // view, the adapter refresh and the dialog dismissal happen on
                                // every path.
                                return;
                            }
                        } catch (Exception ex) {
                            // A missing key or a list that fails to parse is printed and
                            // swallowed, and the views are still updated in finally.
                            ex.printStackTrace();
                        } finally {
                            // The no-data view follows the size of the whole list, not of the
                            // latest page, so an empty later page keeps earlier rows visible.
                            if (searchlist.size() == 0) {
                                pull_refresh_view.showNoDataView();
                            } else {
                                pull_refresh_view.dismissNoDataView();
                            }
                            listAdapter.notifyDataSetChanged();
                            if (loadingDailog.isShowing()) {
                                loadingDailog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // The error path stops the indicators but leaves searchlist and pageindex
                        // as they were, so the next load-more asks for the same page again.
                        loadingDailog.dismiss();
                        pull_refresh_view.onHeaderRefreshComplete();
                        pull_refresh_view.onLoadMoreComplete();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 设置任务状态显示
     *
     * @param state
     * @param tv_progress
     */
    private void setDatas(String state, TextView state_of_mission,
                          TextView tv_progress) {
        // Both text colors are reset to grey first because row views are recycled; only some
        // states then switch the state text to green. The text is set before the null check, so a
        // null state still overwrites the previous row's text.
        state_of_mission.setTextColor(getResources().getColor(
                R.color.new_grey2));
        tv_progress.setTextColor(getResources().getColor(R.color.new_grey2));
        state_of_mission.setText(state);
        // Returns before the switch, because switching on a null String throws
        // NullPointerException.
        if (state == null) {
            return;
        }

        // "已执行" and "已完成" share the completed icon, and "未执行" and "未开始" share the not-begun icon.
        switch (state) {
            case "已执行":
            case "已完成":
                // 执行任务状态 - 已完成
                state_of_mission.setTextColor(getResources().getColor(
                        R.color.v_green));
                setDrawableLeft(state_of_mission,
                        R.drawable.v2_state_completed);
                break;
            case "未完成":
                // 执行任务状态 - 未完成
                state_of_mission.setTextColor(getResources().getColor(
                        R.color.v_green));
                setDrawableLeft(state_of_mission,
                        R.drawable.v2_state_notcomplete);
                break;
            case "未执行":
            case "未开始":
                // 执行任务状态 - 未开始
                setDrawableLeft(state_of_mission,
                        R.drawable.v2_state_notbegain);
                break;
            case "已中止":
                // 执行任务状态 - 已中止
                setDrawableLeft(state_of_mission,
                        R.drawable.v2_state_discontinued);
                break;
            case "已逾期":
                // 任务状态 - 已逾期
                setDrawableLeft(state_of_mission, R.drawable.v2_overdue);
                break;
        }
    }

    /**
     * setCompoundDrawables draws nothing useful unless bounds are set, so the bounds come from the
     * drawable's minimum size. The top, right and bottom drawables are cleared.
     */
    private void setDrawableLeft(TextView view, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Turns three counts into stacked progress: the primary bar is the success share, and the
     * secondary bar adds the running share. Integer division truncates, and total is at least 1,
     * so all-zero counts give 0 instead of dividing by zero. For example, counts 3, 2 and 5 give
     * total 10, finished 30, secondary 50 and the text "50%".
     */
    private void setview(ProgressBar bar, TextView tv, int sucesscount,
                         int runningcount, int unfinishedcount) {
        int total = Math.max(sucesscount + runningcount + unfinishedcount, 1);

        int finished = (sucesscount * 100) / total;
        int prgress = (runningcount * 100) / total;

        bar.setProgress(finished);
        bar.setSecondaryProgress(prgress + finished);
        tv.setText((finished + prgress) + "%");
    }

    /**
     * Reads searchlist directly by position. getItem and getItemId return placeholders, so row
     * actions come from the listeners set in getView and not from the ListView's item lookup.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows searchlist live, so every change to that list must be followed by
            // notifyDataSetChanged.
            return searchlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View contentView, ViewGroup arg2) {
            // A new row is inflated only when no view is handed back for recycling. Its child
            // views are cached in a ViewHolder stored as the tag and reused on later binds.
            if (contentView == null) {
                viewHolder = new ViewHolder();
                contentView = LayoutInflater.from(MyTaskActivity.this)
                        .inflate(
                                R.layout.listview_task_visitplan_management_item,
                                null);

                viewHolder.tv_taskname = (TextView) contentView.findViewById(R.id.tv_taskname);
                viewHolder.tv_createtime = (TextView) contentView.findViewById(R.id.tv_createtime);
                viewHolder.tv_starttime = (TextView) contentView.findViewById(R.id.tv_starttime);
                viewHolder.tv_endtime = (TextView) contentView.findViewById(R.id.tv_endtime);
                viewHolder.tv_foundername = (TextView) contentView.findViewById(R.id.tv_foundername);
                viewHolder.tv_founderphone = (TextView) contentView.findViewById(R.id.tv_founderphone);
                viewHolder.tv_remark = (TextView) contentView.findViewById(R.id.tv_remark);
                viewHolder.tv_state = (TextView) contentView.findViewById(R.id.tv_state);
                viewHolder.progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
                viewHolder.tv_progress = (TextView) contentView.findViewById(R.id.tv_progress);
                viewHolder.btn_execute_task = (Button) contentView.findViewById(R.id.btn_execute_task);

                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }

            viewHolder.tv_taskname.setText(searchlist.get(position).getTaskname());

            // The relative-time text shown in the create-time slot is computed from the task's
            // term start time.
            TimeDistance timeDistance = new TimeDistance(
                    searchlist.get(position).getTermstarttime());
            String timeDistanceString = timeDistance.getTimeDistanceString();
            viewHolder.tv_createtime.setText(timeDistanceString);

            // Start and end use format type 4 from ZjUtils, followed by a fixed "开始" or "结束"
            // suffix.
            viewHolder.tv_starttime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getTermstarttime(), 4) + " 开始");
            viewHolder.tv_endtime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getTermendtime(), 4) + " 结束");

            viewHolder.tv_foundername.setText(searchlist.get(position).getCreator());
            viewHolder.tv_founderphone.setText(searchlist.get(position).getCreatorphone());

            //描述
            if (StringUtils.isEmpty(searchlist.get(position).getTaskdescription())) {
                // Visibility is set in both branches because a recycled row may still carry the
                // previous row's state.
                viewHolder.tv_remark.setVisibility(View.GONE);
            } else {
                viewHolder.tv_remark.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_remark.setText(searchlist.get(position).getTaskdescription());

            //状态
            setDatas(searchlist.get(position).getTaskstatus(),
                    viewHolder.tv_state, viewHolder.tv_progress);
            // The on-time, overdue and unfinished counts fill the success, running and unfinished
            // slots of setview.
            setview(viewHolder.progressBar, viewHolder.tv_progress,
                    searchlist.get(position).getOntimeexecute(),
                    searchlist.get(position).getOverdueexecute(),
                    searchlist.get(position).getUnfinishedexecute());

            //执行
            if (searchlist.get(position).isallowexcute()) {
                // Set in both branches because the row view may be recycled.
                viewHolder.btn_execute_task.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btn_execute_task.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind and captures this position. It checks the
            // permission again at click time against the row currently at that position.
            viewHolder.btn_execute_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!searchlist.get(position).isallowexcute()) {
                        ToastUtil.showMessage(MyTaskActivity.this, "没有该任务的执行权限");
                        return;
                    }
                    // The execute screen gets the task id, the timing id, the task name and
                    // isedidt false.
                    Intent intentTasks = new Intent(
                            MyTaskActivity.this, PerformTasksActivity.class);
                    intentTasks.putExtra("taskid",
                            searchlist.get(position).getTaskid());
                    intentTasks.putExtra("timingid",
                            searchlist.get(position).getTimingid());
                    intentTasks.putExtra("taskname", searchlist
                            .get(position).getTaskname()
                    );

                    intentTasks.putExtra("isedidt", false);
                    startActivity(intentTasks);
                }
            });

            // Row clicks open the detail screen. The size check skips positions past the end of
            // the list, for example when a reset has emptied searchlist before this view was bound
            // again.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyTaskActivity.this,
                            MyTaskDetailsActivtiy.class);
                    if (searchlist.size() > position) {
                        intent.putExtra("taskid",
                                searchlist.get(position).getTaskid());
                        intent.putExtra("datastatus",
                                searchlist.get(position).getDatastatus());
                        intent.putExtra("timingid",
                                searchlist.get(position).getTimingid());
                        startActivity(intent);
                    }
                }
            });
            return contentView;
        }

        /**
         * One holder reference shared by the adapter and reassigned in each getView call; it is
         * valid only during that call.
         */
        private ViewHolder viewHolder;

        private class ViewHolder {
            private TextView tv_taskname, tv_createtime, tv_starttime, tv_endtime, tv_foundername
                    , tv_founderphone, tv_remark, tv_state, tv_progress;
            private ProgressBar progressBar;
            private Button btn_execute_task;
        }

    }

    /**
     * Any broadcast with the updateKey action reloads from page 1 and asks for the loading dialog.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(true, true);
        }
    }

    /**
     * Pull-down restarts from page 1 without asking for the loading dialog; the header indicator
     * is stopped when the response or error arrives.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 调用加载函数
        loadData(false, true);
    }

    /**
     * Bound to the search icon by the injection in onCreate; it opens the search screen with no
     * extras.
     */
    @Event(R.id.image_right_search)
    private void search(View view) {
        Intent intent = new Intent(appContext,
                TaskManagementSearchActiviy.class);
        startActivity(intent);
    }

    /**
     * Bound to the add icon; it opens the schedule type screen with isFromMyTaskActivity set to
     * true.
     */
    @Event(R.id.image_right)
    private void add(View view) {
        // 增加日程
        Intent schednleIntent = new Intent(appContext,
                SelectScheduleTypeActivity.class);
        schednleIntent.putExtra("isFromMyTaskActivity", true);
        startActivity(schednleIntent);
    }
}
