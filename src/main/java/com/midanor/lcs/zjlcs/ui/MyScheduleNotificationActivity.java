/*
 * Shows a paged list of schedule notifications fetched from the server, lets the user filter them
 * by read state through a drop-down, and marks one or all notifications as read. onCreate reads
 * the title and notification type from the launching intent, builds the three filter options,
 * wires up the list and the pull-to-refresh view, and then requests the first page. loadData keeps
 * the paging cursor and a generation counter in fields, so a refresh restarts paging and late
 * replies are dropped. Each accepted reply fills dataList, which ListAdapter renders. Tapping a
 * row marks it read on the server and opens a details screen chosen by its refertype.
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

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyScheduleNotifictionBean;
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
 * 我的日程消息
 */
public class MyScheduleNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {


    @ViewInject(R.id.txt_right)
    private TextView txt_right;//标题右侧全部已读

    @ViewInject(R.id.mListView)
    private ListView listView;

    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pullToRefreshView;

    /**
     * Renders dataList directly, so every change to dataList must be followed by
     * notifyDataSetChanged on this adapter.
     */
    private ListAdapter adapter;

    private String headerTitle;//标题
    private int notiType;//消息类型

    /**
     * Paging cursor sent with each request: 0 asks for the first page, and it becomes 1 once a
     * non-empty page has arrived since the last refresh.
     */
    private int flag = 0;
    /**
     * notificationid of the last row received, sent as the start point for the next page; 0 before
     * any page has arrived.
     */
    private int startId = 0;
    /**
     * Set when a page holds fewer than 10 rows; later load-more requests then stop without calling
     * the server, until a refresh clears it.
     */
    private boolean isAddAll;

    /**
     * Rows currently shown, in the order the server pages arrived; shared by the load, mark-read
     * and adapter code.
     */
    private ArrayList<MyScheduleNotifictionBean> dataList = new ArrayList<>();
    //筛选布局
    @ViewInject(R.id.ll_newstype)
    private LinearLayout ll_newstype;//类型选择

