/*
 * Shows the visit-plan notification list from a local ZjSQLUtil cache and pages more items from
 * the server through Api.visitstat. onCreate fills the list from the cache. Depending on the
 * unread count passed in, it then requests items after the newest cached one, or a first page.
 * Reaching the bottom of the list requests with flag 1 from the last row's notificationid, and
 * pull-to-refresh requests with flag 0 from the first row's. The fields list, startId and flag are
 * shared by every request and read again when responses arrive, and tapping a row opens
 * VisitPlanDetailActivity.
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
import com.midanor.lcs.zjlcs.bean.VisitPlanBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitPlanActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    /**
     * Created in initView; reads the list field on every call, so each change to list must be
     * followed by notifyDataSetChanged.
     */
    private ListAdapter adapter;
    /**
     * Rows shown by the adapter; initView replaces this instance, and every later change happens
     * in place on that replacement.
     */
    private List<VisitPlanBean> list = new ArrayList<>();
    /**
     * notificationid sent as the request anchor; 0 when there is nothing to anchor on.
     */
    private int startId;
    private PullToRefreshView pullToRefreshView;
    //  0代表刷新数据  1代表下载
    private int flag;
    private LinearLayout ll_nodata;
    private LoadingDailog loadingDailog;
    /**
     * Unread count from the launching intent; nonzero makes onCreate mark the type read and
     * request items newer than the cache.
     */
    private int newMessage;
    private String headerTitle;
    /**
     * Message type sent to setmessagetyperead and used for the local unread counter; 4 when the
     * intent carries none.
     */
    private int notiType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_plan);
        Intent intent = getIntent();
        headerTitle = intent.getStringExtra("headerTitle");
        newMessage = intent.getIntExtra("newMessageCount", 0);
        notiType = intent.getIntExtra("notifiType", 4);
        initHeader();
        // initView must run before selectData: it creates the adapter that selectData notifies and
        // resets list, so rows added earlier would be lost.
        initView();
        //设置消息已读
        if (newMessage > 0) {
            setToRead(0);
        }
        selectData();
        initOperate();
    }

    /**
     * With unread messages, it shows the cache at once and requests with flag 0 from the highest
     * cached notificationid, or 0 on an empty cache. Without them, it shows the cache alone. If
     * the cache is empty, it requests with flag 1 and startId 0, a case loadData still routes
     * through the cache.
     */
    private void selectData() {
        if (newMessage != 0) {
            flag = 0;
            VisitPlanBean bean = ZjSQLUtil.getInstance().findBigIdVisit();
            if (bean == null) {
                startId = 0;
            } else {
                startId = bean.getNotificationid();
            }
            // Cache is shown before the request so the screen is not empty while it runs; loadData
            // later rebuilds list from the cache again.
            list.addAll(ZjSQLUtil.getInstance().findAllVisit());
            setNodata();
            adapter.notifyDataSetChanged();
            loadData(startId);
        } else {
            list.addAll(ZjSQLUtil.getInstance().findAllVisit());
            if (list.size() == 0) {
                flag = 1;
                startId = 0;
                loadData(startId);
            } else {
                setNodata();
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void initHeader() {
        setHeaderTitle(headerTitle);
    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Shows a loading dialog, then requests from startId with the current flag. The listener uses
     * this parameter startId, but reads the flag field only when the response arrives.
     */
    private void loadData(final int startId) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.visitstat(startId, flag, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The finally block below still dismisses the dialog on this early return.
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    // 107 shows descr and leaves for the login screen, 0 is success, and any other
                    // code only shows the server's descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitPlanActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanActivity.this);
                    } else if (result.equals("0")) {
                        JSONArray jsonArray = response.getJSONArray("list");
                        if (jsonArray.length() == 0 || jsonArray.toString().equals("")) {
                            ToastUtil.showMessage(VisitPlanActivity.this, "到底了！");
                        } else {
                            // This local list shadows the field; the field is reached through
                            // VisitPlanActivity.this below.
                            List<VisitPlanBean> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = (JSONObject) jsonArray.opt(i);
                                VisitPlanBean bean = VisitPlanBean.parse(json);
                                list.add(bean);
                            }
                            // Fresh or first page goes through the local cache; further pages are appended directly
                            if (flag == 0 || (flag == 1 && startId == 0)) {
                                // Example: a reply of 20 items wipes the cache and stores those
                                // 20. A reply of 5 items is saved without clearing when the cache
                                // holds at most 15 rows; when it holds more,
                                // deleteVisitIdMax(list) runs before the save.
                                if (list.size() >= 15) {
                                    ZjSQLUtil.getInstance().deleteVisitAllData();
                                    ZjSQLUtil.getInstance().saveVisitPlanBean(list);
                                } else {
                                    if (ZjSQLUtil.getInstance().findAllVisitCount() <= 15) {
                                        ZjSQLUtil.getInstance().saveVisitPlanBean(list);

                                    } else {
                                        ZjSQLUtil.getInstance().deleteVisitIdMax(list);
                                        ZjSQLUtil.getInstance().saveVisitPlanBean(list);
                                    }
                                }
                                // The screen is rebuilt from the cache, not from the reply, so it
                                // shows what was stored after the 15-item rule.
                                VisitPlanActivity.this.list.clear();
                                VisitPlanActivity.this.list.addAll(ZjSQLUtil.getInstance().findAllVisit());
                                setNodata();
                                adapter.notifyDataSetChanged();
                            } else {
                                // Later pages are kept only in memory and never saved, so a fresh
                                // start of the screen shows just the cached rows.
                                VisitPlanActivity.this.list.addAll(list);
                                setNodata();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.showMessage(VisitPlanActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(VisitPlanActivity.this, "加载失败");
                } finally {
                    // Covers success, the early return and JSON errors alike.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(VisitPlanActivity.this, "加载失败");
                // The finally above belongs to onResponse only, so network errors dismiss the
                // dialog here.
                loadingDailog.dismiss();
            }
        });
    }


    private void initOperate() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            //lastVisibleItemPosition:标记上次滑动位置
            private int lastVisibleItemPosition;
            // 开始滑动时最后一个可见的item
            private int lvIndexItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                switch (i) {
                    case SCROLL_STATE_IDLE:
                        //上拉加载   条目总数
                        lastVisibleItemPosition = listView.getLastVisiblePosition();
                        // Loads more only when the last visible position grew since the touch
                        // began and the last row is on screen. Example: with 15 rows, a touch
                        // starting with position 9 last and stopping at 14 passes 14 > 9 and 14 >=
                        // 14. The request then uses row 14's notificationid with flag 1.
                        if (lastVisibleItemPosition > lvIndexItem && absListView.getCount() > 0) {
                            if (i == SCROLL_STATE_IDLE && lastVisibleItemPosition >= (absListView.getCount() - 1)) {
                                // getCount is list.size() through the adapter, and the count > 0
                                // check above makes list non-empty here.
                                startId = list.get(list.size() - 1).getNotificationid();
                                flag = 1;
                                loadData(startId);

                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Snapshot taken when the finger starts scrolling, compared on idle to
                        // tell whether the list moved toward its end.
                        lvIndexItem = listView.getLastVisiblePosition();
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastVisibleItemPosition = listView.getLastVisiblePosition();
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(VisitPlanActivity.this, VisitPlanDetailActivity.class);
                // Adapter positions equal list indices. The row travels as Serializable under
                // "bean", the key VisitPlanDetailActivity reads.
                intent.putExtra("bean", (Serializable) list.get(i));
                startActivity(intent);
            }
        });
    }

    /**
     * Tells the server that notiType has been read. On result 0 it zeroes the local unread count
     * and broadcasts MESSAGE_RECEIVED_ACTION to receivers registered for that action.
     */
    private void setToRead(int flag) {
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitPlanActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanActivity.this);
                    } else if (result.equals("0")) {
                        ZjSQLUtil.getInstance().updateNewMessageCount(notiType, 0);
                        Intent intent = new Intent();
                        intent.setAction("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION");
                        sendBroadcast(intent);
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    }

                } catch (JSONException e) {
                    // JSON failures here are only logged; the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(VisitPlanActivity.this, "网络加载失败");
            }
        });
    }

    /**
     * The header indicator closes after a fixed 1000 ms, whether or not loadData2 has answered.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refresh();
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshView.onHeaderRefreshComplete();
            }

        }, 1000);
    }


    /**
     * Anchors on the first row's notificationid, or 0 when the list is empty, with flag 0.
     */
    private void refresh() {
        startId = list.size() == 0 ? 0 : list.get(0).getNotificationid();
        flag = 0;
        loadData2(startId);
    }


    /**
     * Pull-to-refresh request. It shows no loading dialog and always applies the same 15-item
     * cache rule as loadData. It rebuilds list from the cache, and when new items arrive it calls
     * setToRead again.
     */
    private void loadData2(final int startId) {
        Api.visitstat(startId, flag, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitPlanActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitPlanActivity.this);
                    } else if (result.equals("0")) {
                        JSONArray jsonArray = response.getJSONArray("list");
                        if (jsonArray.length() == 0 || jsonArray.toString().equals("")) {
                            ToastUtil.showMessage(VisitPlanActivity.this, "已是最新消息！");
                        } else {
                            List<VisitPlanBean> refreshList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = (JSONObject) jsonArray.opt(i);
                                VisitPlanBean bean = VisitPlanBean.parse(json);
                                refreshList.add(bean);
                            }
                            if (refreshList.size() >= 15) {
                                ZjSQLUtil.getInstance().deleteVisitAllData();
                                ZjSQLUtil.getInstance().saveVisitPlanBean(refreshList);
                            } else {
                                if (ZjSQLUtil.getInstance().findAllVisitCount() <= 15) {
                                    ZjSQLUtil.getInstance().saveVisitPlanBean(refreshList);
                                } else {
                                    ZjSQLUtil.getInstance().deleteVisitIdMax(refreshList);
                                    ZjSQLUtil.getInstance().saveVisitPlanBean(refreshList);
                                }
                            }
                            // Same in-place clear and refill as in loadData, so the adapter keeps
                            // reading the same list instance.
                            list.clear();
                            list.addAll(ZjSQLUtil.getInstance().findAllVisit());
                            setNodata();
                            adapter.notifyDataSetChanged();
                            setToRead(1);
                        }
                    } else {
                        ToastUtil.showMessage(VisitPlanActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(VisitPlanActivity.this, "加载失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(VisitPlanActivity.this, "加载失败");
            }
        });
    }

    //  设置没有数据的图片
    public void setNodata() {
        // Called after each change to list, before the adapter is notified.
        if (list.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * listview adapter
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; rows carry no stable id here.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            MyViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(VisitPlanActivity.this).inflate(R.layout.visit_plan_item,
                        null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            VisitPlanBean bean = list.get(position);
            // The time label is derived from createtime via TimeDistance.getListTimeString.
            TimeDistance distance = new TimeDistance(bean.getCreatetime());
            holder.time.setText(distance.getListTimeString());
            holder.title.setText(bean.getTitle());
            // Appending "" turns the value into a String; TextView.setText(int) would otherwise
            // treat an int as a string resource id.
            holder.visitCount.setText(bean.getPlancount() + "");
            holder.sellSum.setText(bean.getTargetsale() + "");

            return convertView;
        }

        private class MyViewHolder {
            private TextView time;
            private TextView title;
            private TextView visitCount;
            private TextView sellSum;

            public MyViewHolder(View view) {
                time = (TextView) view.findViewById(R.id.time);
                title = (TextView) view.findViewById(R.id.title);
                visitCount = (TextView) view.findViewById(R.id.plan_count);
                sellSum = (TextView) view.findViewById(R.id.sellSum);
            }
        }
    }


}
