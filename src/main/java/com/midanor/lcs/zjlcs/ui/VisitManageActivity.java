/*
 * Shows a paged list of visit tasks fetched through Api.getvisittasklist, filtered by a time
 * range, status, type and sort order that the user picks from a four-tab popup. Each filter choice
 * only updates the string fields sent with the request, then calls
 * pull_refresh_view.headerRefreshing(); header refreshes arrive in onHeaderRefresh, which reloads
 * from page one, while load-more appends the next page. searchlist is the shared data behind
 * ListAdapter, and pageindex and isAddAll carry the paging position between calls. Sorting by
 * distance first asks the AMap client for one location fix, and the refresh happens only after
 * that fix comes back in onLocationChanged.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitManagementTask;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.titles.MyPopupWindow;
import com.midanor.lcs.zjlcs.ui.view.titles.MyTitleView;
import com.midanor.lcs.zjlcs.ui.view.titles.PopupWindowItemClickListener;
import com.midanor.lcs.zjlcs.ui.view.titles.TitleCheckItemCallBack;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拜访管理Activity
 */
public class VisitManageActivity extends BaseActivity implements AMapLocationListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Tab strip above the list; the popup built in TitleTab attaches to it and relabels its tabs.
     */
    @ViewInject(R.id.title_selete)
    private MyTitleView title_selete;
    private MyPopupWindow popupWindow;
    /**
     * Initial tab labels; a tab's index is the firstItem value the popup reports, and it matches
     * itemList1 to itemList4 in that order.
     */
    private String[] arrTitle = new String[]{"时间", "状态", "类型", "默认排序"};
    private LoadingDailog loadingDailog;
    @ViewInject(R.id.ll_contacts)
    private LinearLayout ll_contacts;
    @ViewInject(R.id.visitManager_listView)
    private ListView mListView;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pull_refresh_view;
    /**
     * Renders searchlist; the adapter reads the list directly, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    private ListAdapter listAdapter;
    private List<VisitManagementTask> searchlist = new ArrayList<>();
    /**
     * Set once a page comes back with fewer than 10 rows; while true, load-more makes no request,
     * and only a refresh clears it.
     */
    boolean isAddAll;

    private ImageView image_right;
    private List<String> itemList1;
    private List<String> itemList2;
    private List<String> itemList3;
    private List<String> itemList4;

    private ThisPermission permission;
    private String enddate;
    private String startdate;
    /**
     * The time range sent with each request; onCreate replaces both with the intent extras, and
     * chooseTime overwrites them after a successful time pick.
     */
    private String timingstarttime = "";
    private String timingendtime = "";
    private String visitstatus = "-1";   //拜访任务状态，0:未开始，1:进行中 2:已结束 -1 全部
    private String sorttype = "0";   //拜访排序，0:默认排序（默认），1:距离最近，2:开始时间，3:结束时间
    /**
     * Sort direction, always set together with sorttype from the sort tab, to "-1", "0" or "1".
     */
    private String direction = "1";
    private String plantype = "-1";  //拜访任务类型，1:计划拜访，2:临时拜访
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Default coordinates sent with every request; only a successful location fix replaces them.
     */
    private double memberlng = 116.39696404;
    private double memberlat = 39.90723232;
    /**
     * Next page to request; it goes back to 1 on refresh and advances only when a page returns
     * rows.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    /**
     * When true, the screen skips the default "today" range and loads with the dates passed in the
     * intent.
     */
    private boolean isFromRN = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_manage);
        // Injection must come before any @ViewInject field is used, including title_selete in
        // TitleTab and mListView below.
        x.view().inject(this);
        initHeader();
        isFromRN = getIntent().getBooleanExtra("isFromRN", false);
        timingstarttime = getIntent().getStringExtra("startdate");
        timingendtime = getIntent().getStringExtra("enddate");
        // TitleTab has to run before the isFromRN branch, because it creates popupWindow, which
        // that branch uses.
        TitleTab();
        permission = new ThisPermission(this);
        listAdapter = new ListAdapter();
        mListView.setAdapter(listAdapter);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        // Load-more passes isRefresh false, so the next page is appended to searchlist instead of
        // replacing it.
        pull_refresh_view.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false, false);
            }
        });
        // Item 4 of tab 0 is "自定义" in itemList1, so the custom label and highlight match the
        // intent dates, which are used as they are.
        if (isFromRN) {
            title_selete.setTitleNameByTitleIndex("自定义", 0);
            popupWindow.setChangeItemColor(0, 4);
            pull_refresh_view.headerRefreshing();
        } else {
            loadFirstDate();
        }
    }

    /**
     * 首次加载默认时间为今天的数据
     */
    private void loadFirstDate() {
        // No refresh starts here; chooseTime triggers one only from inside the TimeUtil callback.
        chooseTime("今天");
    }

    /**
     * 初始日期等筛选条件设置
     */
    private void TitleTab() {

        // The four item lists must be filled before setTitleList below reads them.
        initTabDate();// 初始化数据
        title_selete.setTitleText(arrTitle);
        title_selete.setOnTitleCheckListener(new TitleCheckItemCallBack() {
            @Override
            public void OnItemClickCallBack(String title, int i) {
                Toast.makeText(appContext, ">>" + title + i, Toast.LENGTH_SHORT).show();
            }
        });

        popupWindow = new MyPopupWindow(this, title_selete);

        // firstItem is the tab index and tabItem the chosen text. The time tab and the distance
        // sort return early because they refresh later by themselves; every other choice falls
        // through to headerRefreshing at the end.
        popupWindow.setTitleList(itemList1, itemList2, itemList3, itemList4).setOnPopupWindowItemClick(new PopupWindowItemClickListener() {

            @Override
            public void OnPopupWindowItemClick(int firstItem, int secondItem, String tabItem) {

                switch (firstItem) {
                    case 0:
                        chooseTime(tabItem);
                        return;
                    case 1:
                        // Status text maps to the server codes given in the visitstatus field
                        // comment; text that matches no case leaves the previous value.
                        switch (tabItem) {
                            case "全部":
                                visitstatus = "-1";
                                break;
                            case "未执行":
                                visitstatus = "0";
                                break;
                            case "执行中":
                                visitstatus = "1";
                                break;
                            case "已结束":
                                visitstatus = "2";
                                break;

                        }
                        break;
                    case 2:
                        // Type is matched by position in itemList3, so index n gives plantype "n";
                        // for example "临时拜访" at index 2 gives "2".
                        if (tabItem.equals(itemList3.get(0))) {
                            plantype = "0";
                        } else if (tabItem.equals(itemList3.get(1))) {
                            plantype = "1";
                        } else if (tabItem.equals(itemList3.get(2))) {
                            plantype = "2";
                        } else if (tabItem.equals(itemList3.get(3))) {
                            plantype = "3";
                        }
                        break;
                    case 3:
                        // Sort is matched by position in itemList4; for example "开始时间从晚到早" at
                        // index 3 gives sorttype "2" and direction "1".
                        if (tabItem.equals(itemList4.get(0))) {
                            sorttype = "0";
                            direction = "-1";
                        } else if (tabItem.equals(itemList4.get(1))) {
                            sorttype = "1";
                            direction = "-1";
                            // No refresh here; onLocationChanged refreshes once the fix has
                            // updated memberlng and memberlat.
                            startMyLocation();
                            return;
                        } else if (tabItem.equals(itemList4.get(2))) {
                            sorttype = "2";
                            direction = "0";
                        } else if (tabItem.equals(itemList4.get(3))) {
                            sorttype = "2";
                            direction = "1";
                        } else if (tabItem.equals(itemList4.get(4))) {
                            sorttype = "3";
                            direction = "0";
                        } else if (tabItem.equals(itemList4.get(5))) {
                            sorttype = "3";
                            direction = "1";
                        }
                        break;
                }
                pull_refresh_view.headerRefreshing();
            }
        });
        // Item 1 of tab 0 is "今天", which matches the range that loadFirstDate requests when the
        // screen opens.
        title_selete.setTitleName("今天", false);
        popupWindow.setChangeItemColor(0, 1);
    }

    /**
     * 开始定位
     * */
    private void startMyLocation() {
        // mLocationOption and mlocationClient are created together in initAMap, so the client is
        // built once, and later calls only start another one-shot fix.
        if (mLocationOption == null) {
            initAMap();
        }
        mlocationClient.startLocation();
    }

    /**
     * 日期筛选
     *
     */
    private void chooseTime(final String title) {
        // TimeUtil turns the title into a start and end string and passes them to the callback.
        TimeUtil.getInstance().getSelectTime(VisitManageActivity.this, title, true, new TimeUtil.TimeCallBack() {
            @Override
            public void callBack(String startTime, String endTime) {
                // A start or end that is only the bare time text is ignored, which keeps the
                // previous range and list.
                if (" 00:00:00".equals(startTime) || " 23:59:59".equals(endTime)) {
                    return;
                } else {
                    timingstarttime = startTime;
                    timingendtime = endTime;
                    // Only the custom pick relabels tab 0 here.
                    if (title.equals("自定义")) {
                        title_selete.setTitleName("自定义", false);
                    }
                    pull_refresh_view.headerRefreshing();
                }

            }
        });
    }

    private void initHeader() {
        setHeaderTitle("拜访管理");
        // The search icon's clicks reach search() through the @Event binding that x.view().inject
        // sets up.
        image_right = (ImageView) this.findViewById(R.id.image_right);
        image_right.setImageResource(R.drawable.img_title_search);
        image_right.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化数据
     */
    private void initTabDate() {
        // Entry order matters: the popup callback matches type and sort by index, and the time
        // texts are passed to TimeUtil as titles.
        itemList1 = new ArrayList<>();
        itemList1.add("全部");
        itemList1.add("今天");
        itemList1.add("昨天");
        itemList1.add("本周");
        itemList1.add("自定义");

        itemList2 = new ArrayList<>();
        itemList2.add("全部");
        itemList2.add("未执行");
        itemList2.add("执行中");
        itemList2.add("已结束");

        itemList3 = new ArrayList<>();
        itemList3.add("全部");
        itemList3.add("计划拜访");
        itemList3.add("临时拜访");
        itemList3.add("协同拜访");

        itemList4 = new ArrayList<>();
        itemList4.add("默认排序");
        itemList4.add("距离最近");
        itemList4.add("开始时间从早到晚");
        itemList4.add("开始时间从晚到早");
        itemList4.add("结束时间从早到晚");
        itemList4.add("结束时间从晚到早");
    }

    @Event(value = R.id.image_right)
    private void search(View view) {
        // Opens the search screen; nothing comes back to this list from it.
        VisitManagementSearchActiviy.toActivity(VisitManageActivity.this, VisitManagementSearchActiviy.class);
    }
    // ================= 请求数据 =================

    /**
     * 请求数据
     *
     * @param isRefresh 为true时从第一页重新加载
     */
    private void loadData(Boolean isUpDate, final boolean isRefresh) {

        // A refresh resets paging and the end flag, but searchlist is cleared only when a
        // successful response arrives, so a failed refresh keeps the old rows.
        if (isRefresh) {
            pageindex = 1;
            isAddAll = false;
        }
        // Once the last page has been seen, load-more just closes its footer and shows the end
        // view without a request.
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            pull_refresh_view.showTheEndView();
            return;
        }
        // Sends the current value of every filter field, so a filter change only takes effect on
        // the next call.
        Api.getvisittasklist(timingstarttime, timingendtime,
                visitstatus, sorttype, direction, plantype,
                memberlng, memberlat, pageindex, pagesize, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // Both indicators are stopped, because either a header refresh or a
                        // load-more may have started this request.
                        pull_refresh_view.onHeaderRefreshComplete();
                        pull_refresh_view.onLoadMoreComplete();
                        try {
                            if (!TextUtils.isEmpty(object.toString())) {
                                String result = object.getString("result");
                                // For result "107" the server's descr is shown, then the user is
                                // sent to login.
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(VisitManageActivity.this, object.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(VisitManageActivity.this);
                                } else if (result.equals("0")) {
                                    List<VisitManagementTask> list = MyJsonUtils.jsonToListClass(object.getString("visittasklist"), VisitManagementTask.class);
                                    // Clearing before the add means page one replaces the list
                                    // instead of being appended to it.
                                    if (isRefresh) {
                                        searchlist.clear();
                                    }
                                    // For example, page 1 with 10 rows moves pageindex to 2; page
                                    // 2 with 4 rows moves it to 3 and, through the check below,
                                    // sets isAddAll.
                                    if (list.size() > 0) {
                                        pageindex++;
                                        searchlist.addAll(list);
                                    }
                                    // 10 matches pagesize, so a short page marks the end of the
                                    // data.
                                    if (list.size() < 10) {
                                        pull_refresh_view.showTheEndView();
                                        isAddAll = true;
                                    }
                                } else {
                                    ToastUtil.showMessage(VisitManageActivity.this, object.getString("descr"));
                                }
                            }
                        } catch (Exception e) {
                            pull_refresh_view.onHeaderRefreshComplete();
                            e.printStackTrace();
                        } finally {
                            // The empty view depends on the whole accumulated list, not on the
                            // page just received.
                            if (searchlist.size() == 0) {
                                pull_refresh_view.showNoDataView();
                            } else {
                                pull_refresh_view.dismissNoDataView();
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Paging state is untouched, so the next attempt asks for the same page.
                        pull_refresh_view.onHeaderRefreshComplete();
                        pull_refresh_view.onLoadMoreComplete();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 高德地图Callback
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored and leaves the coordinates unchanged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                // The coordinates are stored before the refresh, so the distance-sorted request
                // sends the new position.
                memberlng = aMapLocation.getLongitude();
                memberlat = aMapLocation.getLatitude();
                pull_refresh_view.headerRefreshing();
            } else if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {//定位失败
                // For codes 12 or 13 the app details screen is opened through ThisPermission; no
                // refresh follows, so the list keeps its previous order.
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            } else {
                // Any other error code is logged and a toast asks for the address to be entered
                // manually; no refresh follows.
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                ToastUtil.showMessage(VisitManageActivity.this, "定位失败，请手动填写地址！");
            }
        }
    }

    /**
     * 地图定位
     */
    private void initAMap() {
        // The null guard keeps a single client with this activity as its listener.
        if (null == mlocationClient) {
            mlocationClient = new AMapLocationClient(this);//初始化定位 // 高德地图
            mLocationOption = new AMapLocationClientOption();//初始化定位参数
            mlocationClient.setLocationListener(this);//设置定位回调监听
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setOnceLocation(true);//获取一次定位结果，默认为false
            mLocationOption.setLocationCacheEnable(true);//是否开启缓存
            mlocationClient.setLocationOption(mLocationOption);//设置定位参数
        }
    }

    /**
     * Binds one searchlist row per position; getCount follows the list size directly.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchlist.size();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;
            // Inflates and looks up the row views once, then keeps them in the tag; recycled rows
            // keep their old visibility and colors, so everything that varies is set again below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VisitManageActivity.this).inflate(
                        R.layout.listview_visitmanagement_item, null);
                holder.tv_terminalname = (TextView) convertView.findViewById(R.id.tv_terminalname);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
                holder.tv_planname = (TextView) convertView.findViewById(R.id.tv_planname);
                holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
                holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
                holder.tv_foundername = (TextView) convertView.findViewById(R.id.tv_foundername);
                holder.tv_founderphone = (TextView) convertView.findViewById(R.id.tv_founderphone);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.btnsignout = (Button) convertView.findViewById(R.id.btnsignout);
                holder.iv_notsignout = (ImageView) convertView.findViewById(R.id.iv_notsignout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_terminalname.setText(searchlist.get(position).getStorename());
            TimeDistance timeDistance = new TimeDistance(searchlist.get(position).getPlancreatetime());
            String distancetime = timeDistance.getTimeDistanceString();
            // With the distance sort the row shows the formatted distance in blue; otherwise it
            // shows TimeDistance's text for the plan creation time.
            if ("1".equals(sorttype)) {
                holder.tv_createtime.setText(ZjUtils.getFormatDistance(searchlist.get(position).getDistance()));
                holder.tv_createtime.setTextColor(getResources().getColor(R.color.font_blue));
            } else {
                holder.tv_createtime.setText(distancetime);
                holder.tv_createtime.setTextColor(getResources().getColor(R.color.v_black_button));
            }
            holder.tv_starttime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getTimingstarttime(), 4) + " 开始");
            // Type 2 hides the plan name and end time. Every other type shows them again, in case
            // a recycled row had hidden them, and uses the plan icon for 1 and the coordination
            // icon for anything else.
            if (searchlist.get(position).getPlantype() == 2) {//临时拜访
                holder.iv_type.setImageResource(R.drawable.v2_temporary);
                holder.tv_planname.setVisibility(View.GONE);
                holder.tv_endtime.setVisibility(View.GONE);
            } else {
                if (searchlist.get(position).getPlantype() == 1) {
                    holder.iv_type.setImageResource(R.drawable.v2_plan);
                } else {
                    holder.iv_type.setImageResource(R.drawable.v2_coordination);
                }
                holder.tv_starttime.setVisibility(View.VISIBLE);
                holder.tv_planname.setVisibility(View.VISIBLE);
                holder.tv_endtime.setVisibility(View.VISIBLE);
                holder.tv_planname.setText(searchlist.get(position).getPlanname());
                holder.tv_endtime.setText(ZjUtils.getFormateDateByType(searchlist.get(position).getTimingendtime(), 4) + " 结束");
            }
            holder.tv_foundername.setText(searchlist.get(position).getPlancreator());
            holder.tv_founderphone.setText(searchlist.get(position).getPlancreatephone());
            holder.tv_state.setText(searchlist.get(position).getVisitstatusdescr());
            // Both markers are hidden first, then the switch shows the sign-out button for status
            // 1, or the red dot for status 2 while waitingsignoff is true.
            holder.btnsignout.setVisibility(View.GONE);
            holder.iv_notsignout.setVisibility(View.GONE);
            //拜访任务状态 0:未开始，1:进行中 ，2:已结束
            switch (searchlist.get(position).getVisitstatus()) {
                case 0:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_black_content));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_notbegain);
                    break;
                case 1:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_notcomplete);
                    //展示直接签退按钮
                    holder.btnsignout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.tv_state.setTextColor(getResources().getColor(R.color.v_green));
                    setDrawableLeft(holder.tv_state, R.drawable.v2_state_completed);
                    //未签退，展示未签红点
                    if (searchlist.get(position).isWaitingsignoff()) {
                        holder.iv_notsignout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Listeners are attached again on every bind so that they capture this row's position;
            // searchlist is read at click time.
            holder.btnsignout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(VisitManageActivity.this, StoreVisitStepActivity.class);
                    intent.putExtra("storeid", searchlist.get(position).getStoreid());
                    intent.putExtra("storevisitid", searchlist.get(position).getStorevisitid());
                    intent.putExtra("visittaskid", searchlist.get(position).getVisittaskid());
                    intent.putExtra("storename", searchlist.get(position).getStorename());
                    // Feature 0, 1 and 4 become storedetail 1, 2 and 3; any other feature sends no
                    // storedetail extra.
                    if (searchlist.get(position).getFeature() == 0) {
                        intent.putExtra("storedetail", 1);
                    } else if (searchlist.get(position).getFeature() == 1) {
                        intent.putExtra("storedetail", 2);
                    } else if (searchlist.get(position).getFeature() == 4) {
                        intent.putExtra("storedetail", 3);
                    }
                    startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the row opens the detail screen with the task, timing and visit
                    // ids and the plan type.
                    Intent intent = new Intent(VisitManageActivity.this, StoreVisitDetailsActivtiy.class);
                    intent.putExtra("taskid", searchlist.get(position).getVisittaskid());
                    intent.putExtra("timingid", searchlist.get(position).getTimingid());
                    intent.putExtra("storevisitid", searchlist.get(position).getStorevisitid());
                    intent.putExtra("plantype", searchlist.get(position).getPlantype());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private void setDrawableLeft(TextView tv, int id) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * Caches a row's view lookups so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView tv_terminalname;
            private ImageView iv_type;
            private TextView tv_createtime;
            private TextView tv_planname;
            private TextView tv_starttime;
            private TextView tv_endtime;
            private TextView tv_foundername;
            private TextView tv_founderphone;
            private TextView tv_state;
            private Button btnsignout;
            private ImageView iv_notsignout;
        }

    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Every header refresh reloads from page one with the current filters.
        loadData(false, true);
    }


}
