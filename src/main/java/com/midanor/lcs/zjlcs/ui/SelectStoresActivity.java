/*
 * Lets the user pick one or several stores from a paged, server-filtered list and hands the picks
 * back to the calling screen through setResult. Filters come from three dropdown popups (area or
 * distance, type, sort order) and a right-hand drawer (affiliation, level, visit and purchase
 * frequency). Each choice writes shared fields such as cityid, distance, includegroup, sortType,
 * agent and levelids, then calls pull_toRefersh.headerRefreshing, which leads to onHeaderRefresh
 * and loadStoreData. loadStoreData sends those fields and the last location fix to
 * Api.getmemberstorelist, rebuilds storeList and re-ticks rows whose storeid is in selectStore.
 * selectStore carries the selection across pages and filters, and beSure reconciles it with
 * storeList before returning it.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.Area;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own AMap location listener and header-refresh listener, so a successful fix and
 * every header refresh both end in loadStoreData.
 */
public class SelectStoresActivity extends BaseActivity implements AMapLocationListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.pull_toRefersh)
    private PullToRefreshView pull_toRefersh;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.listView)
    private ListView mListView;
    private ListAdapter listAdapter;
    @ViewInject(R.id.tv_store_area)
    private TextView tv_store_area;
    @ViewInject(R.id.tv_store_type)
    private TextView tv_store_type;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_store_screen)
    private TextView tv_store_screen;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    private PopupWindow popupArea;
    private PopupWindow popupType;
    private PopupWindow popupName;
    private View viewArea;
    private View viewType;
    private View viewName;
    private AreaAdapter adapterProvince;
    private AreaAdapter adapterCity;
    private AreaAdapter adapterDistrict;
    private ListView lv_province;
    private ListView lv_city;
    private ListView lv_district;
    private Area selectedProvince;
    private Area selectedCity;
    private Area selectedDistrict;
    private SelectListAdapter adapterType;
    private SelectListAdapter adapterName;
    private ZjBaseSelectBean selectedType;
    private ZjBaseSelectBean selectedName;
    /**
     * Member whose stores are listed; read from the Intent with 0 when absent, and sent unchanged
     * with every page request.
     */
    private int Memberid;
    /**
     * Running selection across all pages and filters; entries are matched to storeList rows by
     * storeid rather than by reference.
     */
    public ArrayList<ZjStoreSelectBean> selectStore;
    LoadingDailog loadingDailog;
    /**
     * Must be present in the Intent, because init calls equals on it.
     */
    public String isFrom;
    /**
     * When true, tapping a row returns at once with that one store; when false, rows toggle and
     * the header button shows the running count.
     */
    public boolean isSingleSelect;

    /**
     * Rows currently loaded for the active filters; cleared on refresh and appended to on
     * load-more.
     */
    public ArrayList<ZjStoreSelectBean> storeList;

    /**
     * Set once a page comes back with fewer than ten rows; load-more then stops without a request
     * until the next refresh clears it.
     */
    private boolean isAddAll;
    private boolean isRefershing;
    /**
     * Province id looked up from the location fix; the city column of the area popup is loaded for
     * it.
     */
    private int currentProviceId;
    /**
     * Non-null only while the right column of the area popup shows distance choices instead of
     * districts; the district click handler uses this to tell which kind of row was tapped.
     */
    private ArrayList<Area> distanceList;
    private Area selectedDistance;

    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawer_layout;
    @ViewInject(R.id.gv_affiliation)
    private MyGridView gv_affiliation;
    private List<ZjBaseSelectBean> affiliationList = new ArrayList<>();
    GridViewAdapter affiliationAdapter;

    @ViewInject(R.id.gv_level)
    private MyGridView gv_level;
    private List<ZjBaseSelectBean> levelList = new ArrayList<>();
    GridViewAdapter levelAdapter;

    @ViewInject(R.id.draw_visit_title)
    private TextView draw_visit_title;
    @ViewInject(R.id.gv_day_visit)
    private MyGridView gv_day_visit;
    private List<ZjBaseSelectBean> visitList = new ArrayList<>();
    GridViewAdapter visitAdapter;
    /**
     * Each entry is a "min,max" pair for the visit option at the same index in visitList, parsed
     * in drawerClick; "11," + 0 concatenates to "11,0", so the last option yields min 11 and max
     * 0.
     */
    private String[] arrVisit = {"0,0","1,3","4,7","8,11","11," + 0};

    @ViewInject(R.id.draw_buy_title)
    private TextView draw_buy_title;
    @ViewInject(R.id.gv_day_buy)
    private MyGridView gv_day_buy;
    private List<ZjBaseSelectBean> buyList = new ArrayList<>();
    GridViewAdapter buyAdapter;
    /**
     * Parallel to buyList in the same way: index 2, "3-5次", yields minordernum 3 and maxordernum
     * 5.
     */
    private String[] arrBuy = {"0,0","1,2","3,5","6,8","8," + 0};

    /**
     * Area filters sent with each request; loadCityDate zeroes all four before setting either a
     * distance in metres or city and district ids.
     */
    private int proviceId;
    private int cityid;
    private int districtid;
    private int distance;
    private int pagesize = 10;
    /**
     * 1-based page number, reset to 1 on refresh and advanced only after a non-empty page.
     */
    private int pageindex = 1;
    private String storename = "";
    private int sortType = 1;
    /**
     * Affiliation code set in drawerClick: 1 own stores only, 2 sub-departments only, 3 both, 0
     * neither.
     */
    private int agent = 1;
    private List<Integer> levelids = new ArrayList<>();
    /**
     * These four hold -1 whenever no visit or purchase range is ticked.
     */
    private int minsalevisit = -1;
    private int maxsalevisit = -1;
    private int minordernum = -1;
    private int maxordernum = -1;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * True after the latest fix succeeded; the area tab refuses to open until then.
     */
    private boolean isLocation;
    private ThisPermission permission;
    List<ZjBaseSelectBean> operationList = new ArrayList<>();
    /**
     * Fallback coordinates sent until onLocationChanged stores a real fix.
     */
    private double longitude = 116.39696404;
    private double latitude = 39.90723232;

    /**
     * Decides whether getAreaDataAndUpdate inserts the "附近" row into a list other than the city
     * column.
     */
    private boolean isCityDate = true;
    /**
     * Type filter from the type popup: 0 for "全部", 1 for "终端门店".
     */
    private int includegroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_stores);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Fills every @ViewInject field; it has to run before init, which writes to txt_right and
        // edit_search.
        x.view().inject(this);
        setHeaderTitle("选择拜访终端");
        setHeaderRightBule("完成");
        init();
        pull_toRefersh.setOnHeaderRefreshListener(this);

        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//右侧drawer只能通过代码打开
        // Drawer grids are built before the popups; getLevelDate may start a network request here.
        setDrawerDate();

        // The popups must exist before startMyLocation, since a successful fix calls
        // getAreaDataAndUpdate with adapterCity and then refreshes the list.
        addPopupArea();
        addPopupType();
        addPopupName();

        addPopupWindowDate();
        listAdapter = new ListAdapter();
        mListView.setAdapter(listAdapter);
        // Load-more asks for the next page; passing isRefresh false keeps pageindex and the rows
        // already in storeList.
        pull_toRefersh.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStoreData(false, false);
            }
        });

        // Nothing here loads the list directly; the first load is the header refresh started by a
        // successful fix in onLocationChanged, a filter choice or a search edit.
        startMyLocation();
        permission = new ThisPermission(this);
    }

    private void init() {
        isFrom = getIntent().getStringExtra("isFrom");
        isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
        Memberid = getIntent().getIntExtra("Memberid", 0);
        storeList = new ArrayList<>();
        if (isFrom.equals("CreateVisitPlanActivity")) {
            // Only a caller identified as CreateVisitPlanActivity supplies a prior selection;
            // every other caller starts with an empty one.
            selectStore = (ArrayList) getIntent().getSerializableExtra("selectStore");
        }
        for (int i = 0; i < storeList.size(); i++) {
            storeList.get(i).setIschecked(false);
        }
        // Incoming stores are marked checked so they count as selected; matching rows in later
        // pages are ticked by storeid in loadStoreData.
        if (selectStore == null) {
            selectStore = new ArrayList<>();
        } else {
            for (int i = 0; i < selectStore.size(); i++) {
                selectStore.get(i).setIschecked(true);
            }
        }
        // The count label is shown only in multi-select mode; the row click handler keeps it
        // current.
        if (!isSingleSelect) {
            txt_right.setText("完成(" + selectStore.size() + ")");
        }
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit stores the trimmed text and starts a header refresh, so every
                // keystroke sends a new first-page request.
                storename = editable.toString().trim();
                pull_toRefersh.headerRefreshing();
            }
        });
    }

    /**
     * Fills the four drawer grids. Affiliation and level grids allow several picks; visit and
     * purchase grids are single-pick (the true flag), so at most one range of each is ticked. The
     * first affiliation option starts ticked to match the initial agent value of 1.
     */
    private void setDrawerDate() {
        //隶属于：
        affiliationList.add(new ZjBaseSelectBean(1, "我自己的", true));
        affiliationList.add(new ZjBaseSelectBean(2, "下级部门的",false));
        affiliationAdapter = new GridViewAdapter(affiliationList, false);
        gv_affiliation.setAdapter(affiliationAdapter);

        // On a cache hit levelList is filled before the adapter below is built; on a miss the
        // network callback fills it later and notifies levelAdapter, which exists by then.
        getLevelDate();
        levelAdapter = new GridViewAdapter(levelList, false);
        gv_level.setAdapter(levelAdapter);

        visitList.add(new ZjBaseSelectBean(1, "0次", false));
        visitList.add(new ZjBaseSelectBean(2, "1-3次", false));
        visitList.add(new ZjBaseSelectBean(3, "4-7次", false));
        visitList.add(new ZjBaseSelectBean(4, "8-11次", false));
        visitList.add(new ZjBaseSelectBean(5, "11次以上", false));
        visitAdapter = new GridViewAdapter(visitList,true);
        gv_day_visit.setAdapter(visitAdapter);

        buyList.add(new ZjBaseSelectBean(1, "0次", false));
        buyList.add(new ZjBaseSelectBean(2, "1-2次", false));
        buyList.add(new ZjBaseSelectBean(1, "3-5次", false));
        buyList.add(new ZjBaseSelectBean(1, "6-8次", false));
        buyList.add(new ZjBaseSelectBean(1, "8次以上", false));
        buyAdapter = new GridViewAdapter(buyList,true);
        gv_day_buy.setAdapter(buyAdapter);
    }

    /**
     * Fills operationList with two fixed entries, ids 1 and 2.
     */
    private void addPopupWindowDate() {
        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
        zjBaseSelectBean.setId(1);
        zjBaseSelectBean.setName("新增终端客户");
        operationList.add(zjBaseSelectBean);

        ZjBaseSelectBean zjBaseSelectBean2 = new ZjBaseSelectBean();
        zjBaseSelectBean2.setId(2);
        zjBaseSelectBean2.setName("新增团购客户");
        operationList.add(zjBaseSelectBean2);


    }

    private void getLevelDate() {
        // Reads the bean stored under "cache_common", the same key loadCommonData writes after a
        // successful fetch.
        ZjCommonInfoBean zjCommonInfoBean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (zjCommonInfoBean == null) {
            loadCommonData();
        } else {
            setCommonDate(zjCommonInfoBean);
        }
    }

    /**
     * 点击更多
     *
     * @param v
     */
    @Event(value = R.id.tv_store_screen)
    private void search(View v) {
        // Switching to LOCKED_OPEN stops the drawer being swiped shut, so it closes only through
        // the OK and cancel buttons handled in drawerClick.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        drawer_layout.openDrawer(Gravity.RIGHT);
    }

    @Event(value = {R.id.text_reset, R.id.text_ok, R.id.text_cancel})
    private void drawerClick(View v) {
        switch (v.getId()) {
            // Reset restores the fields and grid ticks to the starting state (own stores only,
            // nothing else ticked) but neither reloads nor closes the drawer.
            case R.id.text_reset:
                agent = 1;
                levelids.clear();
                minsalevisit = -1;
                maxsalevisit = -1;
                minordernum = -1;
                maxordernum = -1;
                for (int i = 0; i < affiliationList.size(); i++) {
                    if (i == 0){
                        affiliationList.get(i).setIschecked(true);
                    }else{
                        affiliationList.get(i).setIschecked(false);
                    }
                }
                for (int i = 0; i < levelList.size(); i++) {
                    levelList.get(i).setIschecked(false);
                }
                for (int i = 0; i < visitList.size(); i++) {
                    visitList.get(i).setIschecked(false);
                }
                for (int i = 0; i < buyList.size(); i++) {
                    buyList.get(i).setIschecked(false);
                }
                affiliationAdapter.notifyDataSetChanged();
                levelAdapter.notifyDataSetChanged();
                visitAdapter.notifyDataSetChanged();
                buyAdapter.notifyDataSetChanged();
                setTvBlue(tv_store_screen);
                break;
            // OK rebuilds every drawer filter from the current tick states of the grids, then
            // reloads page 1.
            case R.id.text_ok:
                drawer_layout.closeDrawers();
                agent = 0;
                minsalevisit = -1;
                maxsalevisit = -1;
                minordernum = -1;
                maxordernum = -1;

                // Agent from the two affiliation options: only the first ticked gives 1, only the
                // second 2, both 3; neither leaves the 0 set above.
                if (affiliationList.get(0).ischecked() && !affiliationList.get(1).ischecked()){
                    agent = 1;
                }
                if (!affiliationList.get(0).ischecked() && affiliationList.get(1).ischecked()){
                    agent = 2;
                }
                if (affiliationList.get(0).ischecked() && affiliationList.get(1).ischecked()){
                    agent = 3;
                }

                // Collects the ids of every ticked level, in list order.
                levelids.clear();
                for (int i = 0; i < levelList.size(); i++) {
                    if (levelList.get(i).ischecked()){
                        levelids.add(levelList.get(i).getId());
                    }
                }
                for (int i = 0; i < visitList.size(); i++) {
                    if (visitList.get(i).ischecked()){
                        // The ticked index picks a "min,max" pair: ticking "4-7次", index 2, gives
                        // minsalevisit 4 and maxsalevisit 7.
                        minsalevisit = Integer.valueOf(arrVisit[i].split(",")[0]);
                        maxsalevisit = Integer.valueOf(arrVisit[i].split(",")[1]);
                    }
                }

                for (int i = 0; i < buyList.size(); i++) {
                    if (buyList.get(i).ischecked()){
                        minordernum = Integer.valueOf(arrBuy[i].split(",")[0]);
                        maxordernum = Integer.valueOf(arrBuy[i].split(",")[1]);
                    }
                }
                pull_toRefersh.headerRefreshing();
                // The drawer button turns grey when no affiliation is ticked or every value equals
                // its default (agent 1, no level, no frequency bounds), and is highlighted
                // otherwise.
                if (agent == 0 || (agent == 1 && levelids.size() == 0 && minsalevisit == -1 &&
                        maxsalevisit == -1 && minordernum == -1 && maxordernum == -1)    ){
                    setTvGray(tv_store_screen);
                }else {
                    setTvBlue(tv_store_screen);
                }
                break;
            // Cancel only closes the drawer; ticks changed in the grids stay and are read at the
            // next OK.
            case R.id.text_cancel:
                drawer_layout.closeDrawers();
                break;
            default:
                break;
        }
    }

    @Event(value = {R.id.tv_store_area})
    private void checkArea(View v) {
        // The city list in the area popup depends on the province from a fix, so the popup opens
        // only after a successful one.
        if (isLocation){
            setButtonBlue(tv_store_area, popupArea);
        }else{
            ToastUtil.showMessage(this,"定位失败，请先定位！");
        }
    }

    @Event(value = {R.id.tv_store_type})
    private void checkType(View v) {
        setButtonBlue(tv_store_type, popupType);
    }

    @Event(value = {R.id.tv_store_name})
    private void checkName(View v) {
        setButtonBlue(tv_store_name, popupName);
    }


    /**
     * Highlights the tab with the purple colour and arrow icon, then opens its popup just below
     * it; each popup's dismiss listener calls setButtonGray to undo the styling.
     */
    private void setButtonBlue(TextView tv, PopupWindow popup) {
        tv.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable dr = getResources().getDrawable(R.drawable.img_little_down);
        // setCompoundDrawables draws a drawable only within bounds already set, so the bounds are
        // set to its intrinsic size first.
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, dr, null);

        showAsDropDowns(popup, tv, 0, 2);
    }

    /**
     * On Android N and later the popup height is set to the distance from the anchor's visible
     * bottom edge to the bottom of the display, plus 3 pixels; for example a 1920-pixel display
     * with the anchor's bottom at 400 gives 1523. Older versions keep the height given when the
     * popup was built.
     */
    public void showAsDropDowns(PopupWindow popup, View anchor, int offsetX, int offsetY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom + 3;
            popup.setHeight(height);
            popup.showAsDropDown(anchor, offsetX, offsetY);
        } else {
            popup.showAsDropDown(anchor, offsetX, offsetY);
        }
    }

    /**
     * Reverse of setButtonBlue without showing anything; called from each popup's dismiss
     * listener.
     */
    private void setButtonGray(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable dr = getResources().getDrawable(R.drawable.img_little_normal);
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, dr, null);
    }

    /**
     * Filter-icon styling for the drawer button, marking that drawer filters are active; setTvGray
     * below marks the inactive state.
     */
    private void setTvBlue(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable dr = getResources().getDrawable(R.drawable.img_fillter_purple);
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, dr, null);
    }

    private void setTvGray(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable dr = getResources().getDrawable(R.drawable.img_fillter_grey);
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, dr, null);
    }

    //定位
    private void initAMap() {
        // The client is created once and reused; each call starts one high-accuracy, one-shot fix
        // that is delivered to onLocationChanged.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

        }
        mlocationClient.startLocation();//启动定位

    }

    private void startMyLocation() {
        // Without location permission nothing starts and no callback arrives, so isLocation stays
        // false and choosing distance sorting does not reload the list.
        if (ZjUtils.judgeHasLocationPermission(this)) { // 判断是否有定位权限
            initAMap();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is the success path; codes 12 and 13 send the user towards settings
            // through ThisPermission, and any other code only shows a toast.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();
                // 获取经度
                if (!TextUtils.isEmpty(aMapLocation.getLongitude() + "")) {
                    longitude = aMapLocation.getLongitude();
                }
                // 获取纬度
                if (!TextUtils.isEmpty(aMapLocation.getLatitude() + "")) {
                    latitude = aMapLocation.getLatitude();
                }

                isLocation = true;
                if (!StringUtils.isEmpty(aMapLocation.getProvince())) {
                    // The province name is turned into an id through AreaDataBaseHelper, and the
                    // city column is reloaded for it so the area popup lists that province's
                    // cities.
                    currentProviceId = Integer.valueOf(AreaDataBaseHelper.findcityid(null, aMapLocation.getProvince()));
                    getAreaDataAndUpdate(currentProviceId, adapterCity);
                }
                // Reloading here makes the first list load, and the reload after choosing distance
                // sorting, use the new coordinates.
                pull_toRefersh.headerRefreshing();
            } else if (aMapLocation.getErrorCode() == 12) {
                isLocation = false;
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            } else if (aMapLocation.getErrorCode() == 13) {
                isLocation = false;
                if (permission.initGPS()) {
                    permission.openAppDetails();
                }
            } else {
                isLocation = false;
                ToastUtil.showMessage(this, "定位失败，可能信号不是很稳定！");
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Every header refresh, whether pulled by the user or started by headerRefreshing, reloads
        // page 1 with the current filter fields.
        loadStoreData(false, true);
    }

    private void serlect() {
        for (int i = 0; i < selectStore.size(); i++) {
            for (int j = 0; j < storeList.size(); j++) {
            }
        }
    }

    private void loadStoreData(boolean clear, final boolean isRefresh) {
        // A refresh starts again at page 1 and re-enables load-more; a load-more after the last
        // page returns here without a request.
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        if (isAddAll) {
            pull_toRefersh.onLoadMoreComplete();
            return;
        }
        // Ticked level ids are sent as a JSON array.
        JSONArray array = new JSONArray();
        for (int i = 0; i<levelids.size(); i++){
            array.put(levelids.get(i));
        }


        Log.v("LOgetmemberstorelist","Memberid: " + Memberid +"  storename: "+storename +
                "  agent: " + agent +"   proviceId: "+ proviceId +"  cityid: "+ cityid +
                "   districtid: "+ districtid +"   distance: "+ distance + "   array: "+ array +
                "  sortType: "+ sortType +"   includegroup: "+ 1 +"   minsalevisit: "+ minsalevisit +
                "   maxsalevisit: "+ maxsalevisit +"   minordernum: "+ minordernum +"   maxordernum: "+ maxordernum +
                "   longitude: "+ longitude +"   latitude: "+ latitude +"   pagesize: "+ pagesize +"   pageindex: "+ pageindex);

        Api.getmemberstorelist(Memberid, storename, agent, proviceId, cityid, districtid, distance, array, sortType, includegroup, false, minsalevisit, maxsalevisit, minordernum,
                maxordernum, longitude, latitude, 0, pagesize, pageindex, appContext
                , new Response
                        .Listener<JSONObject>
                        () {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both spinners are stopped because either a header refresh or a load-more
                        // may have started this request.
                        pull_toRefersh.onHeaderRefreshComplete();
                        pull_toRefersh.onLoadMoreComplete();
                        isRefershing = false;
                        try {
                            if (!TextUtils.isEmpty(response.toString())) {
                                String result = response.getString("result");
                                Log.v("LOgetmemberstorelist",">>>>>>"+result);
                                // Result "107" shows the server message and leaves through
                                // ZjUtils.ExitAndtoLogin; any other result except "0" only shows
                                // the message and keeps the current rows.
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(SelectStoresActivity.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(SelectStoresActivity.this);
                                } else if (!result.equals("0")) {
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                } else {
                                    List<ZjStoreSelectBean> zjStoreSelectBeen = MyJsonUtils.jsonToListClass(response.getString("memberstorelist"), ZjStoreSelectBean.class);
                                    // Clearing only after a good response keeps the old rows on
                                    // screen while a refresh is pending or when it fails.
                                    if (isRefresh) {
                                        storeList.clear();
                                    }
                                    if (zjStoreSelectBeen.size() > 0) {
                                        storeList.addAll(zjStoreSelectBeen);
                                        pageindex++;
                                    }
                                    // A page shorter than 10 marks the end: a refresh returning 7
                                    // rows sets isAddAll and shows the end view, and the next
                                    // load-more returns at once.
                                    if (zjStoreSelectBeen.size() < 10) {
                                        pull_toRefersh.showTheEndView();
                                        isAddAll = true;
                                    }
                                    // Ticks are restored by storeid, so stores chosen earlier,
                                    // including those passed in by the caller, stay ticked after
                                    // paging or a filter change.
                                    for (int i = 0; i < selectStore.size(); i++) {
                                        for (int k = 0; k < storeList.size(); k++) {
                                            if (selectStore.get(i).getStoreid() == storeList.get(k).getStoreid()) {
                                                storeList.get(k).setIschecked(true);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            pull_toRefersh.onHeaderRefreshComplete();
                            isRefershing = false;
                            ToastUtil.showMessage(appContext, "获取信息失败");
                        } finally {
                            // The finally block runs after success, error results and parse
                            // failures alike, so the no-data view and the adapter always reflect
                            // storeList.
                            if (storeList.size() == 0) {
                                pull_toRefersh.showNoDataView("没有相关客户");
                            } else {
                                pull_toRefersh.dismissNoDataView();
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure stops the spinners but leaves storeList, pageindex and
                // isAddAll unchanged, so the next load asks for the same page again.
                pull_toRefersh.onHeaderRefreshComplete();
                pull_toRefersh.onLoadMoreComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * Reconciles selectStore with the loaded rows before returning: each entry whose storeid
     * matches a loaded row is dropped, walking backwards so a removal does not shift entries still
     * to be checked, then each ticked loaded row is added. Selections outside the loaded rows
     * survive. Example: selectStore {A,B} with loaded rows A unticked and C ticked gives {B,C}.
     */
    @Event(value = {R.id.txt_right})
    private void beSure(View v) {
        for (int i = selectStore.size() - 1; i >= 0; i--) {
            for (int j = 0; j < storeList.size(); j++) {
                if (selectStore.get(i).getStoreid() == storeList.get(j).getStoreid()) {
                    selectStore.remove(i);
                    break;
                }
            }
        }
        for (int i = 0; i < storeList.size(); i++) {
            if (storeList.get(i).ischecked()) {
                selectStore.add(storeList.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectStore", selectStore);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Counts ticked rows among the loaded stores only, not entries of selectStore outside
     * storeList.
     */
    private int checkedPersonSum() {
        int sum = 0;
        for (int j = 0; j < storeList.size(); j++) {
            if (storeList.get(j).ischecked()) {
                sum ++;
            }
        }
        return sum;
    }

    /**
     * Builds the two-column area popup: the left list holds the cities of currentProviceId plus
     * the "全部区域" and "附近" rows, and the right list holds either the districts of the chosen city
     * or fixed distance choices.
     */
    private void addPopupArea() {
        viewArea = LayoutInflater.from(this).inflate(R.layout.popup_select_area_menu, null);
        lv_city = (ListView) viewArea.findViewById(R.id.lv_city);
        lv_district = (ListView) viewArea.findViewById(R.id.lv_district);

        // A tap on the popup's root layout closes it.
        viewArea.findViewById(R.id.popup_area_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupArea.dismiss();
            }
        });

        popupArea = new PopupWindow(viewArea, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // On every dismissal the tab returns to grey and its label is recomputed from the current
        // selection.
        popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setButtonGray(tv_store_area);
                setPopupAreaDismiss();
            }
        });
        // The background drawable together with outside-touchable lets a tap outside the content
        // dismiss the popup.
        popupArea.setOutsideTouchable(true);
        popupArea.setBackgroundDrawable(new ColorDrawable());
        adapterCity = new AreaAdapter(new ArrayList<Area>());
        adapterDistrict = new AreaAdapter(new ArrayList<Area>());
        lv_city.setAdapter(adapterCity);
        lv_district.setAdapter(adapterDistrict);

        // currentProviceId is still 0 at this point; onLocationChanged reloads this column once a
        // province is known.
        getAreaDataAndUpdate(currentProviceId, adapterCity);

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city clears any district or distance choice and leaves distance mode.
                selectedCity = adapterCity.getItem(position);
                adapterCity.setSelectedArea(selectedCity);
                selectedDistrict = null;
                selectedDistance = null;
                distanceList = null;
                // Cleared before any district list is built so that list gets no "附近" row.
                isCityDate = false;
                adapterDistrict.setSelectedArea(null);
                // Position 0 is "全部区域": the city filter is cleared, the list reloaded and the
                // popup closed.
                if (position == 0) {
                    getAreaDataAndUpdate(Integer.valueOf(selectedCity.getCityId()), adapterDistrict);
                    selectedCity = null;
                    isCityDate = false;
                    loadCityDate();
                    popupArea.dismiss();
                } else if (position == 1) {
                    selectedCity = null;
                    adapterDistrict.setAndUpdate(setDistain());
                } else {
                    // Any other city reloads the list filtered by that city at once, then shows
                    // its districts in the right column.
                    loadCityDate();
                    getAreaDataAndUpdate(Integer.valueOf(selectedCity.getCityId()), adapterDistrict);
                }
            }
        });
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDistrict = adapterDistrict.getItem(position);
                adapterDistrict.setSelectedArea(selectedDistrict);
                isCityDate = true;

                // A non-null distanceList means the right column holds distances, so the tap picks
                // a distance and clears any district.
                if (distanceList != null) {
                    selectedDistrict = null;
                    selectedDistance = adapterDistrict.getItem(position);
                    adapterDistrict.setSelectedArea(selectedDistance);
                } else {
                    selectedDistance = null;
                    if (position == 0) {
                        selectedDistrict = null;
                        popupArea.dismiss();
                    }
                    selectedDistrict = adapterDistrict.getItem(position);
                    adapterDistrict.setSelectedArea(selectedDistrict);
                }
                // Any tap in the right column reloads with the new area fields and closes the
                // popup.
                loadCityDate();
                popupArea.dismiss();
            }
        });


    }

    /**
     * Reuses one list while distance mode lasts; the ids 4001 to 4004 are the keys loadCityDate
     * maps to metres.
     */
    private ArrayList<Area> setDistain() {
        if (distanceList == null) {
            distanceList = new ArrayList<>();
        } else {
            distanceList.clear();
        }
        distanceList.add(new Area("4001", "500m", ""));
        distanceList.add(new Area("4002", "1km", ""));
        distanceList.add(new Area("4003", "2km", ""));
        distanceList.add(new Area("4004", "5km", ""));
        return distanceList;
    }

    /**
     * Turns the popup choices into request fields. A chosen distance sets only distance, for
     * instance "4002" gives 1000 metres; otherwise cityid and districtid come from the chosen rows
     * unless a row is "全部区域". It ends by reloading page 1.
     */
    private void loadCityDate() {
        proviceId = 0;
        cityid = 0;
        distance = 0;
        districtid = 0;
        if (selectedDistance != null) {
            switch (selectedDistance.getCityId()) {
                case "4001":
                    distance = 500;
                    break;
                case "4002":
                    distance = 1000;
                    break;
                case "4003":
                    distance = 2000;
                    break;
                case "4004":
                    distance = 5000;
                    break;
            }
        } else {
            if (selectedCity!= null && !"全部区域".equals(selectedCity.getCityName())) {
                currentProviceId = proviceId;
                cityid = Integer.valueOf(selectedCity.getCityId());
            }
            if (selectedDistrict != null && !"全部区域".equals(selectedDistrict.getCityName())) {
                currentProviceId = proviceId;
                districtid = Integer.valueOf(selectedDistrict.getCityId());
            }
        }
        pull_toRefersh.headerRefreshing();
    }

    /**
     * Label precedence: a real district, then a distance, then a real city, otherwise the default
     * "区域".
     */
    private void setPopupAreaDismiss() {
        if (selectedDistrict != null && !"全部区域".equals(selectedDistrict.getCityName())) {
            tv_store_area.setText(selectedDistrict.getCityName());
        } else if (selectedDistance != null) {
            tv_store_area.setText(selectedDistance.getCityName());
        } else if (selectedCity != null && !"全部区域".equals(selectedCity.getCityName())) {
            tv_store_area.setText(selectedCity.getCityName());
        } else {
            tv_store_area.setText("区域");
        }
    }


    /**
     * Reads the areas under the given parent id off the main thread with
     * AreaDataBaseHelper.findAreas, then on the main thread adds the fixed rows and replaces the
     * adapter's list. A null result still yields the fixed rows, so the column is never empty.
     */
    public void getAreaDataAndUpdate(Integer field, AreaAdapter adapter) {
        new AsyncTask<Object, Object, ArrayList<Area>>() {

            @Override
            protected void onPostExecute(ArrayList<Area> result) {
                if (result != null) {
                    // For parent id 1, rows named "朝阳区" are taken out before the fixed rows are
                    // added.
                    if (field == 1){
                        for (int i = 0; i< result.size(); i++){
                            if ("朝阳区".equals(result.get(i).getCityName())){
                                result.remove(i);
                            }

                        }
                    }
                    // "全部区域" (id -2) is always row 0, and "附近" (id -1) is row 1 in the city
                    // column and, elsewhere, only while isCityDate is true. The click handler on
                    // lv_city depends on these two positions.
                    Area areaAll = new Area();
                    areaAll.setCityId("-2");
                    areaAll.setCityName("全部区域");
                    result.add(0, areaAll);

                    // isCityDate is read when the task finishes, not when it starts, so a click
                    // that changes it in between decides which rows are added.
                    if (isCityDate || adapter == adapterCity){
                        Area areaAdd = new Area();
                        areaAdd.setCityId("-1");
                        areaAdd.setCityName("附近");
                        result.add(1, areaAdd);
                    }
                } else {
                    result = new ArrayList<>();
                    Area areaAll = new Area();
                    areaAll.setCityId("-2");
                    areaAll.setCityName("全部区域");
                    result.add(0, areaAll);
                    if (isCityDate || adapter == adapterCity){
                        Area areaAdd = new Area();
                        areaAdd.setCityId("-1");
                        areaAdd.setCityName("附近");
                        result.add(1, areaAdd);
                    }

                }
                adapter.setAndUpdate(result);
            }

            @Override
            protected ArrayList<Area> doInBackground(Object... params) {
                return AreaDataBaseHelper.findAreas(SelectStoresActivity.this, field);
            }
        }.execute();
    }

    /**
     * Lists area names and highlights the row whose cityId equals that of the selected area;
     * comparing id strings keeps the highlight after the list is rebuilt with new objects.
     */
    private class AreaAdapter extends BaseAdapter {
        private ArrayList<Area> areaList;
        private Area area;

        public AreaAdapter(ArrayList<Area> areaList) {
            this.areaList = areaList;
        }

        /**
         * Takes the caller's list as its own rather than copying it, then redraws.
         */
        public void setAndUpdate(ArrayList<Area> areas) {
            this.areaList = areas;
            notifyDataSetChanged();
        }

        public void setSelectedArea(Area area) {
            this.area = area;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public Area getItem(int position) {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through the holder kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.item_area, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_area_name.setText(areaList.get(position).getCityName());
            if (area != null) {
                if (areaList.get(position).getCityId().equals(area.getCityId())) {
                    holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_purple));
                } else {
                    holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
                }
            } else {
                holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_area_name)
            TextView tv_area_name;
        }
    }

    /**
     * Type popup with two fixed options; the chosen id becomes includegroup.
     */
    private void addPopupType() {
        viewType = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView lv_region = (ListView) viewType.findViewById(R.id.lv_level);

        viewType.findViewById(R.id.popup_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupType.dismiss();
            }
        });

        popupType = new PopupWindow(viewType, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupType.setFocusable(true);
        popupType.setAnimationStyle(R.style.popwindow_select_anim_style);

        popupType.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setButtonGray(tv_store_type);
            }
        });
        popupType.setOutsideTouchable(true);
        popupType.setBackgroundDrawable(new ColorDrawable());
        List<ZjBaseSelectBean> dataListRegion = new ArrayList<>();
        ZjBaseSelectBean zjBaseSelectBeanAll = new ZjBaseSelectBean();
        zjBaseSelectBeanAll.setName("全部");
        zjBaseSelectBeanAll.setId(0);
        dataListRegion.add(zjBaseSelectBeanAll);
        ZjBaseSelectBean zjBaseSelectBeanType = new ZjBaseSelectBean();
        zjBaseSelectBeanType.setName("终端门店");
        zjBaseSelectBeanType.setId(1);
        dataListRegion.add(zjBaseSelectBeanType);

        adapterType = new SelectListAdapter(appContext, dataListRegion);
        lv_region.setAdapter(adapterType);
        lv_region.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped option is highlighted even at position 0, after which "全部" is treated
                // as no choice so the label and filter reset.
                selectedType = adapterType.getItem(position);
                adapterType.setSelectedItem(selectedType);
                if (position == 0) {
                    selectedType = null;
                }
                popupType.dismiss();
                setPopupTypeDismiss();
            }
        });
    }

    /**
     * Sets the label and includegroup from the choice, 0 when there is none, and reloads; it is
     * called directly after dismiss, because the dismiss listener only restyles the tab.
     */
    private void setPopupTypeDismiss() {
        if (selectedType != null) {
            tv_store_type.setText(selectedType.getName());
            includegroup = selectedType.getId();
        } else {
            tv_store_type.setText("类型");
            includegroup = 0;
        }
        pull_toRefersh.headerRefreshing();
    }

    /**
     * Sort popup with four fixed orders whose ids 1 to 4 become sortType; it reuses the layout of
     * the type popup.
     */
    private void addPopupName() {
        viewName = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView lv_region = (ListView) viewName.findViewById(R.id.lv_level);

        viewName.findViewById(R.id.popup_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupName.dismiss();
            }
        });

        popupName = new PopupWindow(viewName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupName.setFocusable(true);
        popupName.setAnimationStyle(R.style.popwindow_select_anim_style);

        popupName.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setButtonGray(tv_store_name);
            }
        });
        popupName.setOutsideTouchable(true);
        popupName.setBackgroundDrawable(new ColorDrawable());
        List<ZjBaseSelectBean> dataListRegion = new ArrayList<>();
        ZjBaseSelectBean zjBaseSelectBeanName = new ZjBaseSelectBean();
        zjBaseSelectBeanName.setName("名称排序");
        zjBaseSelectBeanName.setId(1);
        dataListRegion.add(zjBaseSelectBeanName);
        ZjBaseSelectBean zjBaseSelectBeanDistance = new ZjBaseSelectBean();
        zjBaseSelectBeanDistance.setName("距离从近到远");
        zjBaseSelectBeanDistance.setId(2);
        dataListRegion.add(zjBaseSelectBeanDistance);
        ZjBaseSelectBean zjBaseSelectBeanVisit = new ZjBaseSelectBean();
        zjBaseSelectBeanVisit.setName("上次拜访由远到近");
        zjBaseSelectBeanVisit.setId(3);
        dataListRegion.add(zjBaseSelectBeanVisit);
        ZjBaseSelectBean zjBaseSelectBeanBuy = new ZjBaseSelectBean();
        zjBaseSelectBeanBuy.setName("上次购买由远到近");
        zjBaseSelectBeanBuy.setId(4);
        dataListRegion.add(zjBaseSelectBeanBuy);

        adapterName = new SelectListAdapter(appContext, dataListRegion);
        lv_region.setAdapter(adapterName);
        lv_region.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedName = adapterName.getItem(position);
                adapterName.setSelectedItem(selectedName);
                if (position == 0) {
                    selectedName = null;
                }
                popupName.dismiss();
                setPopupNameDismiss();
            }
        });
    }

    /**
     * Sorting by distance, id 2, first asks for a fresh fix and returns; the reload then comes
     * from onLocationChanged so the request carries the new coordinates. Position 0 resets to
     * sortType 1 with the default label.
     */
    private void setPopupNameDismiss() {
        if (selectedName != null) {
            tv_store_name.setText(selectedName.getName());
            sortType = selectedName.getId();
            if (sortType == 2) {
                startMyLocation();
                return;
            }
        } else {
            tv_store_name.setText("名称排序");
            sortType = 1;
        }
        pull_toRefersh.headerRefreshing();
    }

    /**
     * Appends the server's store levels to the drawer grid and writes the server-given periods
     * into the two frequency titles.
     */
    private void setCommonDate(ZjCommonInfoBean bean) {
        if (bean.getStorelevellist().size() > 0) {
            levelList.addAll(bean.getStorelevellist());
        }
        draw_visit_title.setText("近" + bean.getSalevisittime() + "拜访频次");
        draw_buy_title.setText("近" + bean.getStoreordertime() + "购买频次");
    }

    /**
     * Fetches common info with the stored token, caches it under "cache_common" so the next
     * getLevelDate reads it from there, then fills the level grid and notifies its adapter. A
     * parse failure leaves the grid as it was without any message.
     */
    private void loadCommonData() {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(SelectStoresActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(SelectStoresActivity.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(SelectStoresActivity.this, response.getString("descr"));
                        } else {
                            ZjCommonInfoBean zjCommonInfoBean = ZjCommonInfoBean.parse(response);
                            SPUtils.getInstance().setCache("cache_common", zjCommonInfoBean);
                            setCommonDate(zjCommonInfoBean);
                            levelAdapter.notifyDataSetChanged();

                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * Chip grid over drawer options; clicks toggle the ischecked flags of the shared beans, and
     * drawerClick reads those flags when OK is pressed.
     */
    private class GridViewAdapter extends BaseAdapter {
        List<ZjBaseSelectBean> dataList = new ArrayList<>();
        boolean isSingleSelected;

        public GridViewAdapter(List<ZjBaseSelectBean> dataList, boolean isSingleSelected) {
            this.dataList = dataList;
            this.isSingleSelected = isSingleSelected;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // When the grid already has a child at this position it is used instead of the
            // recycled view, so each position keeps its own view and click listener.
            if (parent!=null && parent.getChildCount() > position){
                convertView = parent.getChildAt(position);
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectStoresActivity.this).inflate(R.layout.view_approval_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(dataList.get(position).getName());
            if (dataList.get(position).ischecked()) {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-pick mode, or an item with id -1, toggles the tapped item and unticks
                    // all others: with "0次" ticked, tapping "4-7次" leaves only "4-7次" ticked, and
                    // tapping it again leaves none.
                    if (dataList.get(position).getId() == -1 || isSingleSelected){
                        for (int i = 0; i < dataList.size(); i++) {

                            if (i == position ){
                                if (dataList.get(i).ischecked()){
                                    dataList.get(position).setIschecked(false);
                                }else{
                                    dataList.get(position).setIschecked(true);
                                }
                            }else{
                                dataList.get(i).setIschecked(false);
                            }
                        }
                    }else{
                        // Multi-pick mode toggles only the tapped item and leaves the others as
                        // they are.
                        if (dataList.get(position).ischecked()){
                            dataList.get(position).setIschecked(false);
                        }else{
                            dataList.get(position).setIschecked(true);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView tv_name;
        }
    }

    /**
     * Adapter over storeList; tapping a row toggles its place in selectStore or, in single-select
     * mode, returns it immediately.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return storeList.size();

        }

        @Override
        public Object getItem(int position) {
            return storeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_selectstore_item, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_storename.setText(storeList.get(position).getStorename());
            // The address is province, city and street joined with no separator.
            holder.tv_address.setText(storeList.get(position).getProvincename() + storeList.get(position).getCityname() + storeList.get(position).getAddress());
            holder.cb_persons_check_more.setVisibility(View.VISIBLE);
            if (storeList.get(position).ischecked()) {
                holder.cb_persons_check_more.setChecked(true);
            } else {
                holder.cb_persons_check_more.setChecked(false);
            }
            // Feature 0 rows are shown as "终端" with their level; any other value shows "团购" with
            // the level hidden.
            if (storeList.get(position).getFeature() == 0) {
                holder.tv_feature.setText("终端");
                holder.tv_level.setVisibility(View.VISIBLE);
            } else {
                holder.tv_level.setVisibility(View.GONE);
                holder.tv_feature.setText("团购");
            }
            holder.tv_level.setText(storeList.get(position).getLevelname());
            final ViewHolder viewHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-select returns a list holding only this store and finishes,
                    // discarding any earlier selection.
                    if (isSingleSelect) {
                        for (int i = 0; i < storeList.size(); i++) {
                            storeList.get(i).setIschecked(false);
                        }
                        storeList.get(position).setIschecked(true);
                        selectStore.clear();
                        selectStore.add(storeList.get(position));
                        Intent intent2 = new Intent();
                        intent2.putExtra("selectStore", selectStore);
                        setResult(RESULT_OK, intent2);

                        finish();
                    } else {
                        // The checkbox as last drawn gives the current state; unticking removes
                        // entries with the same storeid, and ticking appends the row object
                        // itself.
                        if (viewHolder.cb_persons_check_more.isChecked()) {
                            storeList.get(position).setIschecked(false);
                            for (int i = 0; i < selectStore.size(); i++) {
                                if (selectStore.get(i).getStoreid() == storeList.get(position).getStoreid()) {
                                    selectStore.remove(i);
                                }
                            }
                        } else {
                            storeList.get(position).setIschecked(true);
                            selectStore.add(storeList.get(position));
                        }
                        // The count follows selectStore, which can include stores outside the
                        // loaded rows.
                        txt_right.setText("完成(" + selectStore.size()+")");
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.ll_item)
            public LinearLayout ll_item;
            @ViewInject(R.id.tv_storename)
            public TextView tv_storename;
            @ViewInject(R.id.tv_level)
            public TextView tv_level;
            @ViewInject(R.id.tv_feature)
            public TextView tv_feature;
            @ViewInject(R.id.tv_address)
            public TextView tv_address;
            @ViewInject(R.id.cb_persons_check_more)
            public CheckBox cb_persons_check_more;

        }
    }

}
