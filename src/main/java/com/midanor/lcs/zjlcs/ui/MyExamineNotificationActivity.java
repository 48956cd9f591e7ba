/*
 * Shows a paged list of approval notifications, lets the user filter it by read state through a
 * drop-down, and marks notifications read one at a time or all at once. Pages come from
 * Api.getapprovalordernitification, using a cursor made of the last loaded notification id and a
 * first-page flag. A generation counter drops answers to requests sent before the latest refresh.
 * Successful read-marking calls update the rows in dataList in place and then call
 * HomeFragment.sendBroadcastMessageReceiver. Opening a row starts ReactNativeActivity on its
 * approval detail.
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
import com.midanor.lcs.zjlcs.bean.MyExamineNotifictionBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectionPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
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

import reactnative.ReactNativeActivity;

/**
 * Serves as the pull-to-refresh header listener; load-more is registered separately in initView,
 * and both feed loadData.
 */
public class MyExamineNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.tv_newstype)
    private TextView tv_newstype;
    @ViewInject(R.id.ll_newstype)
    private LinearLayout ll_newstype;
    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;
    private ListAdapter adapter;
    /**
     * Paging cursor: the notificationid of the last item in the most recent non-empty page, reset
     * to 0 on every refresh.
     */
    private int startId;
    //0.刷新 1.加载
    private int flag = 0;
    /**
     * Backs ListAdapter; it is cleared only when a refresh succeeds, so a failed refresh leaves
     * the old rows on screen.
     */
    private ArrayList<MyExamineNotifictionBean> dataList = new ArrayList<MyExamineNotifictionBean>();
    private String headerTitle;
    private int notiType;
    private ListPopupWindow popWindow;
    private List<ZjBaseSelectBean> newstypeList = new ArrayList<ZjBaseSelectBean>();
    /**
     * Id of the chosen filter entry, sent with each page request: 0 for "全部" (all), 2 for "未读"
     * (unread), 1 for "已读" (read), as set in settypedata.
     */
    private int readtype = 0;
    /**
     * Incremented on each refresh; a response whose captured value no longer matches is ignored.
     */
    private int loadGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notification);
        x.view().inject(this);
        Intent intent = getIntent();
        headerTitle = intent.getStringExtra("headerTitle");
        // Defaults to 1 when the intent has no extra; it is used only by setToRead to choose which
        // type of message to mark read.
        notiType = intent.getIntExtra("notifiType", 1);
        initHeader();
        initView();
        // Fills the filter list before the first load, so the popup always has its three entries;
        // each call appends, so it runs once only.
        settypedata();
        loadData(true);
    }

    /**
     * "全部" starts checked, which matches the initial readtype of 0.
     */
    private void settypedata() {
        ll_newstype.setVisibility(View.VISIBLE);
        ZjBaseSelectBean b1 = new ZjBaseSelectBean();
        b1.setId(0);
        b1.setIschecked(true);
        b1.setName("全部");
        newstypeList.add(b1);
        ZjBaseSelectBean b2 = new ZjBaseSelectBean();
        b2.setId(2);
        b2.setName("未读");
        newstypeList.add(b2);
        ZjBaseSelectBean b3 = new ZjBaseSelectBean();
        b3.setId(1);
        b3.setName("已读");
        newstypeList.add(b3);
    }

    private void initHeader() {
        txt_right.setText("全部已读");
        txt_right.setVisibility(View.VISIBLE);
        if (headerTitle != null) {
            setHeaderTitle(headerTitle);
        }
    }

    @Event(R.id.txt_right)
    private void checkClick(View view) {
        setToRead();
    }
    /**
     * Builds a new popup on every tap, flips the arrow to point up, and shows the dimming
     * background while the popup is open.
     */
    @Event(R.id.ll_newstype)
    private void newstype(View v){
        setDrawableRight(tv_newstype,R.drawable.upicon);
        getPopWindow(tv_newstype,newstypeList);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            popWindow.show();
            iv_bg.setVisibility(View.VISIBLE);
        }
    }
    private void setDrawableRight(TextView v,int drawable){
        Drawable rightDrawable = getResources().getDrawable(drawable);
        // setCompoundDrawables draws using the drawable's own bounds, so without explicit bounds
        // the icon would have zero size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        v.setCompoundDrawables(null,null,rightDrawable,null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(TextView v, List<ZjBaseSelectBean> listData) {
        // The popup shares newstypeList with the adapter, so the checked flags set in the click
        // handler are what the adapter renders next time.
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new SelectionPopAdapter(this, listData));
        popWindow.setBackgroundDrawable(null);
        popWindow.setAnchorView(ll_newstype);
        // Read at click time, after layout, so the popup matches the anchor row's width.
        int width = ll_newstype.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Unchecks every entry before checking the chosen one, keeping exactly one entry
                // checked; for example, tapping position 1 sets readtype to 2 and shows "未读".
                for (ZjBaseSelectBean bean : newstypeList) {
                    bean.setIschecked(false);
                }
                readtype = newstypeList.get(position).getId();
                tv_newstype.setText(newstypeList.get(position).getName());
                newstypeList.get(position).setIschecked(true);
                // A filter change always starts a fresh first page, since the cursor belongs to
                // the previous filter.
                loadData(true);
                popWindow.dismiss();
            }
        });
        // Dismissing by selection or by tapping outside both restore the down arrow and hide the
        // dimming background.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDrawableRight(tv_newstype,R.drawable.downicon);
                iv_bg.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        adapter = new ListAdapter();
        mListView.setAdapter(adapter);
        // Load-more continues from the current cursor without clearing dataList.
        pullToRefreshView.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    /**
     * Set once a page comes back short; it makes later load-more calls finish at once until the
     * next refresh clears it.
     */
    private boolean isAddAll;

    /**
     * Refreshes reset the cursor and start a new generation; load-more reuses both, so two
     * load-mores in flight share one generation and both are applied.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            loadGeneration++;
            flag = 0;
            startId = 0;
            isAddAll = false;
        }
        // Only a load-more can reach this with isAddAll true, because a refresh has just cleared
        // it.
        if (isAddAll) {
            pullToRefreshView.onLoadMoreComplete();
            return;
        }
        // Captured per request so the callback can compare it against the counter as it stands
        // when the answer arrives.
        final int generation = loadGeneration;
        Api.getapprovalordernitification(readtype,startId, flag, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer to a request sent before the latest refresh is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                // Both indicators are stopped because the same callback serves both refresh and
                // load-more requests.
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    // Result "107" logs the user out; any other non-"0" result shows the server's
                    // descr text; only "0" carries a list.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyExamineNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyExamineNotificationActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyExamineNotificationActivity.this, response.getString("descr"));
                    } else {
                        List<MyExamineNotifictionBean> list = MyJsonUtils.jsonToListClass(response.getString("list"),
                                MyExamineNotifictionBean.class);
                        // Clearing only here, after a valid list arrives, avoids emptying the
                        // screen before new data is in hand.
                        if (isRefresh)
                            dataList.clear();
                        if (list.size() > 0) {
                            flag = 1;
                            // Example: a refresh returns 10 items whose last id is 57, so the next
                            // load-more sends startId 57 with flag 1; if that page then holds 4
                            // items, isAddAll becomes true.
                            startId = list.get(list.size() - 1).getNotificationid();
                            dataList.addAll(list);
                        }
                        // a page shorter than 10 items means everything has been loaded
                        if (list.size() < 10)
                            isAddAll = true;
                    }
                } catch (JSONException e) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    // Runs after every path past the generation check, including the early return
                    // on an empty response and the logout path, so the empty view and the adapter
                    // always match dataList.
                    pullToRefreshView.onHeaderRefreshComplete();
                    if (dataList.size() == 0) {
                        pullToRefreshView.showNoDataView();
                    } else {
                        pullToRefreshView.dismissNoDataView();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path has no generation check, so a failure from an older request still
                // stops both indicators and shows a toast.
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onLoadMoreComplete();
                ToastUtil.showMessage(MyExamineNotificationActivity.this, "加载失败");
            }
        });
    }
    private void setmessageread(final int position,final int id){
        // On success, only the item with this id is marked read, and HomeFragment is told to
        // refresh its unread state.
        Api.setmessageread(id, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyExamineNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyExamineNotificationActivity.this);
                    } else if (result.equals("0")) {
                        // The row is found by its id, since the list may have changed since the
                        // click.
                        for (MyExamineNotifictionBean bean : dataList) {
                            if (bean.getNotificationid() == id) {
                                bean.setIsread(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        HomeFragment.sendBroadcastMessageReceiver(appContext);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(MyExamineNotificationActivity.this, "网络加载失败");
            }
        });
    }
    /**
     * Asks the server to mark every message of type notiType as read; on success every loaded row
     * is shown as read locally instead of being reloaded.
     */
    private void setToRead(){
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyExamineNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyExamineNotificationActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    } else {
                        // Only rows already in dataList are changed; rows not yet paged in come
                        // from the server with their own read state.
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setIsread(true);
                        }
                        adapter.notifyDataSetChanged();
                        HomeFragment.sendBroadcastMessageReceiver(appContext);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(MyExamineNotificationActivity.this, "网络加载失败");
            }
        });
    }

    /**
     * Starts a refresh and also stops the header indicator after one second, so it does not keep
     * spinning while the response is slow or has been dropped as stale.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Reads dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread, as each callback here does.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * The row position doubles as the item id; ids are not stable across refreshes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so every field and visibility is set on each call, never only on
         * first inflation.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyExamineNotificationActivity.this).
                        inflate(R.layout.task_notification_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            MyExamineNotifictionBean bean = dataList.get(position);
            holder.time_day.setText(bean.getStarttime()+"~"+bean.getEndtime());
            holder.title.setText(bean.getApprovaltitle());
            holder.customtaskname_title.setText("事    由：");
            holder.operatebyname_title.setText("申请人：");
            holder.time_title.setText("时    间：");
            holder.customtaskname_tv.setText(bean.getApprovalreasons());
            holder.operatebyname_tv.setText(bean.getOperatebyname());
            holder.time_top_tv.setText(new TimeDistance(bean.getOperatetime()).getTimeDistanceString());
            // Both branches are needed because a recycled row may still show another item's date
            // range.
            if (StringUtils.isEmpty(bean.getStarttime())){
                holder.time_day_ll.setVisibility(View.GONE);
            }else {
                holder.time_day_ll.setVisibility(View.VISIBLE);
            }
            // The red hint shows for unread items; it turns off once setmessageread succeeds and
            // notifyDataSetChanged rebinds the row.
            if (bean.isIsread()) {
                holder.hint_red_tv.setVisibility(View.GONE);
            } else {
                holder.hint_red_tv.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind so it always captures the row's current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only unread items trigger a server call; the detail screen opens at once
                    // without waiting for it.
                    if (!dataList.get(position).isIsread()){
                        setmessageread(position,dataList.get(position).getNotificationid());
                    }
                    // ReactNativeActivity receives the "approval-detail" start key and the
                    // approval id in its extras.
                    Intent intent = new Intent(MyExamineNotificationActivity.this, ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "approval-detail");
                    bundle.putInt("approvalid", dataList.get(position).getApprovalid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views so findViewById runs once per inflated row rather than on each
         * rebind.
         */
        class MyViewHolder {
            private TextView time_day;
            private TextView title,customtaskname_title,customtaskname_tv,operatebyname_title,operatebyname_tv,time_title,time_top_tv;
            private TextView hint_red_tv;
            private LinearLayout time_day_ll;

            public MyViewHolder(View view) {
                hint_red_tv = (TextView) view.findViewById(R.id.hint_red_tv);
                time_day = (TextView) view.findViewById(R.id.time_day);
                title = (TextView) view.findViewById(R.id.title);
                time_top_tv = (TextView) view.findViewById(R.id.time_top_tv);
                time_day_ll = (LinearLayout) view.findViewById(R.id.time_day_ll);
                customtaskname_title = (TextView) view.findViewById(R.id.customtaskname_title);
                customtaskname_tv = (TextView) view.findViewById(R.id.customtaskname_tv);
                operatebyname_title = (TextView) view.findViewById(R.id.operatebyname_title);
                time_title = (TextView) view.findViewById(R.id.time_title);
                operatebyname_tv = (TextView) view.findViewById(R.id.operatebyname_tv);
            }
        }
    }
}
