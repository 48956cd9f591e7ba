/*
 * Shows a paged list of display-check records for one store and lets the user pull down to reload,
 * scroll to load more, add a record or open one. onCreate reads storeId and visitresultid from the
 * launching intent, then loadDate requests pages from Api.getvividinfolistv2 and parses each reply
 * into Vividinfolist objects. Those objects accumulate in mList, which MyListAdapter renders; each
 * row nests a horizontal RecyclerView of attachment image URLs. Paging state lives in pageindex
 * and isAddAll, which loadDate reads and updates. A broadcast carrying updateKey reloads from page
 * one, and a delayed handler message shows a full-screen prompt that leads to the camera-based add
 * screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.PermissionListener;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DisplayCheckActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Broadcast action string, equal to this class's name. While this activity is registered, any
     * Intent sent with this action reloads the list from page one.
     */
    public static String updateKey = DisplayCheckActivity.class.getName();
    /**
     * Kept as a field so the same instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private UpdateListDataReceive receive;

    @ViewInject(R.id.container_display)
    private LinearLayout container_display;
    private PopupWindowBottom2 popup_view;
    private PopupWindow popup_button;
    private View popup_v;
    private Button true_bt;
    private ImageView close_iv;
    @ViewInject(R.id.mListView_display)
    private ListView mListView;
    private LoadingDailog loadingDailog;
    private MyListAdapter adapter;
    private boolean isRequesting;
    /**
     * Becomes true once a page returns fewer than pagesize rows. While it is true, load-more calls
     * return at once, and only a refresh clears it.
     */
    private boolean isAddAll;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    //任务终端关联表id
    private int visitresultid = 0;
    //终端id
    private int storeId = 0;
    private View view;
    /**
     * Backing data for MyListAdapter. It is cleared only when a refresh succeeds, so old rows stay
     * visible if the reload fails.
     */
    private List<Vividinfolist> mList = new ArrayList<>();
    @ViewInject(R.id.image_right)
    private ImageView image_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_check);
        x.view().inject(this);
        // Both extras default to 0 when absent. They are forwarded unchanged to the add and detail
        // screens.
        storeId = getIntent().getIntExtra("storeId", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        initHeaderView();
        initViews();

        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);
        // The popup is shown 100 ms later through the handler rather than here, because
        // showAtLocation needs the root view attached to a window, which has not happened yet
        // during onCreate.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receive);
    }

    private void initViews() {
        adapter = new MyListAdapter();
        pull_refresh_view.setOnHeaderRefreshListener(this);
        mListView.setAdapter(adapter);
        // Load-more passes isRefresh false, so it asks for whatever pageindex the last successful
        // page left behind.
        pull_refresh_view.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadDate(false, false);
            }
        });
        // Puts the pull view into its header-refreshing state for the first load of the screen.
        pull_refresh_view.headerRefreshing();
    }

    private void initHeaderView() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("普通陈列");
        image_right.setVisibility(View.VISIBLE);
    }

    /**
     * One-based number of the next page to request. pagesize is both the request size and the
     * threshold that decides whether more pages may exist.
     */
    int pageindex = 1;
    int pagesize = 10;

    /**
     * Builds the bottom popup lazily, at most once; its confirm callback does nothing.
     */
    private void MyPopupWinds() {
        if (popup_view == null) {
            View mView = LayoutInflater.from(this).inflate(R.layout.popup_return_order_change_price, null);
            popup_view = new PopupWindowBottom2(this, mView);
            popup_view.setOnMakesureListener(new PopupWindowBottom2.OnMakesureListener() {
                @Override
                public void onClick() {
                }
            });
        }
    }

    /**
     * isRefresh restarts paging at page one and replaces mList on success; otherwise the next page
     * is appended. isShowDialog only decides whether the loading dialog is dismissed when the
     * request ends. For example, with 23 records, page 1 returns 10 (pageindex becomes 2) and page
     * 2 returns 10 (pageindex becomes 3). Page 3 then returns 3, which sets isAddAll and shows the
     * end view.
     */
    private void loadDate(final boolean isShowDialog, final boolean isRefresh) {
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        // Once every page is loaded, the load-more spinner is just stopped and no request is made.
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // The dialog is created once and reused. It must exist before the callbacks run because
        // they call isShowing on it.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        // Asynchronous: one of the two listeners below runs when the request finishes.
        Api.getvividinfolistv2(storeId, pageindex, pagesize, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(jsonObject.toString())) {
                        String result = jsonObject.getString("result");
                        // Result code 107 shows the server's descr message and then hands off to
                        // ZjUtils.ExitAndtoLogin; the list is not touched.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(DisplayCheckActivity.this, jsonObject.getString("descr"));
                            ZjUtils.ExitAndtoLogin(DisplayCheckActivity.this);
                        } else {
                            // Only result "0" is treated as data; any other code just shows descr,
                            // and paging state stays as it was.
                            if (result.equals("0")) {
                                List<Vividinfolist> list = MyJsonUtils.jsonToListClass(jsonObject.getString("vividinfolist"),Vividinfolist.class);
                                // The clear happens after the new page has parsed, so a parse
                                // failure leaves the previous rows in place.
                                if (isRefresh) {
                                    mList.clear();
                                }
                                if (list.size() > 0) {
                                    mList.addAll(list);
                                }
                                // The empty view depends on the whole accumulated list, not just
                                // this page, so an empty last page never hides earlier rows.
                                if (mList.size() > 0) {
                                    pull_refresh_view.dismissNoDataView();
                                } else {
                                    pull_refresh_view.showNoDataView();
                                }
                                // A full page means more may follow. With exactly 20 records, page
                                // 3 comes back empty, and that empty page is what sets isAddAll
                                // and shows the end view.
                                if (list.size() == pagesize) {
                                    pageindex++;
                                } else {
                                    isAddAll = true;
                                    pull_refresh_view.showTheEndView();
                                }
                            } else {
                                ToastUtil.showMessage(DisplayCheckActivity.this, jsonObject.getString("descr"));
                            }
                        }
                    }
                } catch (Exception e) {
                    isRequesting = false;
                    try {
                        ToastUtil.showMessage(DisplayCheckActivity.this, "获取信息失败");
                    } catch (Exception e1) {
                    }
                } finally {
                    // Runs on every path, including code 107 and parse failures, so the list is
                    // redrawn and both refresh and load-more indicators always stop.
                    adapter.notifyDataSetChanged();
                    isRequesting = false;
                    // The dialog is only dismissed for calls that asked for it; the receiver's
                    // reload is the one that passes true.
                    if (isShowDialog && loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the no-data view is shown, but mList and pageindex are left
                // as they were, so the next load-more asks for the same page again.
                if (isShowDialog && loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                pull_refresh_view.showNoDataView();
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * xUtils wires the click on bottom_bt_fabu to this method. It opens the add screen with the
     * same store and visit ids, without the openPhoto flag.
     */
    @Event(R.id.bottom_bt_fabu)
    private void addDisplayCheck(View v) {
        Intent intent = new Intent(DisplayCheckActivity.this, DisplayCheckAddActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("visitresultid", visitresultid);
        startActivity(intent);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadDate(false, true);
    }


    /**
     * Fired by the updateKey broadcast. It reloads from page one with isShowDialog true.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDate(true, true);
        }
    }

    /**
     * Reads mList directly, so every change to the list must be followed by notifyDataSetChanged,
     * as loadDate does in its finally block.
     */
    public class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when none is recycled. Its child views and the
            // horizontal layout manager are set up once and kept in the tagged ViewHolder for
            // later binds.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DisplayCheckActivity.this).inflate(R.layout.listview_display_check_item, null);
                holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
                holder.tv_taskname = (TextView) convertView.findViewById(R.id.tv_taskname);
                holder.tv_displayName = (TextView) convertView.findViewById(R.id.tv_displayName);
                holder.tv_row = (TextView) convertView.findViewById(R.id.tv_row);
                holder.tv_bottle = (TextView) convertView.findViewById(R.id.tv_bottle);
                holder.recyclerView_pic = (RecyclerView) convertView.findViewById(R.id.recyclerView_pic);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView_pic.setLayoutManager(linearLayoutManager);
                holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The record's creation time is converted to a relative-time label by TimeDistance.
            TimeDistance timeDistance = new TimeDistance(mList.get(position).getCreatetime() + "");
            String timeDistanceString = timeDistance.getTimeDistanceString();
            holder.tv_createtime.setText(timeDistanceString);
            holder.tv_taskname.setText(mList.get(position).getVividtypename());
            holder.tv_displayName.setText(mList.get(position).getProductnames() + "");
            // The unit characters for rows and bottles are appended after the numeric counts.
            holder.tv_row.setText(mList.get(position).getShelvesnum() + "排");
            holder.tv_bottle.setText(mList.get(position).getProductnum() + "瓶");
            holder.tv_remark.setText(mList.get(position).getRemark());
            // A fresh image adapter is made on each bind because a recycled row may now show a
            // different record's attachments.
            MyRecycleViewAdapter myRecycleViewAdapter = new MyRecycleViewAdapter(mList.get(position).getListattachment());
            holder.recyclerView_pic.setAdapter(myRecycleViewAdapter);
            // The listener is replaced on each bind so the captured position matches the record
            // now in this row. A tap opens the detail screen with that record's vividinfoid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DisplayCheckActivity.this, DisplayCheckInfoActivity.class);
                    intent.putExtra("storeId", storeId);
                    intent.putExtra("vividid", mList.get(position).getVividinfoid());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView tv_createtime;// 拍照时间
            private TextView tv_taskname;// 陈列类型
            private TextView tv_displayName;// 品名
            private TextView tv_row;// 排
            private TextView tv_bottle;// 瓶
            private RecyclerView recyclerView_pic;
            private TextView tv_remark;// 备注
        }
    }

    /**
     * Only message 1, sent from onCreate, is handled; it shows the photo prompt popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initPopupWind();
            }
        }

    };

    /**
     * The popup and its listeners are built on the first call only; every call shows it at the
     * bottom of the activity's root layout, the first child of android.R.id.content.
     */
    private void initPopupWind() {
        View rootview = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (popup_button == null) {
            view = LayoutInflater.from(this).inflate(R.layout.popup_make_picture, null);
            popup_v = view.findViewById(R.id.popup_v);
            true_bt = (Button) view.findViewById(R.id.true_bt);
            close_iv = (ImageView) view.findViewById(R.id.close_iv);
            popup_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_button.dismiss();
                }
            });
            true_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for camera permission and, once it is granted, asks again before
                    // opening the add screen with openPhoto true. The popup is dismissed right
                    // after the request is issued, whatever the outcome, and a denial does
                    // nothing.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(DisplayCheckActivity.this, DisplayCheckAddActivity.class);
                                    intent.putExtra("storeId",storeId);
                                    intent.putExtra("visitresultid",visitresultid);
                                    intent.putExtra("openPhoto",true);
                                    startActivity(intent);
                                }
                                @Override
                                public void onDenied(List<String> deniedPermission) {

                                }
                            });
                        }
                        @Override
                        public void onDenied(List<String> deniedPermission) {

                        }
                    });
                    popup_button.dismiss();
                }
            });
            close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_button.dismiss();
                }
            });
            // Sized to fill the screen. The empty ColorDrawable background lets the PopupWindow
            // handle outside touches and the back key so it can be dismissed.
            popup_button = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup_button.setOutsideTouchable(true);//如果点击边界之外的区域是否会消失
            popup_button.setBackgroundDrawable(new ColorDrawable());
            popup_button.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popup_button.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Lists one record's attachment URLs as images in the row's horizontal strip; the list passed
     * in is used as given.
     */
    class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        List<String> dataList;
        public MyRecycleViewAdapter(List<String> dataList) {
            this.dataList = dataList;
        }
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DisplayCheckActivity.this).inflate(R.layout.item_photos, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            // Loads the URL into the thumbnail, with terminal_default_icon as the fallback
            // drawable.
            ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.item_grid_image, 0, R.drawable.terminal_default_icon);
            holder.item_grid_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DisplayCheckActivity.this, ZjImagePagerActivity.class);
                    // Passes the full URL list plus the tapped index, so the pager opens on the
                    // image the user touched.
                    intent.putExtra("image_urls", (Serializable) dataList);
                    intent.putExtra("starindex", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Only the img_photos view is looked up; iv_close is never assigned here.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_grid_image;
        private ImageView iv_close;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            item_grid_image = (ImageView) itemView.findViewById(R.id.img_photos);
        }
    }
    /**
     * One element of the vividinfolist array, built by MyJsonUtils.jsonToListClass and read by
     * MyListAdapter to fill a row.
     */
    class Vividinfolist{

        private int vividinfoid;
        private int vividtypeid;
        private String vividtypename;
        private String createtime;
        private int shelvesnum;
        private int productnum;
        private String remark;
        private String productnames;
        /**
         * Image URLs for this record. They are drawn by MyRecycleViewAdapter and handed to
         * ZjImagePagerActivity when a thumbnail is tapped.
         */
        private List<String> listattachment;

        public int getVividinfoid() {
            return vividinfoid;
        }

        public void setVividinfoid(int vividinfoid) {
            this.vividinfoid = vividinfoid;
        }

        public int getVividtypeid() {
            return vividtypeid;
        }

        public void setVividtypeid(int vividtypeid) {
            this.vividtypeid = vividtypeid;
        }

        public String getVividtypename() {
            return vividtypename;
        }

        public void setVividtypename(String vividtypename) {
            this.vividtypename = vividtypename;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public int getShelvesnum() {
            return shelvesnum;
        }

        public void setShelvesnum(int shelvesnum) {
            this.shelvesnum = shelvesnum;
        }

        public int getProductnum() {
            return productnum;
        }

        public void setProductnum(int productnum) {
            this.productnum = productnum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getProductnames() {
            return productnames;
        }

        public void setProductnames(String productnames) {
            this.productnames = productnames;
        }

        public List<String> getListattachment() {
            return listattachment;
        }

        public void setListattachment(List<String> listattachment) {
            this.listattachment = listattachment;
        }
    }
}
