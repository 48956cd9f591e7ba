/*
 * Shows a paged, pull-to-refresh list of messages for one notification type and marks that type as
 * read when opened. loadData asks the server for a page starting after startid. A pull-down
 * reloads from 0 and replaces datalist; scrolling to the bottom appends the next page. An empty
 * page sets isAddAll so no further load-more requests go out until a refresh. ListAdapter renders
 * datalist, and tapping an item's detail area opens a React Native "work-report" screen for the
 * current member with today as both start and end date.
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
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import reactnative.ReactNativeActivity;

public class BriefingNoticeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    private ListAdapter adapter;
    private LoadingDailog loadingDailog;
    /**
     * Backing list for ListAdapter: emptied on a fresh load, then extended with each page that
     * arrives.
     */
    private List<CompanyMessageListItemBean> datalist = new ArrayList<>();
    /**
     * Holds only the most recent page; each successful response replaces it with a newly parsed
     * list.
     */
    private List<CompanyMessageListItemBean> templist = new ArrayList<>();
    /**
     * Paging cursor: the id of the last item loaded so far, sent as the start for the next
     * load-more, and reset to 0 on a fresh load.
     */
    private int startid;
    /**
     * Becomes true once a page comes back empty, which means everything is loaded; only a fresh
     * load clears it.
     */
    private boolean isAddAll;
    private int notiType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        x.view().inject(this);
        // Type 18 is used when the extra is absent; the same value drives both the list request
        // and the mark-read request.
        notiType = getIntent().getIntExtra("notifiType",18);
        initHeader();
        // Runs alongside the first page request, so only items already in datalist when the
        // mark-read response arrives get flagged read locally.
        setToRead(notiType);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        loadData(0, true, true);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(startid, false, false);
            }
        });
    }

    private void initHeader(){
        setHeaderTitle("简报提醒");
    }

    /**
     * The startid parameter is what is sent to the server, while the startid field is updated from
     * the response. Callers pass 0 for refreshes and the field's value for load-more.
     */
    private void loadData(final int startid, boolean showLoading, final boolean isFresh) {
        if (isFresh) {
            // Resetting isAddAll lets a pull-down refresh work again after the end of the list was
            // reached.
            isAddAll = false;
            this.startid = 0;
        }
        // Nothing more to fetch: only the load-more footer is stopped, and no request is made.
        if (isAddAll) {//滑到最底部
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // The dialog is created once and reused by later loads; showLoading only decides whether
        // it appears this time.
        if(loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        if (showLoading)
            loadingDailog.show();
        Api.getmessagelistbynotitype(notiType,startid,-1, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDailog.isShowing())
                    loadingDailog.dismiss();
                // Both indicators are completed because the same response handles refreshes and
                // load-more, and either one may have started it.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(BriefingNoticeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(BriefingNoticeActivity.this);
                    } else if (result.equals("0")) {
                        templist.clear();
                        String str = response.getString("listinfo");
                        templist = MyJsonUtils.jsonToListClass(str, CompanyMessageListItemBean.class);
                        // On a refresh the old items are dropped only now, once a successful page
                        // has been parsed, so the list is replaced rather than duplicated.
                        if (isFresh)
                            datalist.clear();
                        if (templist.size() > 0) {
                            // Example: a page whose last item has id 48 sets startid to 48, and
                            // the next scroll to the bottom requests from 48.
                            BriefingNoticeActivity.this.startid = templist.get(templist.size() - 1).getId();
                            datalist.addAll(templist);
                        } else {
                            isAddAll = true;
                            // The "end" footer appears only when at least 3 items are listed, so a
                            // short list reaches its end silently.
                            if (datalist.size() >= 3)
                                pull_refresh_view.showTheEndView();
                        }
                    } else {
                        ToastUtil.showMessage(BriefingNoticeActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(BriefingNoticeActivity.this, "加载失败");
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                } finally {
                    if (loadingDailog.isShowing())
                        loadingDailog.dismiss();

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
                ToastUtil.showMessage(BriefingNoticeActivity.this, "加载失败");
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                if (loadingDailog.isShowing())
                    loadingDailog.dismiss();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(0, false, true);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Standard holder reuse: a new row is inflated only when there is no recycled view,
            // and its looked-up child views are stored in the tag.
            if(convertView == null){
                convertView = LayoutInflater.from(BriefingNoticeActivity.this).inflate(R.layout.briefing_notification_item,null);
                holder = new MyViewHolder(convertView,position);
                convertView.setTag(holder);
            }else{
                holder = (MyViewHolder) convertView.getTag();
            }
            // createtime is turned into a string by concatenation because TimeDistance is built
            // from a string.
            TimeDistance distance = new TimeDistance(datalist.get(position).getCreatetime() + "");
            holder.tv_time.setText(distance.getTimeDistanceString());
            ZjImageLoad.getInstance().loadImage(datalist.get(position).getBannerimg(), holder.image_bg, 10, R.drawable.briefing_bg);
            holder.tv_title.setText(datalist.get(position).getTitle());
            holder.tv_content.setText(datalist.get(position).getContent());
            // The click listener is set on every bind, so recycled rows never keep a handler from
            // an earlier position.
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing unless judgeHasLocationPermission returns true.
                    if(!ZjUtils.judgeHasLocationPermission(BriefingNoticeActivity.this))
                        return;
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                    Intent intent = new Intent(BriefingNoticeActivity.this, ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "work-report");
                    bundle.putInt("memberid",Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
                    bundle.putString("membername",ZjSQLUtil.getInstance().getUserInfo().getRealname());
                    bundle.putInt("deptid", Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getDepid()));
                    bundle.putString("depname",ZjSQLUtil.getInstance().getUserInfo().getDepname());
                    // Both the start and end dates are today's date formatted as yyyy-MM-dd;
                    // together with type "daily" they request a single day.
                    bundle.putString("startDate",sd.format(new Date()));
                    bundle.putString("endDate",sd.format(new Date()));
                    bundle.putString("type","daily");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        private class MyViewHolder{
            private TextView tv_time;
            private ImageView image_bg;
            private TextView tv_title;
            private TextView tv_content;
            private LinearLayout ll_detail;
            public MyViewHolder(View view,int position){
                tv_time = (TextView)view.findViewById(R.id.tv_time);
                image_bg = (ImageView)view.findViewById(R.id.image_bg);
                tv_title = (TextView)view.findViewById(R.id.tv_title);
                tv_content = (TextView)view.findViewById(R.id.tv_content);
                ll_detail = (LinearLayout)view.findViewById(R.id.ll_detail);
            }
        }
    }
    private void setToRead(int type){
        // Sends the notiType field rather than the type parameter, so the value read from the
        // intent is what gets marked read.
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(BriefingNoticeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(BriefingNoticeActivity.this);
                    } else if (result.equals("0")) {
                        // Broadcasts the MESSAGE_RECEIVED_ACTION intent so receivers registered
                        // for that action are notified after the server accepts the read mark.
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                        for(int i =0;i<datalist.size();i++){
                            datalist.get(i).setIsread(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(BriefingNoticeActivity.this, "网络加载失败");
            }
        });
    }
}
