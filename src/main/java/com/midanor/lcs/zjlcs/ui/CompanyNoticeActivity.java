/*
 * Shows a paged list of company notices for one notification type, taken from the intent extra
 * "notifiType" (default 1). onCreate asks the server to mark that type read and requests the first
 * page. Pull-down refresh restarts from id 0, while load-more continues from startid, the id of
 * the last item already received. Each successful response is parsed into templist and appended to
 * datalist, which the inner adapter renders. An empty page sets isAddAll, which stops further
 * load-more calls until a refresh clears it. Tapping a row opens CompanyNotificationDetailActivity
 * with the item serialized into the intent.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

public class CompanyNoticeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Cursor for the next load-more request: a page whose last item has id 57 makes the next
     * request send 57. It is reset to 0 by any clearing load.
     */
    private int startid;
    private int notiType;
    /**
     * Set when a page comes back empty; while true, loadData only closes the load-more indicator
     * and sends nothing.
     */
    private boolean isAddAll;
    /**
     * Created on the first loadData call and reused for every later request.
     */
    private LoadingDailog loadingDailog;
    private ListAdapter adapter;
    /**
     * Rows shown by the adapter, which reads them by index; refreshes empty it only when a
     * response succeeds.
     */
    private List<CompanyMessageListItemBean> datalist = new ArrayList<>();
    /**
     * Holds just the most recent page before it is appended to datalist.
     */
    private List<CompanyMessageListItemBean> templist = new ArrayList<>();
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    @ViewInject(R.id.listview)
    private ListView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        x.view().inject(this);
        notiType = getIntent().getIntExtra("notifiType", 1);

        initHeader();
        // The read request runs alongside the first list request. Its success handler marks only
        // the items already in datalist when it returns.
        setToRead(notiType);

        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        // The first load shows the dialog and clears paging state.
        loadData(0, true, true);

        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the current cursor with no dialog and no clearing, so the new page is
                // appended below the existing rows.
                loadData(startid, false, false);
            }
        });
    }

    private void initHeader() {
        setHeaderTitle("公司公告");
    }

    /**
     * startId is sent as the paging cursor. isClear resets startid and isAddAll at once, but
     * datalist is emptied only after a successful response.
     */
    private void loadData(int startId, boolean isShowLoadingDialog, final boolean isClear) {
        if (isClear) {
            isAddAll = false;
            startid = 0;//置为起始值
        }
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // The dialog is built lazily, so later requests can skip the show step and still dismiss
        // it safely.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(CompanyNoticeActivity.this, "加载中...");
        }
        if (isShowLoadingDialog) loadingDailog.show();
        Api.getmessagelistbynotitype(notiType, startId, -1, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog and both pull indicators are closed before parsing, so they stop
                // whatever the response holds.
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();

                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin. Any
                    // other non-"0" result only shows descr. Only "0" loads data.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CompanyNoticeActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CompanyNoticeActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(CompanyNoticeActivity.this, jsonObject.getString("descr"));
                    } else {

                        templist.clear();
                        templist = MyJsonUtils.jsonToListClass(jsonObject.getString("listinfo"), CompanyMessageListItemBean.class);


                        // Clearing here, not at request time, keeps the old rows visible when a
                        // refresh fails.
                        if (isClear) datalist.clear();

                        if (templist.size() > 0) {
                            // The new cursor is the id of the page's last element, so the server's
                            // item order decides where the next page starts.
                            startid = templist.get(templist.size() - 1).getId();
                            datalist.addAll(templist);
                        } else {
                            isAddAll = true;//没有指定条件的数据时,加载完全部数据
                            // The end marker appears only when at least 3 rows are loaded. With 2
                            // rows the list just stops, with no marker.
                            if (datalist.size() >= 3) {
                                pull_refresh_view.showTheEndView();
                            }
                        }

                    }


                } catch (JSONException e) {
                    ToastUtil.showMessage(CompanyNoticeActivity.this, "加载失败");
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                } finally {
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
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(CompanyNoticeActivity.this, "加载失败");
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
        loadData(0, false, true);
    }

    /**
     * Binds rows straight from datalist, so every change to that list must be followed by
     * notifyDataSetChanged.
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
            // Holder pattern: views are looked up once per inflated row and reused through the
            // tag.
            MyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CompanyNoticeActivity.this).inflate(R.layout.update_notification_item, null);
                holder = new MyViewHolder(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // createtime is turned into a string and shown as a time relative to now.
            String time = new TimeDistance(datalist.get(position).getCreatetime() + "").getTimeDistanceString();
            holder.tv_time.setText(time);
            ZjImageLoad.getInstance().loadImage(datalist.get(position).getBannerimg(), holder.image_bg, 10, R.drawable.notification);
            holder.tv_title.setText(datalist.get(position).getTitle());
            // The notice body is HTML, rendered here as styled text.
            holder.tv_content.setText(Html.fromHtml(datalist.get(position).getContent()));

            // The listener is set again on every bind, so a recycled row opens the item at its
            // current position.
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompanyNoticeActivity.this, CompanyNotificationDetailActivity.class);

                    intent.putExtra("headerTitle", "公司公告");
                    // The detail screen reads this back with getSerializableExtra("messageBean").
                    intent.putExtra("messageBean", (Serializable) datalist.get(position));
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

            public MyViewHolder(View itemview, int position) {
                tv_time = ((TextView) itemview.findViewById(R.id.tv_time));
                image_bg = ((ImageView) itemview.findViewById(R.id.image_bg));
                tv_title = ((TextView) itemview.findViewById(R.id.tv_title));
                tv_content = ((TextView) itemview.findViewById(R.id.tv_content));
                ll_detail = ((LinearLayout) itemview.findViewById(R.id.ll_detail));
            }
        }
    }

    /**
     * 将消息置为已读
     *
     * @param notifyType
     */
    private void setToRead(int notifyType) {
        // Sends the read request for notiType. The response is handled like loadData's: "107"
        // leads to ExitAndtoLogin, and other non-"0" codes show descr.
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CompanyNoticeActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CompanyNoticeActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                    } else {
                        // On success, a broadcast with this action is sent. Then every loaded item
                        // is flagged as read and the adapter is refreshed.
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
            public void onErrorResponse(VolleyError volleyError) {
                // A failed read request only shows a toast, and nothing is retried.
                ToastUtil.showMessage(CompanyNoticeActivity.this, "网络加载失败");
            }
        });
    }

}
