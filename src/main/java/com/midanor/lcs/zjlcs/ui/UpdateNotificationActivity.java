/*
 * Shows a paged list of update notifications of one type, taken from the "notifiType" extra, with
 * pull-to-refresh and load-more. onCreate first tells the server the type has been read, then
 * loads the first page. loadData handles the first load, refresh and load-more alike, and the
 * shared fields startid, isAddAll, templist and datalist carry paging state between calls. The
 * adapter renders datalist, and tapping a row opens the detail screen with that row's bean.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CompanyMessageListItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UpdateNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.listview)private ListView listview;

    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;

    private ListAdapter adapter;
    /**
     * Paging cursor: the id of the last item in the most recent non-empty page. Load-more passes
     * it back, and refresh resets it to 0.
     */
    private int startid;

    private List<CompanyMessageListItemBean> datalist = new ArrayList<>();
    /**
     * Holds only the latest page; its items are appended to datalist, which keeps every page
     * loaded since the last refresh.
     */
    private List<CompanyMessageListItemBean> templist = new ArrayList<>();
    private int notiType;
    /**
     * Set once a page comes back empty; after that, load-more returns at once until a refresh
     * clears it.
     */
    private boolean isAddAll;
    private LoadingDailog loadingDailog;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        x.view().inject(this);
        notiType = getIntent().getIntExtra("notifiType", 0);
        initHeader();
        // setToRead runs alongside the first loadData. Only rows already in datalist when its
        // reply arrives are marked read locally.
        setToRead(notiType);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        loadData(0,true,true);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes the field cursor, so each call asks for the items after the
                // last id received.
                loadData(startid, false, false);
            }
        });
    }

    private void initHeader() {
        setHeaderTitle("更新通知");
    }

    /**
     * The request sends the startid parameter, not the field: refresh and the first load pass 0,
     * and load-more passes the field value. isShowLoading controls only the dialog; isRefresh
     * resets paging and later clears the old rows.
     */
    private void loadData(final int startid, boolean isShowLoading, final boolean isRefresh) {
        if (isRefresh){
            isAddAll = false;
            this.startid = 0;
        }
        // Once the end has been reached, only the load-more spinner is stopped and no request is
        // sent.
        if (isAddAll){
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // Created lazily on the first call and reused, so silent refreshes still have a dialog to
        // check and dismiss.
        if (loadingDailog == null){
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        if (isShowLoading){
            loadingDailog.show();
        }
        Api.getmessagelistbynotitype(notiType, startid, -1, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDailog.isShowing()){
                    loadingDailog.dismiss();
                }
                // Both indicators are stopped because the same callback serves refresh and
                // load-more, whichever started the request.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(UpdateNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(UpdateNotificationActivity.this);
                    } else if (result.equals("0")) {
                        templist.clear();
                        // The clear above empties the previous page object; templist then points
                        // to the freshly parsed list.
                        templist = MyJsonUtils.jsonToListClass(response.getString("listinfo"), CompanyMessageListItemBean.class);
                        // Old rows are dropped only after a successful parse, so a failed refresh
                        // keeps the previous list visible.
                        if (isRefresh){
                            datalist.clear();
                        }
                        if (templist.size()>0){
                            // Example: a page with ids 50 down to 41 sets startid to 41, so the
                            // next load-more requests from 41.
                            UpdateNotificationActivity.this.startid = templist.get(templist.size()-1).getId();
                            datalist.addAll(templist);
                        }else {
                            isAddAll = true;
                            // The end marker appears only when at least 3 rows are shown. An empty
                            // page after, say, 2 rows just sets isAddAll.
                            if (datalist.size()>=3){
                                pull_refresh_view.showTheEndView();
                            }
                        }
                    } else {
                        ToastUtil.showMessage(UpdateNotificationActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(UpdateNotificationActivity.this, "加载失败");
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                    // Runs after every delivered response, including failed parses, so the
                    // empty-state view always matches datalist.
                    if (datalist.size() == 0) {
                        pull_refresh_view.showNoDataView();
                    } else {
                        pull_refresh_view.dismissNoDataView();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors leave datalist, the paging fields and the empty-state view
                // unchanged; only the indicators and dialog are cleared.
                ToastUtil.showMessage(UpdateNotificationActivity.this, "加载失败");
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                if (loadingDailog.isShowing()){
                    loadingDailog.dismiss();
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(0, false, true);
    }

    private void setToRead(int notificationType){
        // Sends notiType to the server. On "0" it broadcasts MESSAGE_RECEIVED_ACTION and flags
        // every loaded row as read.
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())){
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(UpdateNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(UpdateNotificationActivity.this);
                    } else if (result.equals("0")) {
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                        for (int i = 0;i<datalist.size();i++){
                            datalist.get(i).setIsread(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, with no toast shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(UpdateNotificationActivity.this, "网络加载失败");
            }
        });
    }

    private class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the bean at that position, and getItemId returns the position itself.
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(UpdateNotificationActivity.this).inflate(R.layout.update_notification_item,null);
                holder = new MyViewHolder(convertView,position);
                convertView.setTag(holder);
            }else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // createtime is turned into a string and shown as a relative time distance.
            holder.tv_time.setText(new TimeDistance("" + datalist.get(position).getCreatetime() + "").getTimeDistanceString());
            ZjImageLoad.getInstance().loadImage(datalist.get(position).getBannerimg(),holder.image_bg,10,R.drawable.appupdate);
            holder.tv_title.setText(datalist.get(position).getTitle());
            holder.tv_content.setText(datalist.get(position).getPlaintext());
            // The listener is set again on every bind, so a recycled row opens the item now at
            // that position, not the one it was first inflated for.
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UpdateNotificationActivity.this,CompanyNotificationDetailActivity.class);
                    intent.putExtra("notitype",datalist.get(position).getNotitype());
                    intent.putExtra("messageId",datalist.get(position).getId());
                    intent.putExtra("headerTitle","更新通知");
                    // The cast to Serializable fails at runtime unless CompanyMessageListItemBean
                    // implements it.
                    intent.putExtra("messageBean",(Serializable) datalist.get(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class MyViewHolder {
            private TextView tv_time;
            private ImageView image_bg;
            private TextView tv_title;
            private TextView tv_content;
            private LinearLayout ll_detail;

            /**
             * Looks up the row's child views once, when the row is inflated; later binds reuse
             * these references.
             */
            public MyViewHolder(View convertView, final int position) {
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                image_bg = (ImageView) convertView.findViewById(R.id.image_bg);
                tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            }
        }
    }
}
