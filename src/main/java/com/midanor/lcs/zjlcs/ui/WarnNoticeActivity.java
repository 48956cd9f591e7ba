/*
 * Shows a pull-to-refresh list of messages of one notification type, taken from the intent extra
 * "notifiType". On creation it asks the server to mark that type read and loads the first batch. A
 * header pull reloads from 0. A load-more pull sends startid, the id of the last loaded item. Each
 * parsed batch goes through templist into datalist, which the inner ListAdapter renders. isAddAll
 * blocks further load-more requests once a batch comes back empty. Both server calls treat result
 * "107" by toasting descr and calling ZjUtils.ExitAndtoLogin, and toast descr for any other code
 * except "0".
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待办提醒
 */
public class WarnNoticeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private int notiType;//通知类型
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    /**
     * Rows shown by the adapter; they are cleared only when a refresh response succeeds and are
     * otherwise extended by each batch.
     */
    private List<CompanyMessageListItemBean> datalist = new ArrayList<>();
    /**
     * Holds the most recently parsed batch; each successful response replaces it rather than
     * merging into it.
     */
    private List<CompanyMessageListItemBean> templist = new ArrayList<>();
    private ListAdapter adapter;
    private LoadingDailog loadingDailog;
    /**
     * Cursor for the next load-more: the id (not the index) of the last item of the last non-empty
     * batch, reset to 0 on every refresh.
     */
    private int startid;//开始的位置，用于判断是否获取到需要的数据
    /**
     * Becomes true once a batch comes back empty; while true, load-more stops its spinner and
     * sends no request until a refresh clears it.
     */
    private boolean isAddAll;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        x.view().inject(this);
        notiType = getIntent().getIntExtra("notifiType", 0x00000011);
        initHeader();
        setToRead(notiType);              //进入该页面将所有未读消息设置成已读
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        // The first load shows the dialog and counts as a refresh, so it starts from 0 and
        // replaces the rows.
        loadData(0, true, true);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends the current cursor without the dialog; isRefreshed false means the result
                // is appended.
                loadData(startid, false, false);
            }
        });
    }

    private void initHeader() {
        setHeaderTitle("待办提醒");
    }

    /**
     * @param startId     :开始的位置
     * @param loadingAll  :显示等待
     * @param isRefreshed : 判断刷新=?加载
     */
    private void loadData(int startId, boolean loadingAll, final boolean isRefreshed) {
        // A refresh resets the end flag and cursor before the isAddAll check, so a refresh is
        // never blocked by an earlier end of list.
        if (isRefreshed) {
            isAddAll = false;
            startid = 0;
        }
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // The dialog is created once on first use and reused by later loads.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        if (loadingAll) {
            loadingDailog.show();
        }
        Api.getmessagelistbynotitype(notiType, startId, -1, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                // Both pull indicators are stopped whichever gesture started the request.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String status = response.getString("result");
                    if (status.equals("107")) {
                        ToastUtil.showMessage(WarnNoticeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(WarnNoticeActivity.this);
                    } else if (!status.equals("0")) {
                        ToastUtil.showMessage(WarnNoticeActivity.this, response.getString("descr"));
                    }else {
                        // The previous batch list is emptied, then replaced by the newly parsed
                        // list.
                        templist.clear();
                        templist = MyJsonUtils.jsonToListClass(response.getString("listinfo"), CompanyMessageListItemBean.class);

                        // Rows are cleared only here, after a successful refresh, so old rows stay
                        // visible while a refresh is pending or if it fails.
                        if (isRefreshed) {
                            datalist.clear();
                        }
                        if (templist.size() > 0) {
                            // Example: a batch with ids 57, 42, 31 sets startid to 31, and the
                            // next load-more passes 31.
                            startid = templist.get(templist.size() - 1).getId();//获取到最后一个数据的id
                            datalist.addAll(templist);
                        } else {
                            // An empty batch marks the end; the end view appears only when at
                            // least 3 rows are loaded, so a short list shows no end marker.
                            isAddAll = true;
                            if (datalist.size() >= 3) {
                                pull_refresh_view.showTheEndView();
                            }
                        }

                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(WarnNoticeActivity.this, "加载失败");
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                } finally {
                    // finally runs after success, after a JSONException and after the early return
                    // on empty text, so the dialog, the no-data view and the adapter are updated
                    // in each case.
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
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
                // A network error leaves datalist, startid and isAddAll unchanged, so pulling
                // again retries the same request.
                ToastUtil.showMessage(WarnNoticeActivity.this, "加载失败");
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // A header pull reloads from 0 without the dialog and replaces the current rows.
        loadData(0, false, true);
    }

    /**
     * 将所有未读消息设置成已读
     */
    private void setToRead(int mesType) {
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String status = response.getString("result");
                    if (status.equals("107")) {
                        ToastUtil.showMessage(WarnNoticeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(WarnNoticeActivity.this);
                    } else if (!status.equals("0")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    } else {
                        // On success the broadcast is sent and rows already loaded are flagged
                        // read locally, so they show as read without a reload.
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                        for (int i = 0; i < datalist.size(); i++) {
                            datalist.get(i).setIsread(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(WarnNoticeActivity.this, "网络加载失败");
            }
        });
    }

    /**
     * Reads datalist directly; the item id is simply the position.
     */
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
            View view;
            MyViewHolder myViewHolder;
            // Inflates a row only when no recycled view is given, and caches its child views in a
            // holder stored as the tag.
            if (convertView == null) {
                view = LayoutInflater.from(WarnNoticeActivity.this).inflate(R.layout.warn_notification_item, null);
                myViewHolder = new MyViewHolder(view, position);
                view.setTag(myViewHolder);
            } else {
                view = convertView;
                myViewHolder = (MyViewHolder) view.getTag();
            }
            // createtime is turned into a string and shown as a relative time by TimeDistance.
            myViewHolder.tv_time.setText(new TimeDistance(datalist.get(position).getCreatetime() + "").getTimeDistanceString());
            // Loads the banner image into the row, with R.drawable.warn_bg as the fallback image.
            ZjImageLoad.getInstance().loadImage(datalist.get(position).getBannerimg(), myViewHolder.image_bg, 10, R.drawable.warn_bg);

            myViewHolder.tv_title.setText(datalist.get(position).getTitle());
            // The second and third lines are hidden first, so a recycled row never keeps lines
            // from an earlier item.
            myViewHolder.tv_content2.setVisibility(View.GONE);
            myViewHolder.tv_content3.setVisibility(View.GONE);
            // content holds up to three lines joined by "&&". For example, "A&&B" shows A and B
            // and keeps the third line hidden; pieces after the third are ignored.
            String[] strings = datalist.get(position).getContent().split("&&");
            if (strings.length > 0) {
                myViewHolder.tv_content1.setText(strings[0]);
                if (strings.length >= 2) {
                    myViewHolder.tv_content2.setVisibility(View.VISIBLE);
                    myViewHolder.tv_content2.setText(strings[1]);
                    if (strings.length > 2) {
                        myViewHolder.tv_content3.setVisibility(View.VISIBLE);
                        myViewHolder.tv_content3.setText(strings[2]);
                    }
                }
            }
            // Each row opens ReactNativeActivity with the extra "start" set to "approval",
            // whichever item was tapped.
            myViewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WarnNoticeActivity.this,reactnative.ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start","approval");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return view;
        }

        private class MyViewHolder {
            TextView tv_time;
            ImageView image_bg;
            TextView tv_title;
            TextView tv_content1;
            TextView tv_content2;
            TextView tv_content3;
            LinearLayout ll_detail;

            public MyViewHolder(View view, int position) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                image_bg = (ImageView) view.findViewById(R.id.image_bg);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
                tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
                tv_content3 = (TextView) view.findViewById(R.id.tv_content3);
                ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            }
        }
    }
}
