/*
 * Shows a paged list of notification entries fetched from the server and refreshes it in two ways:
 * pull-to-refresh reloads from the start, and scrolling to the bottom appends the next page. Both
 * paths go through loadData and share the flag field. Flag 0 means replace the list starting from
 * id 0. Flag 1 means append items after the last loaded infoid. The field is set before each
 * request and read again when the response arrives. On creation, a positive unread count first
 * triggers setToRead, which marks this notification type as read on the server, zeroes the local
 * count through ZjSQLUtil and broadcasts an update. Tapping a row opens
 * SteeringRecordDetailActivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyCCNotifictionBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 我的app消息列表 */
public class MyCCNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Replaced with a new dialog on every loadData call, so the listeners' dismiss acts on
     * whichever dialog was created last.
     */
    private LoadingDailog loadingDailog;
    private PullToRefreshView pullToRefreshView;

    private ListView listView;
    private ListAdapter adapter;
    private LinearLayout ll_nodata;
    /**
     * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged;
     * tempList only holds the latest parsed page.
     */
    private ArrayList<MyCCNotifictionBean> dataList = new ArrayList<>();
    private ArrayList<MyCCNotifictionBean> tempList = new ArrayList<>();



    /**
     * Read from the "notifiType" extra, which defaults to 1; it selects which type setToRead marks
     * as read and whose local count is zeroed.
     */
    private int notiType;//当前的消息类型
    private int newMessageCount;//设置过来的未读数

    private String headerTitle;
    /**
     * 0 means replace the list from the start, 1 means append; it is sent with the request and
     * checked again in the response handler.
     */
    private int flag;
    /**
     * infoid of the last loaded item, used as the starting point for the next page.
     */
    private int startId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notification);

        Intent intent = getIntent();
        headerTitle = intent.getStringExtra("headerTitle");
        notiType = intent.getIntExtra("notifiType",1);
        newMessageCount = intent.getIntExtra("newMessageCount",0);



        initHeader();
        initView();
        initOperate();

        // Marking as read runs in parallel with the first load; the two requests do not depend on
        // each other.
        if (newMessageCount > 0) {
            setToRead(0);
        }
        flag = 0;
        loadData(0);


    }

    private void initHeader() {
        if (headerTitle != null) {
            setHeaderTitle(headerTitle);
        }

    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.recyclerview);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    //    加载数据
    private void loadData(int infoId) {
        // The dialog is created every time but shown only for append loads, because the first load
        // and pull refresh use flag 0; dismiss is still called either way.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        if (flag != 0)
            loadingDailog.show();

        Response.Listener<JSONObject> reposeListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // Guards against an empty body before "result" is read.
                    if (TextUtils.isEmpty(object.toString())) return;
                    String result = object.getString("result");

                    // For "107" the server's descr is shown and ZjUtils.ExitAndtoLogin is called;
                    // the return skips any list update, and finally still dismisses the dialog.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyCCNotificationActivity.this, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyCCNotificationActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyCCNotificationActivity.this, object.getString("descr"));
                        return;
                    } else if (result.equals("0")) {
                        tempList.clear();
                        // Replaces tempList with a new list parsed from the "inspectccinfolist"
                        // string, so the clear above only empties the previous page's list.
                        tempList = (ArrayList<MyCCNotifictionBean>) MyJsonUtils.jsonToListClass(object.getString("inspectccinfolist"), MyCCNotifictionBean.class);
                        // Clearing only for flag 0 makes a refresh replace the rows; for example,
                        // with 10 rows loaded, an append returning 10 more gives 20.
                        if (flag == 0)
                            dataList.clear();
                        if (tempList.size() > 0)
                            dataList.addAll(tempList);
                        // Runs before notify so the empty view and the list update together; an
                        // empty first page shows ll_nodata.
                        setNodata();
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Parse failures show a toast through appContext rather than the activity.
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(MyCCNotificationActivity.this, "加载失败");
                loadingDailog.dismiss();
            }
        };

        // infoId is 0 for a fresh load and the last infoid for an append.
        Api.getinspectccinfo(infoId,flag, appContext, reposeListener, errorListener);
    }


    private void initOperate() {
        // Detects a downward scroll to the end by comparing the last visible position when a touch
        // scroll starts with its value when scrolling stops.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;
            private int lvIndexItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        lastVisibleItemPosition = listView.getLastVisiblePosition();
                        // For example, 5 at touch start and 9 at idle counts as moving toward the
                        // end; scrolling back up leaves it smaller and loads nothing.
                        if (lastVisibleItemPosition > lvIndexItem) {//上滑状态时
                            if (view.getCount() > 0) {
                                //首先判断整个屏幕是否充满了list，不然总是会显示加载更多
                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItemPosition >= view.getCount() - 1)//这个可以判断列表是否铺满全屏
                                {
                                    // Reached only when the last row is visible; with 20 rows,
                                    // position 19 qualifies, and the id of dataList's last entry
                                    // becomes the page start.
                                    startId = dataList.get(dataList.size() - 1).getInfoid();
                                    flag = 1;
                                    loadData(startId);
                                }
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Records the baseline for the idle-state comparison above.
                        lvIndexItem = listView.getLastVisiblePosition();//和上面的getLastVisiblePosition方法区分开
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        //条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MyCCNotificationActivity.this, SteeringRecordDetailActivity.class);
                // Passes inspectid as a string extra named "id", not infoid.
                intent.putExtra("id", dataList.get(position).getInspectid() + "");
                startActivity(intent);

            }
        });
    }


    //根据不同的消息类型修改消息为已读
    private void setToRead(final int position){
        // Handles the mark-as-read reply; only result "0" changes local state.
        Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject object) {
                try {
                    if (TextUtils.isEmpty(object.toString())) return;
                    String result = object.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyCCNotificationActivity.this, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyCCNotificationActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        // Any other non-"107" result only shows the message, leaving the local
                        // unread count and home indicator unchanged.
                        ToastUtil.showMessage(appContext, object.getString("descr"));
                    } else if (result.equals("0")) {//成功
                        //界面修改未读数
                        ZjSQLUtil.getInstance().updateNewMessageCount(notiType, 0);
                        //发出消息到首页更新小圆点显示
                        Intent intent = new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION");
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(MyCCNotificationActivity.this,"网络加载失败");
            }
        };
        // The request identifies the whole notiType; the position argument is not part of it.
        Api.setmessagetyperead(notiType,appContext,reponseListener,errorListener);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets to replace mode so the reply clears dataList before adding rows.
        flag = 0;
        loadData(0);
        // The refresh indicator is hidden after a fixed 1000 ms, independent of when the response
        // arrives.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);

    }

    public void setNodata() {
        // Toggles the placeholder from dataList size after each successful load.
        if (dataList.size() == 0)
            ll_nodata.setVisibility(View.VISIBLE);
        else
            ll_nodata.setVisibility(View.GONE);
    }

    /**
     * Reads dataList live, so row count and content always match the activity's current list.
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


        @Override
        public long getItemId(int position) {
            // Ids are positions, not server ids; click handling indexes dataList by position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MyViewHolder holder;
            // Recycles row views, creating a view and holder only when none is passed in.
            if (view == null) {
                view = LayoutInflater.from(MyCCNotificationActivity.this).inflate(R.layout.mycc_notification_item, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            MyCCNotifictionBean bean = dataList.get(position);

            holder.text_content.setText(bean.getInfotitle());
            holder.text_time.setText(bean.getInfocreatetime());
            // Shows only the first 11 characters of long times; a 19-character value shows
            // characters 0 through 10, and shorter values display in full.
            if (bean.getInfocreatetime().length() >= 11) {
                holder.text_time.setText(bean.getInfocreatetime().substring(0, 11));
            }
            return view;
        }

        /**
         * Caches the two TextViews on the row's tag to avoid repeated findViewById calls.
         */
        class MyViewHolder {
            private TextView text_content;
            private TextView text_time;

            public MyViewHolder(View v) {
                text_content = (TextView) v.findViewById(R.id.text_content);
                text_time = (TextView) v.findViewById(R.id.text_time);
            }
        }
    }


}
