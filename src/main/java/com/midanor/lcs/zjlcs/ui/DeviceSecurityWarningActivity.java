/*
 * Shows a paged list of notification messages for one notification type, and marks that type as
 * read on the server when the screen opens. The type and optional title come from the launching
 * intent. onCreate builds the header and list, requests the first page and calls setToRead.
 * loadDate is the single path for both pull-to-refresh and load-more; it shares the cursor fields
 * flag, startId and isAddAll. Its callbacks rebuild mList, which ListAdapter renders, and tapping
 * any row opens PasswordResetActivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SaleMessageListItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeviceSecurityWarningActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.mListView)
    private ListView mlistView;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pullToRefreshView;
    private ListAdapter adapter;
    private List<SaleMessageListItemBean> mList = new ArrayList<>();
    /**
     * 0 until a non-empty page arrives in the current run, then 1; it is sent with startId in each
     * request and reset to 0 by a refresh.
     */
    private int flag = 0;
    /**
     * Paging cursor: the id of the last item of the most recent non-empty page. For example, if a
     * page ends with item id 57, the next request starts from 57.
     */
    private int startId = 0;
    /**
     * Set once a page returns fewer than 10 items; while it is true, load-more skips the request
     * until a refresh clears it.
     */
    private boolean isAddAll;
    private int notiType;
    private String headerTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_security_warning);
        // Injection must run before initView and loadDate, which use the injected list and refresh
        // views.
        x.view().inject(this);
        // Falls back to type 14 when the intent carries no notifiType extra.
        notiType = getIntent().getIntExtra("notifiType", 14);
        headerTitle = getIntent().getStringExtra("headerTitle");
        initHeader();
        // initView creates the adapter before the first load, because the response handler calls
        // adapter.notifyDataSetChanged.
        initView();
        loadDate(true);
        setToRead();
    }



    private void initView() {
        adapter = new ListAdapter();
        mlistView.setAdapter(adapter);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnLoadMoreListener(mlistView,
                new PullToRefreshView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadDate(false);
                    }
                });

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same screen regardless of position, and none of the row's
                // data is passed along.
                toActivity(DeviceSecurityWarningActivity.this,PasswordResetActivity.class);
            }
        });
    }

    private void initHeader() {
        if (headerTitle != null){
            setHeaderTitle(headerTitle);
        }
    }



    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadDate(true);
    }

    /**
     * isRefresh true restarts from the first page with a reset cursor; false continues from the
     * current startId.
     */
    private void loadDate(final boolean isRefresh) {
        if (isRefresh) {
            flag = 0;
            startId = 0;
            isAddAll = false;
        }
        // When the last page has already been seen, this ends the load-more spinner at once
        // without sending a request.
        if (isAddAll) {
            pullToRefreshView.onLoadMoreComplete();
            return;
        }
        Api.getmessagelistbynotitype(notiType, startId, flag,
                appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both spinners are stopped first, so neither stays visible whatever the
                        // outcome below.
                        pullToRefreshView.onHeaderRefreshComplete();
                        pullToRefreshView.onLoadMoreComplete();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            // Result "107" shows the server message and then calls
                            // ZjUtils.ExitAndtoLogin. Any other non-"0" result only shows the
                            // message and leaves mList unchanged.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(
                                        DeviceSecurityWarningActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(
                                        DeviceSecurityWarningActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(
                                        DeviceSecurityWarningActivity.this, response.getString("descr"));

                            } else {
                                String resultData = response.getString("listinfo");
                                List<SaleMessageListItemBean> list = MyJsonUtils
                                        .jsonToListClass(resultData,
                                                SaleMessageListItemBean.class);
                                // The old items are cleared only after a successful refresh
                                // response, so a refresh that fails keeps the previous items on
                                // screen.
                                if (isRefresh) {
                                    mList.clear();
                                }
                                if (list.size() > 0) {
                                    flag = 1;
                                    startId = list.get(list.size() - 1)
                                            .getId();
                                    mList.addAll(list);
                                }
                                // A short page means there is no more data: a page of 4 sets
                                // isAddAll. A page of exactly 10 allows another load-more, which
                                // may come back empty and then set it.
                                if (list.size() < 10) {
                                    isAddAll = true;
                                }
                            }
                        } catch (Exception e) {
                            pullToRefreshView.onHeaderRefreshComplete();
                            e.printStackTrace();
                        } finally {
                            // Runs after a success, an error result or a parse exception, so the
                            // no-data view and the list match mList in every case.
                            if (mList.size() == 0) {
                                pullToRefreshView.showNoDataView();
                                adapter.notifyDataSetChanged();
                            } else {
                                pullToRefreshView.dismissNoDataView();
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the cursor and list stay unchanged, so the next
                        // load-more asks for the same startId again.
                        pullToRefreshView.onHeaderRefreshComplete();
                        pullToRefreshView.onLoadMoreComplete();
                        ToastUtil.showMessage(
                                DeviceSecurityWarningActivity.this, "加载失败");
                    }
                });
    }

    /**
     * Tells the server that messages of notiType are read; on result "0" it broadcasts
     * MESSAGE_RECEIVED_ACTION. It runs independently of loadDate, so their responses may arrive in
     * either order.
     */
    private void setToRead() {
        Api.setmessagetyperead(notiType, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(
                                        DeviceSecurityWarningActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(
                                        DeviceSecurityWarningActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(appContext,
                                        response.getString("descr"));
                            } else {
                                sendBroadcast(new Intent(
                                        "com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showMessage(DeviceSecurityWarningActivity.this,
                                "网络加载失败");
                    }
                });
    }


    /**
     * Renders mList directly, so notifyDataSetChanged must follow every change to mList.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView with its cached holder, so rows are not inflated again. Each row
         * shows the message content and the text TimeDistance builds from createtime, converted to
         * a string.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        DeviceSecurityWarningActivity.this).inflate(
                        R.layout.devicesecurity_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            SaleMessageListItemBean bean = mList.get(position);

            holder.time_top_tv.setText(new TimeDistance(bean.getCreatetime()+"").getTimeDistanceString());
            holder.device_content.setText(bean.getContent());

            return convertView;
        }

        /**
         * Caches the two row TextViews; one holder is created per inflated row and stored as that
         * view's tag.
         */
        class MyViewHolder {
            private TextView time_top_tv;
            private TextView device_content;

            public MyViewHolder(View view) {
                time_top_tv = ((TextView) view.findViewById(R.id.time_top_tv));
                device_content = ((TextView) view.findViewById(R.id.device_content));
            }
        }

    }
}
