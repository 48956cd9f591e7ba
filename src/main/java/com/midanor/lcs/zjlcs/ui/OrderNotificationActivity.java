/*
 * Shows a paged list of order or return-order notifications, filtered by read state, and lets the
 * user mark them read and open the matching order detail. onCreate picks the mode from the
 * "notifiType" extra, builds the filter options and loads the first page. Pull-down refresh and
 * filter changes reload from id 0 and clear the list, while load-more sends startid, the
 * notificationid of the last item received. loadGeneration drops answers from loads that a newer
 * clearing load has replaced, and isAddAll stops load-more after an empty page. Tapping an unread
 * row first asks the server to mark it read and then opens the detail, while a read row opens at
 * once.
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
import com.midanor.lcs.zjlcs.bean.OrderNotificationBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectionPopAdapter;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 订单提醒
 */
public class OrderNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Shows datalist through ListAdapter.
     */
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    private LoadingDailog loadingDailog;
    /**
     * Reads datalist directly, so every change to datalist must be followed by
     * notifyDataSetChanged.
     */
    private ListAdapter adapter;
    @ViewInject(R.id.tv_newstype)
    private TextView tv_newstype;
    @ViewInject(R.id.ll_newstype)
    private LinearLayout ll_newstype;
    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;
    /**
     * Built anew by getPopWindow each time the filter label is tapped.
     */
    private ListPopupWindow popWindow;
    /**
     * Filled once by settypedata; the item click keeps exactly one option checked.
     */
    private List<ZjBaseSelectBean> newstypeList = new ArrayList<>();
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * All rows on screen, gathered page by page; cleared only when a clearing load gets a
     * successful response.
     */
    private List<OrderNotificationBean> datalist = new ArrayList<OrderNotificationBean>();
    /**
     * Holds the page parsed from the latest successful response.
     */
    private List<OrderNotificationBean> templist = new ArrayList<OrderNotificationBean>();
    /**
     * Set after a page comes back empty, so further load-more calls stop at once; any clearing
     * load resets it.
     */
    private boolean isAddAll;
    /**
     * Set from the id of the option chosen in the filter pop-up and sent with every list request.
     */
    private int readtype = 0;//阅读状态 1已阅 2未读 0全部
    /**
     * Raised by each clearing load; a response whose captured value differs from it is ignored.
     */
    private int loadGeneration = 0;
    /**
     * Load-more cursor: the notificationid of the last row received, reset to 0 by a successful
     * clearing load.
     */
    private int startid;
    /**
     * Sent with every list request; false only when notiType is 6.
     */
    private boolean isreturnorder;
    /**
     * Also sent by setToRead and used by onclick to choose the detail screen.
     */
    private int notiType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        x.view().inject(this);
        // Falls back to 6 when the extra is absent.
        notiType = getIntent().getIntExtra("notifiType", 6);
        initHeader();
        settypedata();
        if (notiType == 6) {
            isreturnorder = false;
        } else {
            isreturnorder = true;
        }

        // The adapter must exist before loadData, because the response calls notifyDataSetChanged
        // on it.
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        // First load: cursor 0, loading dialog shown, list cleared.
        loadData(0, true, true);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the cursor of the last row, without dialog and without clearing; after an
                // empty page loadData only ends the load-more indicator.
                loadData(startid, false, false);

            }
        });
    }

    /**
     * Adds three options in this order: 全部 with id 0 (checked), 未读 with id 2 and 已读 with id 1, so
     * pop-up position 1 yields readtype 2. Each call appends, so it runs once, from onCreate.
     */
    private void settypedata() {
        ll_newstype.setVisibility(View.VISIBLE);
        ZjBaseSelectBean zjBaseSelectBean1 = new ZjBaseSelectBean();
        zjBaseSelectBean1.setId(0);
        zjBaseSelectBean1.setIschecked(true);
        zjBaseSelectBean1.setName("全部");
        newstypeList.add(zjBaseSelectBean1);
        ZjBaseSelectBean zjBaseSelectBean2 = new ZjBaseSelectBean();
        zjBaseSelectBean2.setId(2);
        zjBaseSelectBean2.setName("未读");
        newstypeList.add(zjBaseSelectBean2);
        ZjBaseSelectBean zjBaseSelectBean3 = new ZjBaseSelectBean();
        zjBaseSelectBean3.setId(1);
        zjBaseSelectBean3.setName("已读");
        newstypeList.add(zjBaseSelectBean3);


    }

    private void initHeader() {
        if (notiType == 6) {
            setHeaderTitle("订单提醒");
        } else {
            setHeaderTitle("退货单提醒");
        }

        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("全部已读");
    }

    /**
     * The "全部已读" header button marks every notification of this mode as read.
     */
    @Event(R.id.txt_right)
    private void setallread(View view) {
        setToRead(notiType);
    }

    /**
     * ListPopupWindow needs API 11, so the pop-up and iv_bg are shown only from that level; the
     * dismiss listener hides iv_bg again.
     */
    @Event(R.id.tv_newstype)
    private void newstype(View view) {
        setDrawableRight(tv_newstype, R.drawable.upicon);
        getPopWindow(tv_newstype, newstypeList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
            iv_bg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size before placing it on the right.
     */
    private void setDrawableRight(TextView tv_date, int icon) {
        Drawable nav_up = getResources().getDrawable(icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_date.setCompoundDrawables(null, null, nav_up, null);

    }


    /**
     * Anchors a new pop-up to ll_newstype and matches its width, read at click time after layout
     * has measured it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(TextView tv_date, List<ZjBaseSelectBean> beanList) {

        // 设置弹窗内容
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new SelectionPopAdapter(this, beanList));

        // 设置弹窗位置
        popWindow.setAnchorView(ll_newstype);
        // 设置弹窗宽度
        int windowWidth = ll_newstype.getWidth();
        popWindow.setWidth(windowWidth);
        popWindow.setModal(true);
        popWindow.setBackgroundDrawable(null);
        // 设置弹窗内选中指定项
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Unchecks every option, then checks the picked one, takes its id as readtype and
                // reloads page one with clearing.
                for (ZjBaseSelectBean bean : newstypeList) {
                    bean.setIschecked(false);
                }
                readtype = newstypeList.get(position).getId();
                tv_newstype.setText(newstypeList.get(position).getName());
                newstypeList.get(position).setIschecked(true);
                loadData(0, true, true);
                popWindow.dismiss();

            }
        });
        // Runs on any dismiss, whether from an item click or a tap outside, turning the arrow back
        // down and hiding iv_bg.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDrawableRight(tv_newstype, R.drawable.downicon);
                iv_bg.setVisibility(View.GONE);
            }
        });
    }


    /**
     * id is the cursor (0 for the first page), ifshow controls the loading dialog, and isclear
     * starts a fresh list.
     */
    private void loadData(int id, boolean ifshow, final boolean isclear) {
        // Resetting isAddAll lets a refresh reach the server even after the end of the list was
        // hit.
        if (isclear) {
            loadGeneration++;
            isAddAll = false;
        }

        // A load-more after the last page only stops the indicator and sends nothing.
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            return;
        }

        // Created once and reused by every later load.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        if (ifshow) {
            loadingDailog.show();
        }
        // Captured per request: if a load-more is sent at generation 1 and the filter then changes
        // to make it 2, the generation-1 answer returns early and adds no rows of the old filter.
        final int generation = loadGeneration;
        Api.getordernotification(readtype, id, isreturnorder, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer to a request sent before the latest clearing load is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                // Both indicators are ended, since either a refresh or a load-more may have
                // started this request.
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();

                try {

                    // Returns from here and below still pass through finally, which updates the
                    // no-data view and the adapter.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // Result "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin; any
                    // other result but "0" shows descr and leaves the list as it was.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OrderNotificationActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(OrderNotificationActivity.this, response.getString("descr"));
                        return;
                    }

                    templist.clear();
                    // Replaced by the page parsed from the "list" string.
                    templist = MyJsonUtils.jsonToListClass(response.getString("list"), OrderNotificationBean.class);
                    // The old items and their cursor are dropped only after a successful response,
                    // so a failed refresh keeps the previous list on screen and load-more goes on
                    // after it.
                    if (isclear) {
                        datalist.clear();
                        startid = 0;
                    }

                    // A page whose last item has notificationid 5120 sets startid to 5120, which
                    // the next load-more sends.
                    if (templist.size() > 0) {
                        startid = templist.get(templist.size() - 1).getNotificationid();
                        datalist.addAll(templist);
                    } else {
                        // The end view appears only when at least three rows are loaded, so a
                        // short list shows none.
                        isAddAll = true;
                        if (datalist.size() >= 3) {
                            pull_refresh_view.showTheEndView();
                        }
                    }


                } catch (JSONException e) {
                    // A parse failure shows a toast and ends the indicators; datalist keeps what
                    // it held.
                    ToastUtil.showMessage(OrderNotificationActivity.this, "加载失败");
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                    // Shows the no-data view when datalist is empty and hides it otherwise, then
                    // redraws the list.
                    if (datalist.size() == 0) {
                        pull_refresh_view.showNoDataView();
                    } else {
                        pull_refresh_view.dismissNoDataView();
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            // On a network error the toast appears, indicators and dialog close, and datalist is
            // left unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(OrderNotificationActivity.this, "加载失败");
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
     * Handles result codes as loadData does; on success it broadcasts MESSAGE_RECEIVED_ACTION and
     * marks only the rows already loaded as read, without reloading.
     */
    private void setToRead(int type) {
        Api.setmessagetyperead(notiType, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OrderNotificationActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                        return;
                    }
                    sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                    for (int i = 0; i < datalist.size(); i++) {
                        datalist.get(i).setIsread(true);
                    }
                    adapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(OrderNotificationActivity.this, "网络加载失败");
            }
        });
    }

    /**
     * Marks one notification as read. The detail screen opens only after the server confirms, for
     * the row that holds this notification now.
     */
    private void setmessageread(final int Notificationid, final int position) {
        // Handles result codes as the other calls do and broadcasts MESSAGE_RECEIVED_ACTION on
        // success.
        Api.setmessageread(Notificationid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderNotificationActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OrderNotificationActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                        return;
                    }
                    sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                    // The row is found by its notificationid, since the list may have changed
                    // since the click.
                    for (int i = 0; i < datalist.size(); i++) {
                        // If no loaded row has this id any more, nothing opens; the first match is
                        // marked, opened and ends the loop.
                        if (datalist.get(i).getNotificationid() == Notificationid) {
                            datalist.get(i).setIsread(true);
                            adapter.notifyDataSetChanged();
                            onclick(i);
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(OrderNotificationActivity.this, "网络加载失败");
            }
        });
    }


    /**
     * Serves rows straight from datalist, using the position as item id.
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

            MyViewHolder viewHolder;
            // A new row view gets a holder stored in its tag, and a reused view takes its holder
            // from that tag, so lookups run once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderNotificationActivity.this).inflate(R.layout.listview_messageorder_item, null);
                viewHolder = new MyViewHolder(convertView, position);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }

            // createtime is turned into a string and TimeDistance builds the label shown.
            viewHolder.tv_time.setText(new TimeDistance(datalist.get(position).getCreatetime() + "").getTimeDistanceString());

            viewHolder.tv_typename.setText(datalist.get(position).getTitle());

            // The unread marker shows only while the notification is unread.
            if (datalist.get(position).getIsread()) {
                viewHolder.image_noread.setVisibility(View.GONE);
            } else {
                viewHolder.image_noread.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_consignee.setText(datalist.get(position).getTruename());

            viewHolder.tv_customer.setText(datalist.get(position).getStorename());
            // The amount is converted to a double and formatted by ZjUtils.getFormatPrice.
            viewHolder.tv_money.setText(ZjUtils.getFormatPrice(datalist.get(position).getAmount().doubleValue()));

            // Set on every bind, so a reused row acts for its current position: unread rows go
            // through setmessageread, read rows open at once.
            viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!datalist.get(position).getIsread()) {
                        setmessageread(datalist.get(position).getNotificationid(), position);
                    } else {
                        onclick(position);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the seven views of one row.
         */
        private class MyViewHolder {
            private TextView tv_time;
            private TextView tv_typename;
            private TextView tv_consignee;
            private TextView tv_customer;
            private ImageView image_noread;
            private TextView tv_money;
            private LinearLayout ll_detail;

            public MyViewHolder(View convertView, int position) {
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                image_noread = (ImageView) convertView.findViewById(R.id.image_noread);
                tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
                tv_customer = (TextView) convertView.findViewById(R.id.tv_customer);
                tv_consignee = (TextView) convertView.findViewById(R.id.tv_consignee);
                tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);

            }

        }

    }

    /**
     * With notiType 6, a store name containing "(退货单)" opens ReturnGoodsOrderDetailActivity with
     * status 9, and any other opens MyOrderDetailActivity2; in every other mode the return detail
     * always opens, each with isApproval true.
     */
    private void onclick(int pos) {
        if (notiType == 6) {
            if (datalist.get(pos).getStorename().contains("(退货单)")) {
                Intent intent = new Intent(appContext, ReturnGoodsOrderDetailActivity.class);
                intent.putExtra("orderid", datalist.get(pos).getOrderid());
                intent.putExtra("isApproval", true);
                intent.putExtra("status", 9);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MyOrderDetailActivity2.class);
                intent.putExtra("isApproval", true);
                intent.putExtra("orderid", datalist.get(pos).getOrderid());
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(appContext, ReturnGoodsOrderDetailActivity.class);
            intent.putExtra("orderid", datalist.get(pos).getOrderid());
            intent.putExtra("isApproval", true);
            intent.putExtra("status", 9);
            startActivity(intent);
        }


    }
}
