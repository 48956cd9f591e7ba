/*
 * Shows a paged, pull-to-refresh list of task notifications fetched from the server, with a
 * read-state filter, a "mark all read" action and per-item read marking. onCreate reads the intent
 * extras, builds the three filter options, wires the list and refresh view, then requests the
 * first page. loadData keeps a paging cursor (flag, startId, isAddAll) and a generation counter in
 * fields, so load-more requests continue from the last item and replies to superseded requests are
 * dropped. The shared list backs the adapter, and every response handler changes it and then calls
 * notifyDataSetChanged. Tapping a row marks it read on the server if needed and opens the task
 * details screen.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyTaskNotificationBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectionPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the header-refresh callback itself, so a pull-down gesture lands in onHeaderRefresh,
 * which restarts paging from the first page.
 */
public class MyTaskNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Category code sent with the mark-all-read request. It comes from the "notifiType" extra and
     * is 7 when that extra is absent.
     */
    private int notiType;
    private int newMessageCount;
    private String headerTitle;
    @ViewInject(value = R.id.pull_refresh_view)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(value = R.id.txt_right)
    private TextView txt_right;
    @ViewInject(value = R.id.mListView)
    private ListView mListView;
    /**
     * Wired to mListView in initView. It reads the list field directly on each call, so every
     * change to the list is followed by notifyDataSetChanged.
     */
    private ListAdapter adapter;
    private List<MyTaskNotificationBean> list = new ArrayList<MyTaskNotificationBean>();

    /**
     * Set once a page comes back with fewer than 10 items. After that, load-more returns at once
     * without a request until a refresh clears it.
     */
    private boolean isAddAll;
    /**
     * Cursor sent with each page request: 0 for the first page and 1 once any item has been
     * received.
     */
    private int flag = 0;
    /**
     * Notificationid of the last item received, sent so the next page continues after it. It is 0
     * on the first page.
     */
    private int startId = 0;
    @ViewInject(R.id.ll_newstype)
    private LinearLayout ll_newstype;
    @ViewInject(R.id.tv_newstype)
    private TextView tv_newstype;
    private List<ZjBaseSelectBean> newstypeList = new ArrayList<>();

    private ListPopupWindow popWindow;
    /**
     * Id of the chosen filter option, sent with every page request: 0 for 全部, 2 for 未读 and 1 for
     * 已读, as set in settypedata.
     */
    private int readtype = 0;
    /**
     * Increased by each refresh. Every request captures the value it started with, and its reply
     * is dropped if the value has changed since.
     */
    private int loadGeneration = 0;

    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notification);
        x.view().inject(this);
        Intent intent = getIntent();
        headerTitle = intent.getStringExtra("headerTitle");
        notiType = intent.getIntExtra("notifiType", 7);
        newMessageCount = intent.getIntExtra("newMessageCount", 0);
        // initView must run before loadData because the response handler calls
        // adapter.notifyDataSetChanged, and adapter is only created there.
        initHeader();
        settypedata();
        initView();
        loadData(true);
    }

    /**
     * The order of the entries matters: onItemClick finds the option by the popup row position in
     * this list. Only 全部 starts checked, which matches readtype's starting value of 0.
     */
    private void settypedata() {
        ll_newstype.setVisibility(View.VISIBLE);
        ZjBaseSelectBean d1 = new ZjBaseSelectBean();
        d1.setId(0);
        d1.setIschecked(true);
        d1.setName("全部");
        newstypeList.add(d1);
        ZjBaseSelectBean d2 = new ZjBaseSelectBean();
        d2.setId(2);
        d2.setName("未读");
        newstypeList.add(d2);
        ZjBaseSelectBean d3 = new ZjBaseSelectBean();
        d3.setId(1);
        d3.setName("已读");
        newstypeList.add(d3);
    }

    private void initHeader() {
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("全部已读");
        if (headerTitle != null) {
            setHeaderTitle(headerTitle);
        }
    }

    @Event(value = {R.id.txt_right})
    private void checkClick(View view) {
        setToRead();
    }

    private void initView() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        adapter = new ListAdapter();
        mListView.setAdapter(adapter);
        // Reaching the end of the list loads the next page and appends it, keeping the current
        // cursor.
        pullToRefreshView.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    /**
     * Flips the arrow icon to "up", builds a fresh popup on every tap, and shows it with the
     * dimming overlay iv_bg. On API levels below Honeycomb, nothing is shown.
     */
    @Event(R.id.ll_newstype)
    private void newstype(View view) {
        setDrawableRight(tv_newstype, R.drawable.upicon);
        getPopWindow(tv_newstype, newstypeList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
            iv_bg.setVisibility(View.VISIBLE);
        }
    }

    private void setDrawableRight(TextView textView, int res) {
        // setCompoundDrawables only draws a drawable that has bounds, so the bounds are set to its
        // minimum size first.
        Drawable nav_up = getResources().getDrawable(res);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(null, null, nav_up, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(TextView v, List<ZjBaseSelectBean> listData) {
        popWindow = new ListPopupWindow(this);
        SelectionPopAdapter selectionPopAdapter = new SelectionPopAdapter(this, listData);
        popWindow.setAdapter(selectionPopAdapter);
        popWindow.setBackgroundDrawable(null);
        popWindow.setAnchorView(ll_newstype);
        // The popup is as wide as the filter bar, measured at tap time, when the bar has already
        // been laid out.
        int width = ll_newstype.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                                    long arg3) {
                // Keeps a single checked option: all flags are cleared, then the chosen one is
                // set. readtype is updated before loadData(true), so the new request carries the
                // new filter.
                for (ZjBaseSelectBean r : newstypeList) {
                    r.setIschecked(false);
                }
                readtype = newstypeList.get(position).getId();
                tv_newstype.setText(newstypeList.get(position).getName());
                newstypeList.get(position).setIschecked(true);
                loadData(true);
                popWindow.dismiss();
            }
        });

        // Any dismissal, by item pick or by tapping outside the modal popup, restores the "down"
        // arrow and hides the overlay.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setDrawableRight(tv_newstype, R.drawable.downicon);
                iv_bg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With isRefresh true, paging restarts from the first page and the list is replaced once the
     * reply arrives. With false, the next page after startId is appended.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // Raising the generation here makes any reply still pending from an earlier request,
            // for example one sent under the previous filter, fail the check in onResponse.
            loadGeneration++;
            flag = 0;
            startId = 0;
            isAddAll = false;
        }
        // Only reachable on load-more, because a refresh has just cleared isAddAll. It stops the
        // load-more indicator without contacting the server.
        if (isAddAll) {
            pullToRefreshView.onLoadMoreComplete();
            return;
        }
        final int generation = loadGeneration;
        Api.getTaskNotification(readtype, startId, flag, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Example: a page request under generation 1 is in flight when the user picks 未读,
                // raising the generation to 2. When the old reply arrives, 1 != 2, so it is
                // ignored and the list and cursor stay untouched.
                if (generation != loadGeneration) {
                    return;
                }
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's message and calls ExitAndtoLogin. "0" means
                    // success. Any other code only shows the server's descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskNotificationActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskNotificationActivity.this);
                    } else if (result.equals("0")) {
                        List<MyTaskNotificationBean> data = MyJsonUtils.jsonToListClass(jsonObject.getString("list"),
                                MyTaskNotificationBean.class);
                        // The list is cleared only when the refreshed page arrives, so old rows
                        // stay visible while the request is pending.
                        if (isRefresh) {
                            list.clear();
                        }
                        // Example: a 10-item page ending at notificationid 530 sets flag to 1 and
                        // startId to 530 and leaves more pages allowed. A 4-item page is appended
                        // and sets isAddAll. An empty page leaves startId unchanged and also sets
                        // isAddAll.
                        if (data.size() > 0) {
                            flag = 1;
                            startId = data.get(data.size() - 1).getNotificationid();
                            list.addAll(data);
                        }
                        if (data.size() < 10) {
                            isAddAll = true;
                        }
                    } else {
                        ToastUtil.showMessage(MyTaskNotificationActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    // Reached for JSON errors or a parse failure in MyJsonUtils. The indicators
                    // were already completed before the try block.
                    pullToRefreshView.onHeaderRefreshComplete();
                    e.printStackTrace();
                } finally {
                    // Runs on every path past the generation check, including the early return and
                    // exceptions, so the empty view and the adapter always match the list.
                    if (list.size() == 0) {
                        pullToRefreshView.showNoDataView();
                        adapter.notifyDataSetChanged();
                    } else {
                        pullToRefreshView.dismissNoDataView();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onLoadMoreComplete();
                ToastUtil.showMessage(MyTaskNotificationActivity.this, "加载失败");
            }
        });
    }

    //全部已读 定时任务信息
    private void setToRead() {
        // Marks every notification of notiType as read on the server. On success, every loaded row
        // is flipped locally and the MESSAGE_RECEIVED_ACTION broadcast is sent for receivers of
        // that action.
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskNotificationActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskNotificationActivity.this);
                    } else if (result.equals("0")) {
                        // Only rows already loaded are updated. Pages fetched later take their
                        // read state from the server.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setIsread(true);
                        }
                        adapter.notifyDataSetChanged();
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                    } else {
                        ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(MyTaskNotificationActivity.this, "网络加载失败");
            }
        });
    }

    //单条已读的定时任信息
    private void setmessageread(final int position, final int notificationid) {
        // Marks one notification read by its id. The list is updated only after the server replies
        // "0". The per-row request runs alongside the details screen it opened.
        Api.setmessageread(notificationid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskNotificationActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskNotificationActivity.this);
                    } else if (result.equals("0")) {
                        // The item is found by its notificationid, since the list may have
                        // changed since the click.
                        for (MyTaskNotificationBean bean : list) {
                            if (bean.getNotificationid() == notificationid) {
                                bean.setIsread(true);
                            }
                        }
                        // The broadcast uses the same action as mark-all-read, so both paths
                        // signal a change in read state the same way.
                        adapter.notifyDataSetChanged();
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(MyTaskNotificationActivity.this, "网络加载失败");
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }

    /**
     * A view over the activity's list field, kept as an inner class so it shares that list with
     * the response handlers.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids change whenever the list is
            // refreshed or reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Inflates a row only when no recycled view is offered. A recycled view's holder is
            // taken from its tag, which saves repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyTaskNotificationActivity.this).inflate(R.layout.task_notification_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            MyTaskNotificationBean item = list.get(position);
            //1:创建 2:编辑 3:删除 4:完成 5:中止 6:修改
            String titlestring = "";
            // An operatetype outside 1 to 6 leaves titlestring empty, so the row title reads just
            // "任务".
            switch (item.getOperatetype()) {
                case 1:
                    titlestring = "创建";
                    break;
                case 2:
                    titlestring = "编辑";
                    break;
                case 3:
                    titlestring = "删除";
                    break;
                case 4:
                    titlestring = "完成";
                    break;
                case 5:
                    titlestring = "中止";
                    break;
                case 6:
                    titlestring = "修改";
                    break;
            }
            // The red dot marks unread rows. It is cleared when isread is set, by either read
            // request.
            if (item.isIsread()) {
                holder.hint_red_tv.setVisibility(View.GONE);
            } else {
                holder.hint_red_tv.setVisibility(View.VISIBLE);
            }
            holder.time_day.setText(StringUtils.clearNull(item.getStarttime()));
            // Shows createtime as a relative distance from now, computed by TimeDistance, while
            // time_day shows the raw start time, with null replaced by clearNull.
            holder.time_top_tv.setText(new TimeDistance(item.getCreatetime()).getTimeDistanceString());
            holder.title.setText(titlestring + "任务");
            holder.customtaskname_tv.setText(item.getCustomtaskname());
            holder.operatebyname_tv.setText(item.getOperatebyname());
            // The listener is replaced on every bind, so a recycled row always acts on its current
            // position. The item is read from the list at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only unread rows send a read request. The details screen opens either way,
                    // without waiting for the reply.
                    if (!list.get(position).isIsread()) {
                        //标记已读
                        setmessageread(position, list.get(position).getNotificationid());
                    }
                    //进入任务详情界面
                    Intent intent = new Intent(MyTaskNotificationActivity.this, MyTaskDetailsActivtiy.class);
                    // The details screen receives the task id, data status, timing id and
                    // notification id of the tapped item.
                    intent.putExtra("taskid", list.get(position).getCustomtaskid());
                    intent.putExtra("datastatus", list.get(position).getDatastatus());
                    intent.putExtra("timingid", list.get(position).getTimingid());
                    intent.putExtra("notificationid", list.get(position).getNotificationid());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the six row views looked up once per inflated row and stored in the row's tag.
         */
        class MyViewHolder {
            private TextView time_top_tv;
            private TextView hint_red_tv;
            private TextView time_day;
            private TextView title;
            private TextView customtaskname_tv;
            private TextView operatebyname_tv;

            public MyViewHolder(View view) {
                time_top_tv = (TextView) view.findViewById(R.id.time_top_tv);
                hint_red_tv = (TextView) view.findViewById(R.id.hint_red_tv);
                time_day = (TextView) view.findViewById(R.id.time_day);
                title = (TextView) view.findViewById(R.id.title);
                customtaskname_tv = (TextView) view.findViewById(R.id.customtaskname_tv);
                operatebyname_tv = (TextView) view.findViewById(R.id.operatebyname_tv);
            }
        }
    }


}
