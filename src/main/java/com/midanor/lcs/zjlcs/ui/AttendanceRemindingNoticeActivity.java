/*
 * Lists attendance reminder notifications in pages, with pull-to-refresh and load-more. onCreate
 * injects the annotated views, sends a request that marks this notification type as read, and
 * loads the first page. A header pull reloads from zero, and a load-more pull asks for the next
 * page. Paging state lives in two fields: startid holds the notification id of the last item
 * received, and isAddAll is set once a page comes back empty and stops further requests until a
 * refresh. A tap on a row opens the attendance report in ReactNativeActivity for that row's sign
 * date.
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
import com.midanor.lcs.zjlcs.bean.AttendanceRemindingNoticeBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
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

import reactnative.ReactNativeActivity;

/**
 * 考勤提醒通知
 */
public class AttendanceRemindingNoticeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Filled by x.view().inject(this) in onCreate; both injected fields are null before that call.
     */
    @ViewInject(R.id.listview)
    private ListView listview;
    private LoadingDailog loadingDailog;
    private List<AttendanceRemindingNoticeBean> datalist = new ArrayList<AttendanceRemindingNoticeBean>();
    /**
     * Holds the page just parsed. Each successful response replaces it with the parser's result,
     * which is then appended to datalist.
     */
    private List<AttendanceRemindingNoticeBean> templist = new ArrayList<AttendanceRemindingNoticeBean>();
    private ListAdapter adapter;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    /**
     * Cursor for the next load-more: the notificationid of the last item of the most recent
     * non-empty page. A refresh resets it to 0.
     */
    private int startid;
    /**
     * True once a page returned no items. While it is set, load-more only ends the spinner and
     * sends no request.
     */
    private boolean isAddAll;
    private int notiType;//通知类型


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Must run after setContentView so the @ViewInject fields can be found in the inflated
        // layout.
        x.view().inject(this);
        notiType = getIntent().getIntExtra("notifiType", 15);//默认15表示考勤提醒通知
        initHeader();

        //设置当前页的所有消息为已读
        setToRead(notiType);

        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        // Loads the first page with cursor 0 and the dialog shown. It counts as a refresh, so
        // datalist is cleared when the page arrives.
        loadData(0, true, true);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the id of the last loaded notification; a page ending with id 120 makes
                // the next request use 120.
                loadData(startid, false, false);
            }
        });
    }

    private void initHeader() {
        setHeaderTitle("考勤提醒");
    }

    /**
     * pagenumber is sent to the server as is, and isShowDiaolog controls only the blocking dialog.
     * isRefresh resets the paging state at once but clears datalist only when the response
     * succeeds.
     */
    private void loadData(int pagenumber, boolean isShowDiaolog, final boolean isRefresh) {
        if (isRefresh) {//刷新标志
            //开始的时候，设置为false
            isAddAll = false;
            //startid值设置为0
            startid = 0;
        }
        if (isAddAll) {//全部加入标志
            //数据已经全部加入了
            // 停止刷新
            pull_refresh_view.onLoadMoreComplete();
        } else {
            // The dialog is created once and reused by later loads.
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
            }
            if (isShowDiaolog) loadingDailog.show();

            Api.getsignnotificationlist(pagenumber, appContext, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    //加载结束
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                    // Both pull indicators are ended on every response, whichever gesture started
                    // the load.
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();


                    try {
                        if (TextUtils.isEmpty(jsonObject.toString())) return;// 做当网络加载的数据为空时的判断
                        String returnCode = jsonObject.getString("result");
                        if (returnCode.equals("107")) {
                            ToastUtil.showMessage(AttendanceRemindingNoticeActivity.this, jsonObject.getString("descr"));
                            ZjUtils.ExitAndtoLogin(AttendanceRemindingNoticeActivity.this);
                        } else if (!returnCode.equals("0")) {
                            ToastUtil.showMessage(AttendanceRemindingNoticeActivity.this, jsonObject.getString("descr"));
                        } else {
                            templist.clear();
                            templist = MyJsonUtils.jsonToListClass(jsonObject.getString("signnotilist"), AttendanceRemindingNoticeBean.class);

                            //表示，是刷新
                            if (isRefresh) {
                                // Clearing here, not before the request, keeps the old list
                                // visible until the new page arrives.
                                datalist.clear();
                            }

                            if (templist.size() > 0) {

                                // 1.把startid等于加载的集合的最后一个对象的id

                                // 2.加入到list中

                                startid = templist.get(templist.size() - 1).getNotificationid();
                                datalist.addAll(templist);


                            } else {

                                // 1.设置标志位，表示没有数据了

                                isAddAll = true;
                                // The end footer appears only when at least five items are already
                                // listed, so a shorter list ends without it.
                                if (datalist.size() >= 5) {
                                    //显示footView
                                    pull_refresh_view.showTheEndView();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here; the finally block still updates the
                        // empty view and the adapter.
                        ToastUtil.showMessage(AttendanceRemindingNoticeActivity.this, "加载失败");
                        pull_refresh_view.onHeaderRefreshComplete();
                        pull_refresh_view.onLoadMoreComplete();
                    } finally {
                        if (loadingDailog.isShowing()) {
                            loadingDailog.dismiss();
                        }
                        //集合中记录数为0，显示空View
                        if (datalist.size() == 0) {
                            // Decided after every response, so the empty view follows datalist
                            // whether the page succeeded or failed.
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
                    // A network error leaves datalist unchanged, and startid keeps the value it
                    // had when the request was sent.
                    ToastUtil.showMessage(AttendanceRemindingNoticeActivity.this, "加载失败");
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }
            });

        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull from the top restarts paging at 0 without the loading dialog.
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
            // Ids are only positions, so they change when the list is refreshed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AttendanceRemindingNoticeActivity.this).inflate(R.layout.listview_attendancereminding_notification_item, null);
                holder = new MyViewHolder(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }


            // The creation time is turned into a string and given to TimeDistance, and its
            // getTimeDistanceString supplies the shown text.
            holder.tv_time.setText(new TimeDistance("" + datalist.get(position).getCreatetime()).getTimeDistanceString());


            // Content is rendered as HTML, so markup in the server's text is shown formatted.
            holder.tv_content.setText(Html.fromHtml(datalist.get(position).getContent()));


            // The listener is replaced on every bind, so a recycled row opens the record at its
            // current position, which the final parameter captures.
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    //跳转到考勤报告
                    if (ZjUtils.judgeHasLocationPermission(AttendanceRemindingNoticeActivity.this) && ReactNativeActivity.isCanEnterRN(AttendanceRemindingNoticeActivity.this)) {
                        // The report opens only when both checks pass; otherwise the tap does
                        // nothing here.
                        Intent intent = new Intent(AttendanceRemindingNoticeActivity.this, ReactNativeActivity.class);
                        Bundle extras = new Bundle();
                        //日期格式转换
                        extras.putString("date", ZjUtils.getFormateDateByType(datalist.get(position).getSigndate(), 5));
                        // The extras carry the converted sign date and the fixed start value
                        // attendance.
                        extras.putString("start", "attendance");
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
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
             * Looks up the row's child views once, when the row is first inflated.
             */
            public MyViewHolder(View rootview, int p) {
                tv_time = (TextView) rootview.findViewById(R.id.tv_time);
                image_bg = (ImageView) rootview.findViewById(R.id.image_bg);
                tv_title = (TextView) rootview.findViewById(R.id.tv_title);
                tv_content = (TextView) rootview.findViewById(R.id.tv_content);
                ll_detail = (LinearLayout) rootview.findViewById(R.id.ll_detail);
            }

        }
    }

    private void setToRead(int type) {
        // Sent from onCreate alongside the first loadData, so the two responses may arrive in
        // either order.
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    if (TextUtils.isEmpty(arg0.toString())) return;//做当网络加载的数据为空时的判断
                    String returnCode = arg0.getString("result");
                    if (returnCode.equals("107")) {
                        ToastUtil.showMessage(AttendanceRemindingNoticeActivity.this, arg0.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AttendanceRemindingNoticeActivity.this);
                    } else if (!returnCode.equals("0")) {
                        ToastUtil.showMessage(appContext, arg0.getString("descr"));
                    } else {
                        // On success it broadcasts the message action, then marks each item
                        // currently in datalist as read.
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));

                        //将列表中的消息全部标记为已读
                        for (int i = 0; i < datalist.size(); i++) {
                            // Only items already loaded when this response arrives are marked;
                            // pages loaded later keep whatever isread value the parser set.
                            datalist.get(i).setIsread(true);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error only shows a toast; nothing is retried.
                ToastUtil.showMessage(AttendanceRemindingNoticeActivity.this, "网络加载失败");
            }
        });
    }
}