    @ViewInject(R.id.tv_newstype)
    private TextView tv_newstype;
    /**
     * Filter options in display order All, Unread, Read; the popup position indexes this list,
     * while readtype takes the option's id.
     */
    private List<ZjBaseSelectBean> newstypeList = new ArrayList<>();

    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    private ListPopupWindow popWindow;
    private int readtype = 0;//0全部 1已读 2未读
    /**
     * Raised on every refresh; a reply whose captured value differs from this was sent before a
     * later refresh and is ignored.
     */
    private int loadGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The xUtils injection must run after setContentView so the annotated views exist. The
        // methods below depend on those views, and loadData needs the adapter created in initView.
        setContentView(R.layout.activity_update_notification);
        x.view().inject(this);
        Intent getIntent = getIntent();
        headerTitle = getIntent.getStringExtra("headerTitle");
        // If the extra is missing, notiType falls back to 10. It is used only by the mark-all-read
        // request.
        notiType = getIntent.getIntExtra("notifiType", 10);
        initHeader();
        settypedata();
        initView();
        loadData(true);
    }

    private void settypedata() {
        // Ids follow the readtype codes rather than list positions: position 1 (Unread) carries id
        // 2, and position 2 (Read) carries id 1.
        ll_newstype.setVisibility(View.VISIBLE);
        ZjBaseSelectBean selectBeansall = new ZjBaseSelectBean();
        selectBeansall.setId(0);
        selectBeansall.setIschecked(true);
        selectBeansall.setName("全部");
        newstypeList.add(selectBeansall);
        ZjBaseSelectBean selectBeansunread = new ZjBaseSelectBean();
        selectBeansunread.setId(2);
        selectBeansunread.setName("未读");
        newstypeList.add(selectBeansunread);
        ZjBaseSelectBean selectBeansread = new ZjBaseSelectBean();
        selectBeansread.setId(1);
        selectBeansread.setName("已读");
        newstypeList.add(selectBeansread);
    }

    private void initHeader() {
        if (headerTitle != null) {
            setHeaderTitle(headerTitle);
        }
        // The right-hand title text acts as the "mark all read" button; its click is bound through
        // the @Event on check_view.
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("全部已读");
    }

    @Event(R.id.txt_right)
    private void check_view(View v) {
        setToRead();
    }


    //消息类型筛选
    @Event(R.id.ll_newstype)
    private void newstype(View v) {
        // The arrow turns up while the popup is open; the popup's dismiss listener turns it back
        // down.
        setDrawableRight(tv_newstype, R.drawable.upicon);
        // A new popup is built on each click, so its width follows the current width of the filter
        // bar.
        getPopWindow(tv_newstype, newstypeList);
        // The popup is only shown on API level 11 and above, matching the @TargetApi on
        // getPopWindow; iv_bg is shown as a backdrop behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
            iv_bg.setVisibility(View.VISIBLE);
        }
    }

    //设置箭头方向
    private void setDrawableRight(TextView tv_view, int type) {
        Drawable rightDrawable = this.getResources()
                .getDrawable(type);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first or the icon will not appear at its natural size.
        rightDrawable.setBounds(0, 0,
                rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        tv_view.setCompoundDrawables(null, null, rightDrawable, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView title, List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new SelectionPopAdapter(this, list));
        popWindow.setBackgroundDrawable(null);
        //依据类型选择布局的位置弹出
        popWindow.setAnchorView(ll_newstype);
        int width = ll_newstype.getWidth();
        //设置popupwindow的宽度
        popWindow.setWidth(width);
        // Being modal, the popup takes outside touches, which dismiss it and trigger the dismiss
        // listener.
        popWindow.setModal(true);
        //设置ListPopupWindow的item点击事件
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only one option stays checked: all are cleared and the tapped one is re-checked.
                // For example, tapping position 1 sets readtype to 2 (unread) and the label to its
                // name.
                for (ZjBaseSelectBean newstypelist : newstypeList) {
                    newstypelist.setIschecked(false);
                }
                readtype = newstypeList.get(position).getId();
                tv_newstype.setText(newstypeList.get(position).getName());
                newstypeList.get(position).setIschecked(true);
                // A refresh resets paging, so the new filter is applied starting from the first
                // page.
                loadData(true);
                popWindow.dismiss();
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for both an item tap and an outside tap, restoring the down arrow and
                // hiding the backdrop.
                setDrawableRight(tv_newstype, R.drawable.downicon);
                iv_bg.setVisibility(View.GONE);
            }
        });
    }





    private void initView() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        // Load-more appends the next page using the cursor saved in flag and startId.
        pullToRefreshView.setOnLoadMoreListener(listView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }


    //加载数据
    private void loadData(final boolean isRefresh) {
        // A refresh bumps the generation and resets the cursor before the isAddAll check below, so
        // a refresh always sends a request even after the last page was reached.
        if (isRefresh) {
            loadGeneration++;
            flag = 0;
            startId = 0;
            isAddAll = false;
        }

        if (isAddAll) {
            pullToRefreshView.onLoadMoreComplete();
            return;
        }

        final int generation = loadGeneration;
        // The request carries the current filter and cursor. For example, after a full page whose
        // last row has notificationid 531, it sends startId 531 with flag 1.
        Api.getschedulenotification(readtype,startId, flag, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer to a request sent before the latest refresh is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                // Both the header and footer spinners are stopped, because the same callback
                // serves refresh and load-more.
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }

                    String result = response.getString("result");
                    // Result "107" shows the server's message and logs the user out. Any other
                    // non-zero result only shows the message and leaves dataList as it was.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyScheduleNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyScheduleNotificationActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyScheduleNotificationActivity.this, response.getString("descr"));

                    } else {
                        List<MyScheduleNotifictionBean> list = MyJsonUtils.jsonToListClass(response.getString("list"), MyScheduleNotifictionBean.class);
                        // Old rows are cleared only after a successful reply has been parsed, so a
                        // failed refresh keeps the previous list on screen.
                        if (isRefresh) {
                            dataList.clear();
                        }
                        // An empty page leaves flag and startId unchanged, and because 0 is below
                        // 10 it also marks the list as complete.
                        if (list.size() > 0) {
                            flag = 1;
                            startId = list.get(list.size() - 1).getNotificationid();
                            dataList.addAll(list);
                        }
                        // Pages are treated as 10 rows: 10 rows means more may follow, while 9 or
                        // fewer ends paging until the next refresh.
                        if (list.size() < 10) {
                            isAddAll = true;
                        }

                    }
                } catch (JSONException e) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    // The finally block also runs after the early return above, so the empty view
                    // and the adapter are updated in every case that reaches the try.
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
                // Errors skip the generation check and keep dataList, so the rows already shown
                // stay in place.
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onLoadMoreComplete();
                ToastUtil.showMessage(MyScheduleNotificationActivity.this, "加载失败");
            }
        });
    }


    //全部设为已读
    private void setToRead() {
        // Marks every notification of notiType as read on the server. On success, only rows
        // already loaded are flipped locally; rows not yet paged in are not touched.
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyScheduleNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyScheduleNotificationActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                    } else {
                        // Marks all rows read regardless of the current filter, so under the
                        // Unread filter the rows remain listed but lose their red dot.
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setIsread(true);
                        }

                        adapter.notifyDataSetChanged();
                        // The broadcast is sent only after the server confirms, so listeners
                        // elsewhere in the app can update their unread state.
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(MyScheduleNotificationActivity.this, "网络加载失败");
            }
        });

    }

    private void setmessageread(final int position, final int notificationid) {
        // A reply with any result other than "0" or "107" changes nothing and shows no message.
        Api.setmessageread(notificationid, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyScheduleNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyScheduleNotificationActivity.this);
                    } else if (result.equals("0")) {
                        // The row is found by its notificationid, since the list may have changed
                        // since the click.
                        for (MyScheduleNotifictionBean bean : dataList) {
                            if (bean.getNotificationid() == notificationid) {
                                bean.setIsread(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(MyScheduleNotificationActivity.this, "网络加载失败");
            }
        });

    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count always matches dataList, so positions passed to getItem and getView index
            // it directly.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Recycled rows reuse the holder stored in the view tag, so inflating and looking up
            // the views happens once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyScheduleNotificationActivity.this).inflate(R.layout.examine_notification_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final MyScheduleNotifictionBean item = dataList.get(position);

            // Both branches are needed: a recycled view may still show the dot from a row it
            // displayed earlier.
            if (item.isIsread()) {
                holder.hint_red_tv.setVisibility(View.GONE);
            } else {
                holder.hint_red_tv.setVisibility(View.VISIBLE);
            }
            holder.title.setText(item.getTitle());
            // createtime is turned into a string before TimeDistance formats it as a relative
            // time.
            holder.time_top_tv.setText(new TimeDistance("" + item.getCreatetime()).getTimeDistanceString());
            holder.customtaskname_tv.setText(item.getScheduletitle());
            holder.time_day.setText(item.getStarttime());

            // A new listener is set on every bind, so a recycled view always acts on the position
            // it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The read request is only sent for unread rows. Navigation below happens at
                    // once, without waiting for the reply.
                    if (!dataList.get(position).isIsread()) {
                        setmessageread(position, dataList.get(position).getNotificationid());
                    }
                    // refertype picks the details screen: 0 opens a private schedule using
                    // scheduleid, while 1 (visit) and 2 (task) pass referdataid as "taskid". Any
                    // other value only marks the row read.
                    switch (dataList.get(position).getRefertype()) {
                        case 0://私人日程
                            Intent intent1 = new Intent(MyScheduleNotificationActivity.this, PrivateAgendaDetailsActivtiy.class);
                            intent1.putExtra("scheduleid", dataList.get(position).getScheduleid());
                            intent1.putExtra("timingid", dataList.get(position).getTimingid());
                            startActivity(intent1);

                            break;
                        case 1://拜访
                            Intent intent = new Intent(MyScheduleNotificationActivity.this, StoreVisitDetailsActivtiy.class);
                            intent.putExtra("taskid", dataList.get(position).getReferdataid());
                            intent.putExtra("timingid", dataList.get(position).getTimingid());
                            startActivity(intent);
                            break;
                        case 2://任务
                            Intent intent2 = new Intent(MyScheduleNotificationActivity.this, MyTaskDetailsActivtiy.class);
                            intent2.putExtra("taskid", dataList.get(position).getReferdataid());
                            intent2.putExtra("timingid", dataList.get(position).getTimingid());
                            // Only the task screen receives datastatus, and it is always set to 1
                            // here.
                            intent2.putExtra("datastatus", 1);
                            startActivity(intent2);

                            break;
                        default:
                            break;
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the five row views found once at inflate time, so binding a recycled row needs no
         * further findViewById calls.
         */
        class MyViewHolder {
            private TextView hint_red_tv;//小红点
            private TextView time_top_tv;//消息时间
            private TextView title;//消息标题
            private TextView customtaskname_tv;//任务名
            private TextView time_day;//计划开始时间

            public MyViewHolder(View view) {
                hint_red_tv = (TextView) view.findViewById(R.id.hint_red_tv);
                time_top_tv = (TextView) view.findViewById(R.id.time_top_tv);
                title = (TextView) view.findViewById(R.id.title);
                customtaskname_tv = (TextView) view.findViewById(R.id.customtaskname_tv);
                time_day = (TextView) view.findViewById(R.id.time_day);
            }
        }
    }


}
