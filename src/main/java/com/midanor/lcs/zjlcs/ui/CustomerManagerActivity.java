/*
 * Shows a paged list of customers and lets the user narrow it with four header popups (title
 * switcher, customer type, sort order, area) and a right-hand filter drawer. Every choice is
 * written into activity fields such as agent, levelids, includegroup, sortType, the area ids, the
 * visit and order bounds and salevisit, and most end in pull_refresh_view.headerRefreshing(); the
 * header-refresh listener set in init then calls loadStoreData, which sends all of those fields
 * plus the current coordinates to Api.getmemberstorelist and appends pages to searchStoreList for
 * ListAdapter. Area rows are read from a local database in an AsyncTask. A one-shot location
 * result fills the coordinates and the province and unlocks the area popup.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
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
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户管理
 */
public class CustomerManagerActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Request code for the add screens opened from onClick and getPopWindow1; onActivityResult
     * reloads the list only when such a screen comes back with RESULT_OK and "isloaddata" set to
     * true.
     */
    public static final int ISLOADDATA = 16;
    private String TAG = "CustomerManager";
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.image_right_search)
    private ImageView image_right_search;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;

    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawer_layout;
    /**
     * Rows drawn by ListAdapter and filled by loadStoreData, which clears it on a header refresh
     * and appends each non-empty page, so the loader and the adapter share this one list.
     */
    public List<ZjStoreSelectBean> searchStoreList;
    private ListAdapter listAdapter;

    /**
     * Four full-screen popups, each built once in its addPopup method and afterwards only shown
     * and dismissed; their dismiss listeners turn the matching header text back to grey.
     */
    private PopupWindow popupTitle, popupType, popupArea, popupName;

    private View viewTitle, viewType,viewArea,viewName;
    /**
     * Chosen rows of the type and sort popups. Picking the first row sets them to null, which
     * setPopupTypeDismiss and setPopupNameDismiss read as the default (label "类型" with
     * includegroup 0, or "名称排序" with sortType 1).
     */
    private ZjBaseSelectBean selectedType,selectedName;
    private SelectListAdapter adapterTitle,adapterType,adapterName;
    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    @ViewInject(R.id.tv_store_type)
    private TextView tv_store_type;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_store_area)
    private TextView tv_store_area;
    @ViewInject(R.id.tv_store_screen)
    private TextView tv_store_screen;
    /**
     * Adapters of the five grid groups in the filter drawer; the reset button clears the checks in
     * the lists they wrap and then notifies all five.
     */
    GridViewAdapter affiliationAdapter;
    GridViewAdapter levelAdapter;
    GridViewAdapter visitAdapter;
    GridViewAdapter buyAdapter;
    GridViewAdapter monthAdapter;
    @ViewInject(R.id.draw_visit_title)
    private TextView draw_visit_title;
    @ViewInject(R.id.draw_buy_title)
    private TextView draw_buy_title;
    @ViewInject(R.id.gv_affiliation)
    private MyGridView gv_affiliation;
    @ViewInject(R.id.gv_level)
    private MyGridView gv_level;
    @ViewInject(R.id.gv_day_visit)
    private MyGridView gv_day_visit;
    @ViewInject(R.id.gv_day_buy)
    private MyGridView gv_day_buy;
    @ViewInject(R.id.gv_month_visit)
    private MyGridView gv_month_visit;


    /**
     * Non-null only while the district column shows the four distance rows from setDistain; the
     * district click listener uses this to tell a distance pick from a district pick, and every
     * city click sets it back to null.
     */
    private ArrayList<Area> distanceList;
    /**
     * Area ids sent with the list request; loadCityDate zeroes all of them before filling in the
     * ones the current area selection gives, so 0 means no area limit.
     */
    private int proviceId;
    private int cityid;
    //当前所在的省份
    private int currentProviceId;
    private int districtid;
    private int distance;
    /**
     * The user's picks in the area popup. The click listeners and setFirstShowDateType often set
     * these to null right after highlighting, because null tells loadCityDate and
     * setPopupAreaDismiss to apply no limit and show the default label.
     */
    private Area selectedCity;
    private Area selectedDistrict;
    private Area selectedDistance;
    private LoadingDailog loadingDailog;

    private ListPopupWindow popWindow;


    /**
     * Launch mode read from the intent in init; "CurrentApplicationView" opens with the nearby
     * 500m area and distance sort, any other value, null included, with all areas and name sort.
     */
    private String type = "";

    /**
     * Coordinates sent with every list request; these starting values stay in use until
     * onLocationChanged stores a successful location result.
     */
    private double longitude = 116.39696404;
    private double latitude = 39.90723232;
    //是否定位成功
    private boolean isLocation = false;

    /**
     * Whether getAreaDataAndUpdate adds the "附近" row to a column other than the city column; a
     * city click sets it to false before loading districts, so district lists built from a city
     * pick lack that row.
     */
    private boolean isCityDate = true;
    private ListView lv_city, lv_district;
    private AreaAdapter adapterCity, adapterDistrict;
    private String KEY = "store_memberstore";

    private CustomerBroadCast customReReceiver;
    private List<ZjBaseSelectBean> affiliationList=new ArrayList<>();
    private List<ZjBaseSelectBean> levelList=new ArrayList<>();
    private List<ZjBaseSelectBean> visitList=new ArrayList<>();
    private List<ZjBaseSelectBean> buyList=new ArrayList<>();
    private List<ZjBaseSelectBean> monthList=new ArrayList<>();

    /**
     * Parallel to visitList and buyList by position: entry i is "min,max" for the row at position
     * i, and the OK branch of drawerClick splits it into the request bounds. The last entry pairs
     * a minimum with 0 as its maximum, matching the row labelled with "以上".
     */
    private String[] arrVisit={"0,0","1,3","4,7","8,11","11,0"};
    private String[] arrBuy={"0,0","1,2","3,5","6,8","8,0"};

    /**
     * Paging state for loadStoreData: pageindex is the next page to ask for and rises by one for
     * each non-empty page, and a header refresh puts it back to 1.
     */
    private int pagesize = 10;
    private int pageindex = 1;
    /**
     * Sort order sent to the server, equal to the id of the sort popup row (1 name, 2 distance, 3
     * last visit, 4 last purchase); ListAdapter also reads it to choose what the right-hand text
     * of each row shows.
     */
    private int sortType=1;
    /**
     * Ownership filter from the drawer: 1 when only the first affiliation box is checked, 2 when
     * only the second is, 3 for both and 0 for neither.
     */
    private int agent = 1;
    private List<Integer> levelids = new ArrayList<>();
    /**
     * Range filters from the drawer; -1 means that bound was not chosen. salevisit holds the id of
     * the checked visit-status row, 0 when none is checked.
     */
    private int minsalevisit=-1;
    private int maxsalevisit=-1;
    private int minordernum=-1;
    private int maxordernum=-1;
    private int salevisit;
    /**
     * Set once a page shorter than 10 rows arrives. While it is true, load-more shows the end view
     * instead of sending a request, and only a header refresh clears it.
     */
    private boolean isAddAll;
    /**
     * Customer type filter: the id of the chosen type popup row, 0 for "全部".
     */
    private int includegroup;

    /**
     * Created once by initAMap and then reused; each startMyLocation call asks it for another
     * single location result.
     */
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    private ThisPermission permission;

    /**
     * Taken from the "allAddNewStore" extra; only when it is true is the add button in the title
     * bar shown.
     */
    private boolean allAddNewStore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager);
        // The xUtils injection fills every @ViewInject field and binds the @Event click methods,
        // so it must run before any of those views is used.
        x.view().inject(this);

        // init reads the "type" extra that setFirstShowDateType checks and registers the refresh
        // callbacks, so it has to come first.
        init();
        initHelder();
        registerReceiver();
        // The four addPopup calls create adapterTitle, adapterCity, adapterDistrict, adapterName
        // and adapterType; setFirstShowDateType writes selections into them and would meet null
        // adapters if it ran earlier.
        addPopupTitle();
        addPopupArea();
        addPopupName();
        addPopupType();
        getIntent().getIntExtra("",-1);
        // The drawer cannot be swiped open; it opens only through the tv_store_screen branch of
        // drawerClick.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setFirstShowDateType();
        setDrawerDate();
        permission = new ThisPermission(CustomerManagerActivity.this);
    }

    /**
     * Wires both title-bar buttons; the add button is shown only when the "allAddNewStore" extra
     * is true, while the search button is always shown.
     */
    private void initHelder() {
        allAddNewStore = getIntent().getBooleanExtra("allAddNewStore", false);
        image_right.setOnClickListener(this);
        image_right_search.setOnClickListener(this);
        if (allAddNewStore) {
            image_right.setVisibility(View.VISIBLE);
        } else {
            image_right.setVisibility(View.GONE);
        }
        image_right_search.setVisibility(View.VISIBLE);

        txt_title.setText("客户");
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadStoreData(false, true);
    }

    @Override
    public void onClick(View v) {
        // The add button opens CustomerManagerAddActivity with an empty store id and waits for an
        // ISLOADDATA result; the search button opens the search screen without waiting for a
        // result.
        Intent intent;
        switch (v.getId()) {
            case R.id.image_right:
                intent = new Intent(this, CustomerManagerAddActivity.class);
                intent.putExtra("storeid", "");
                startActivityForResult(intent, ISLOADDATA);
                break;
            case R.id.image_right_search:
                intent = new Intent(this, CustomerManagementSearchActiviy.class);
                startActivity(intent);
                break;
        }

    }
    /**
     * Handles the drawer buttons and the filter label that opens the drawer. OK turns the grid
     * checks into request fields, reloads and recolours the label; reset restores the default
     * checks and fields but sends no request, so its values take effect on the next reload.
     */
    @Event({R.id.text_cancel,R.id.text_ok,R.id.text_reset,R.id.tv_store_screen})
    private void drawerClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                drawer_layout.closeDrawers();
                break;
            case R.id.text_ok:
                drawer_layout.closeDrawers();
                // agent starts at 0 and the three checks below pick 1, 2 or 3; for example, only
                // "下级部门的" checked gives 2, and both rows checked gives 3.
                agent=0;
                //本页确定按钮操作
                minsalevisit=-1;
                maxsalevisit=-1;
                minordernum=-1;
                maxordernum=-1;
                salevisit=0;
                // These read positions 0 and 1 directly, so affiliationList must keep the two rows
                // added in setDrawerDate in that order.
                if(affiliationList.get(0).ischecked()&&!affiliationList.get(1).ischecked()){
                    agent=1;
                }
                if(!affiliationList.get(0).ischecked()&&affiliationList.get(1).ischecked()){
                    agent=2;
                }
                if(affiliationList.get(0).ischecked()&&affiliationList.get(1).ischecked()){
                    agent=3;
                }
                // Cleared first so the ids always match the current checks; with no level checked
                // the request carries an empty array.
                levelids.clear();
                for(int i=0;i<levelList.size();i++){
                    if(levelList.get(i).ischecked()){
                        levelids.add(levelList.get(i).getId());
                    }
                }

                // The visit grid is single-select, so at most one row is checked. For the row at
                // position 2 ("4-7次"), arrVisit[2] is "4,7", giving minsalevisit 4 and
                // maxsalevisit 7; with no row checked both stay -1.
                for(int i=0;i<visitList.size();i++){
                    if(visitList.get(i).ischecked()){
                        minsalevisit= Integer.valueOf(arrVisit[i].split(",")[0]);
                        maxsalevisit= Integer.valueOf(arrVisit[i].split(",")[1]);
                    }
                }

                // Same mapping against arrBuy by position, so the ids in buyList play no part
                // here; position 1 ("1-2次") gives minordernum 1 and maxordernum 2.
                for(int i=0;i<buyList.size();i++){
                    if(buyList.get(i).ischecked()){
                        minordernum= Integer.valueOf(arrBuy[i].split(",")[0]);
                        maxordernum= Integer.valueOf(arrBuy[i].split(",")[1]);
                    }
                }
                // The visit-status value is the checked row's id: 1 for "已拜访", 2 for "未拜访", and 0
                // when neither row is checked.
                for(int i=0;i<monthList.size();i++){
                    if(monthList.get(i).ischecked()){
                        salevisit=monthList.get(i).getId();
                    }
                }


                pull_refresh_view.headerRefreshing();
                // The label turns grey when no affiliation is checked, or when agent, the levels
                // and both ranges match the reset defaults (salevisit is not part of this test);
                // any other combination turns it to the highlight colour.
                if(agent==0||(agent==1&&levelids.size()==0&&minsalevisit==-1&&maxsalevisit==-1&&minordernum==-1&&maxordernum==-1)){
                    setTvGray(tv_store_screen);
                }else{
                    setTvBlue(tv_store_screen);
                }
                break;
            case R.id.text_reset:

                // Puts back the state setDrawerDate starts with: only the first affiliation box
                // checked and every other grid cleared. The drawer stays open.
                agent=1;
                levelids.clear();
                minsalevisit=-1;
                maxsalevisit=-1;
                minordernum=-1;
                maxordernum=-1;
                salevisit=0;
                for(int i=0;i<affiliationList.size();i++){
                    if(i==0){
                        affiliationList.get(i).setIschecked(true);
                    }else{
                        affiliationList.get(i).setIschecked(false);
                    }
                }
                for(int i=0;i<levelList.size();i++){
                    levelList.get(i).setIschecked(false);
                }
                for(int i=0;i<visitList.size();i++){
                    visitList.get(i).setIschecked(false);
                }
                for(int i=0;i<buyList.size();i++){
                    buyList.get(i).setIschecked(false);
                }
                for(int i=0;i<monthList.size();i++){
                    monthList.get(i).setIschecked(false);
                }
                affiliationAdapter.notifyDataSetChanged();
                levelAdapter.notifyDataSetChanged();
                visitAdapter.notifyDataSetChanged();
                buyAdapter.notifyDataSetChanged();
                monthAdapter.notifyDataSetChanged();
                setTvGray(tv_store_screen);
                break;
            case R.id.tv_store_screen:
                // The lock mode is set to open so a swipe cannot close the drawer while it is in
                // use.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                drawer_layout.openDrawer(Gravity.RIGHT);

                break;
            default:
                break;
        }
    }
    /**
     * Listens for CUSTOM_BROAD_TYPE. A "type" extra of "EditMyTerminalDetailActivity" reloads the
     * list, "CustomerManagerMapActivity" closes this screen, and any other value is ignored.
     */
    public class CustomerBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CustomerManagerActivity.CUSTOM_BROAD_TYPE.equals(intent.getAction())) {
                if ("EditMyTerminalDetailActivity".equals(intent.getStringExtra("type"))) {
                    pull_refresh_view.headerRefreshing();
                } else if ("CustomerManagerMapActivity".equals(intent.getStringExtra("type"))) {
                    finish();
                }
            }
        }
    }

    public static final String CUSTOM_BROAD_TYPE = "com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE";

    /**
     * Registers the receiver at run time for this one action with high priority; onDestroy
     * unregisters this same instance, so it must be registered exactly once per onCreate.
     */
    public void registerReceiver() {
        customReReceiver = new CustomerBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(CUSTOM_BROAD_TYPE);
        registerReceiver(customReReceiver, filter);
    }
    /**
     * Builds the drawer's five option lists and binds each to its grid. The affiliation and level
     * grids are multi-select (second argument false), and the visit, purchase and visit-status
     * grids are single-select. Row order matters, because drawerClick reads affiliation by index
     * and maps visit and purchase rows by position to arrVisit and arrBuy.
     */
    private void setDrawerDate(){
        ZjBaseSelectBean bean=new ZjBaseSelectBean(1,"我自己的",true);
        affiliationList.add(bean);
        bean=new ZjBaseSelectBean(2,"下级部门的",false);
        affiliationList.add(bean);

        affiliationAdapter=new GridViewAdapter(affiliationList,false);
        gv_affiliation.setAdapter(affiliationAdapter);
        //客户等级
        getLevelDate();
        // levelList may still be empty at this point when nothing was cached; loadCommonData fills
        // it later and notifies this adapter.
        levelAdapter=new GridViewAdapter(levelList,false);
        gv_level.setAdapter(levelAdapter);
        //终端拜访
        bean=new ZjBaseSelectBean(1,"0次",false);
        visitList.add(bean);
        bean=new ZjBaseSelectBean(2,"1-3次",false);
        visitList.add(bean);
        bean=new ZjBaseSelectBean(3,"4-7次",false);
        visitList.add(bean);
        bean=new ZjBaseSelectBean(4,"8-11次",false);
        visitList.add(bean);
        bean=new ZjBaseSelectBean(5,"11次以上",false);
        visitList.add(bean);
        visitAdapter=new GridViewAdapter(visitList,true);
        gv_day_visit.setAdapter(visitAdapter);
        //购买频次
        bean=new ZjBaseSelectBean(1,"0次",false);
        buyList.add(bean);
        bean=new ZjBaseSelectBean(2,"1-2次",false);
        buyList.add(bean);
        bean=new ZjBaseSelectBean(1,"3-5次",false);
        buyList.add(bean);
        bean=new ZjBaseSelectBean(1,"6-8次",false);
        buyList.add(bean);
        bean=new ZjBaseSelectBean(1,"8次以上",false);
        buyList.add(bean);
        buyAdapter=new GridViewAdapter(buyList,true);
        gv_day_buy.setAdapter(buyAdapter);
        //拜访情况
        bean=new ZjBaseSelectBean(1,"已拜访",false);
        monthList.add(bean);
        bean=new ZjBaseSelectBean(2,"未拜访",false);
        monthList.add(bean);
        monthAdapter=new GridViewAdapter(monthList,true);
        gv_month_visit.setAdapter(monthAdapter);
    }
    /**
     * Clicking the title opens the 客户/地图 switcher below it.
     */
    @Event(value = R.id.text_title,type = View.OnClickListener.class)
    private void titleClick(View view){
        showAsDropDowns(popupTitle,txt_title,0,0);
    }
    @Event(value = R.id.tv_store_type,type = View.OnClickListener.class)
    private void selectType(View view){
        showButtonBlue(tv_store_type,popupType);
    }
    /**
     * The area popup stays closed until onLocationChanged reports a successful result and sets
     * isLocation; until then a click only shows a toast.
     */
    @Event(value = R.id.tv_store_area,type = View.OnClickListener.class)
    private void selectDistrict(View view){
        if (!isLocation) {
            ToastUtil.showMessage(CustomerManagerActivity.this, "定位失败，请先定位！");
        }else {
            showButtonBlue(tv_store_area,popupArea);
        }

    }
    @Event(value = R.id.tv_store_name,type = View.OnClickListener.class)
    private void selectLevel(View view){
        showButtonBlue(tv_store_name,popupName);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(customReReceiver);
    }
    /**
     * Sets the highlighted popup rows and the matching fields for the launch mode, then starts
     * locating and sets the area label. The city and district objects created here only drive
     * highlighting and are set back to null, so loadCityDate later sees no city or district limit.
     */
    private void setFirstShowDateType() {
        if ("CurrentApplicationView".equals(type)) {
            // In nearby mode the city column highlights "附近" (id -1), and the district column
            // shows the distance rows with "500m" (id 4001) highlighted. distance is set to 500
            // directly because loadCityDate is not called here, and selectedDistance stays set, so
            // the area label reads "500m".
            selectedCity = new Area("-1", "附近", "");
            adapterCity.setSelectedArea(selectedCity);
            selectedCity = null;

            selectedDistance = new Area("4001", "500m", "");
            distance = 500;
            adapterDistrict.setAndUpdate(setDistain());
            adapterDistrict.setSelectedArea(selectedDistance);
            selectedName=new ZjBaseSelectBean();
            selectedName.setId(2);
            selectedName.setName("距离从近到远");
            // sortType is already 2 before startMyLocation runs below, so the reload that follows
            // a successful location result is sorted by distance.
            sortType=2;
            adapterName.setSelectedItem(selectedName);
            tv_store_name.setText("距离从近到远");

            selectedType=new ZjBaseSelectBean();
            selectedType.setName("全部");
            selectedType.setId(0);
            adapterType.setSelectedItem(selectedType);


        } else {

            // Otherwise both columns highlight "全部区域" (id -2), and the district column holds only
            // that row until a city is picked; with every area selection null the label becomes
            // "区域".
            selectedCity = new Area("-2", "全部区域", "");
            adapterCity.setSelectedArea(selectedCity);
            selectedCity = null;

            selectedDistrict = new Area("-2", "全部区域", "");
            ArrayList<Area> list = new ArrayList<>();
            list.add(selectedDistrict);
            adapterDistrict.setAndUpdate(list);
            adapterDistrict.setSelectedArea(selectedDistrict);
            selectedDistrict = null;

            selectedType=new ZjBaseSelectBean();
            selectedType.setName("全部");
            selectedType.setId(0);
            adapterType.setSelectedItem(selectedType);


            selectedName=new ZjBaseSelectBean();
            selectedName.setId(1);
            selectedName.setName("名称排序");
            sortType=1;
            adapterName.setSelectedItem(selectedName);
        }

        // A successful result reloads the city column and the list in onLocationChanged; without
        // location permission no location is requested.
        startMyLocation();
        setPopupAreaDismiss();
    }


    /**
     * Registers the refresh and load-more callbacks and reads the launch mode; load-more asks for
     * the next page without clearing the list.
     */
    private void init() {
        pull_refresh_view.setOnHeaderRefreshListener(this);

        listAdapter = new ListAdapter();
        searchStoreList = new ArrayList<>();
        type = getIntent().getStringExtra("type");

        listView.setAdapter(listAdapter);
        pull_refresh_view.setOnLoadMoreListener(listView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStoreData(false, false);
            }
        });

    }

    /**
     * Requests one page with every current filter field and merges it into searchStoreList. A
     * header refresh resets paging first, but the list is cleared only when a successful response
     * arrives, so the old rows stay visible meanwhile. With pagesize 10, pages of 10 and 4 rows
     * leave 14 rows, pageindex 3 and isAddAll true, after which load-more only shows the end view.
     */
    private void loadStoreData(boolean isloading, final boolean isheaderRefresh) {

        if (isheaderRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        // After the last page no request is sent; the load-more state is ended here directly.
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            pull_refresh_view.showTheEndView();
        } else {
            // Level ids are sent as a JSON array, which is empty when no level is checked.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < levelids.size(); i++) {
                jsonArray.put(levelids.get(i));
            }

            Api.getmemberstorelist(0, null,agent,proviceId,cityid,districtid,distance,jsonArray,sortType,includegroup,true,minsalevisit,maxsalevisit,minordernum,maxordernum,longitude,latitude, salevisit,pagesize, pageindex, appContext, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Both indicators are stopped first, so every outcome below, including the
                    // early return, leaves the view idle.
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                    try {
                        // The return still runs the finally block, so the empty view and the
                        // adapter are updated even in this case.
                        if (TextUtils.isEmpty(response.toString())) return;
                        String result = response.getString("result");
                        Log.v("LOgetmemberstorelist", ">>>>>>" + result);
                        // Result "107" shows the server text and hands over to
                        // ZjUtils.ExitAndtoLogin; any other result except "0" only shows the text
                        // and leaves the list unchanged.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(CustomerManagerActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(CustomerManagerActivity.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                        } else {
                            List<ZjStoreSelectBean> searchStoreListTmp = MyJsonUtils.jsonToListClass(response.getString("memberstorelist"), ZjStoreSelectBean.class);
                            // The list is cleared here, after a successful response, not when the
                            // request is sent.
                            if (isheaderRefresh) {
                                searchStoreList.clear();
                            }
                            // pageindex moves on only for a non-empty page, so an empty page does
                            // not skip a page number.
                            if (searchStoreListTmp.size() > 0) {
                                searchStoreList.addAll(searchStoreListTmp);
                                pageindex++;
                            }
                            // A page of fewer than 10 rows counts as the last; this compares with
                            // 10 and not pagesize, so the two must stay equal.
                            if (searchStoreListTmp.size() < 10) {
                                pull_refresh_view.showTheEndView();
                                isAddAll = true;
                            }

                        }

                    } catch (Exception e) {
                        // Parse errors and missing keys end up here with a generic toast, and the
                        // list keeps whatever it already held.
                        pull_refresh_view.onHeaderRefreshComplete();
                        ToastUtil.showMessage(appContext, "获取信息失败");
                    } finally {
                        // Runs after every outcome of the success callback, so the empty-state
                        // view always matches searchStoreList.
                        if (searchStoreList.size() == 0) {
                            pull_refresh_view.showNoDataView("没有相关客户");
                        } else {
                            pull_refresh_view.dismissNoDataView();
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the list, pageindex and isAddAll stay as they were, so
                    // the next pull or load-more asks for the same page again.
                    pull_refresh_view.onHeaderRefreshComplete();
                    pull_refresh_view.onLoadMoreComplete();
                    ToastUtil.showMessage(appContext, "网络异常");
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for ISLOADDATA results that return RESULT_OK with "isloaddata" true; all
        // other results are ignored.
        if (requestCode == ISLOADDATA) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("isloaddata", false)) {
                    pull_refresh_view.headerRefreshing();
                }
            }
        }
    }

    /**
     * Sets up a modal list popup three times as wide as the anchor image. Items are dispatched by
     * id: 1 opens AddNewTerminalActivity with audit 0, and 2 opens AddIndividualUserActivity; both
     * get an empty store id and ISLOADDATA so the list can reload on return. The popup closes
     * after any pick.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow1(ImageView parent, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(parent);
        int width = parent.getWidth();
        popWindow.setWidth(width * 3);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent;
                switch (list.get(position).getId()) {
                    case 1://添加终端
                        intent = new Intent(CustomerManagerActivity.this, AddNewTerminalActivity.class);
                        intent.putExtra("storeid", "");
                        intent.putExtra("audit", 0);
                        startActivityForResult(intent, ISLOADDATA);
                        break;
                    case 2://个人用户
                        intent = new Intent(CustomerManagerActivity.this, AddIndividualUserActivity.class);
                        intent.putExtra("storeid", "");
                        startActivityForResult(intent, ISLOADDATA);
                        break;
                    default:
                        break;
                }

                popWindow.dismiss();

            }
        });
    }



    /**
     * Builds the two-column area popup. The left column lists areas under currentProviceId. The
     * right column depends on the left pick: the districts of a city, the distance rows after
     * "附近", or whatever loads for the "全部区域" id.
     */
    private void addPopupArea() {

        viewArea = LayoutInflater.from(this).inflate(R.layout.popup_select_area_menu, null);
        lv_city = (ListView) viewArea.findViewById(R.id.lv_city);
        lv_district = (ListView) viewArea.findViewById(R.id.lv_district);

        viewArea.findViewById(R.id.popup_area_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupArea.dismiss();
            }
        });


        popupArea = new PopupWindow(viewArea, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // setPopupAreaDismiss runs on every dismiss, whether it comes from a pick, the backdrop or
        // an outside touch, so the label always follows the current selections.
        popupArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setButtonGray(tv_store_area);
                setPopupAreaDismiss();
            }
        });
        // 设置点击窗口外边窗口消失
        popupArea.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupArea.setBackgroundDrawable(new ColorDrawable());

        adapterCity = new AreaAdapter(new ArrayList<Area>());
        adapterDistrict = new AreaAdapter(new ArrayList<Area>());
        lv_city.setAdapter(adapterCity);
        lv_district.setAdapter(adapterDistrict);

        // currentProviceId still holds its initial value here; onLocationChanged loads this column
        // again for the located province.
        getAreaDataAndUpdate(currentProviceId, adapterCity);


        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each city click first drops the previous district and distance picks, and marks
                // the next district load as one without the "附近" row.
                selectedCity = adapterCity.getItem(position);
                adapterCity.setSelectedArea(selectedCity);
                selectedDistrict = null;
                selectedDistance = null;
                distanceList = null;
                isCityDate = false;
                adapterDistrict.setSelectedArea(null);

                // Position 0 is always "全部区域" and position 1 always "附近", because
                // getAreaDataAndUpdate inserts them there for this adapter. Picking "全部区域" loads
                // rows for parent id -2 into the district column, clears every area limit through
                // loadCityDate and closes the popup.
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
                // Set back to true; the city column gets "附近" on every rebuild whatever this is.
                isCityDate = true;
                // In distance mode the row is a distance, so selectedDistrict is dropped and
                // loadCityDate maps the row id to metres; the "附近" branch has already set
                // selectedCity to null.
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
                // Every district click ends by applying the area and closing the popup.
                loadCityDate();
                popupArea.dismiss();
            }
        });

    }

    /**
     * Builds the sort popup with four fixed rows whose ids are the sortType values; a pick
     * highlights the row, applies it through setPopupNameDismiss and closes the popup.
     */
    private void addPopupName() {
        viewName = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView lvLevel = (ListView) viewName.findViewById(R.id.lv_level);

        viewName.findViewById(R.id.popup_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // 设置点击窗口外边窗口消失
        popupName.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupName.setBackgroundDrawable(new ColorDrawable());
        List<ZjBaseSelectBean> lv_list=new ArrayList<>();
        ZjBaseSelectBean bean=new ZjBaseSelectBean();
        bean.setName("名称排序");
        bean.setId(1);
        lv_list.add(bean);
        bean=new ZjBaseSelectBean();
        bean.setName("距离从近到远");
        bean.setId(2);
        lv_list.add(bean);
        bean=new ZjBaseSelectBean();
        bean.setName("上次拜访由远到近");
        bean.setId(3);
        lv_list.add(bean);
        bean=new ZjBaseSelectBean();
        bean.setName("上次购买由远到近");
        bean.setId(4);
        lv_list.add(bean);
        adapterName = new SelectListAdapter(appContext, lv_list);
        lvLevel.setAdapter(adapterName);

        lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedName=adapterName.getItem(position);
                adapterName.setSelectedItem(selectedName);
                // Row 0 is the default sort and is stored as null, so setPopupNameDismiss falls
                // back to sortType 1 and the "名称排序" label.
                if(position==0){
                    selectedName=null;
                }
                setPopupNameDismiss();
                popupName.dismiss();
            }
        });
    }

    /**
     * Takes the store levels and drawer titles from the "cache_common" cache when it holds a
     * value; otherwise it fetches them, and the response is cached under the same key.
     */
    private void getLevelDate(){
        ZjCommonInfoBean bean=(ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if(bean==null){
            loadCommonData();
            return;
        }
        setCommonDate(bean);
    }

    /**
     * Appends the store levels, skipping a null or empty list, and puts the configured periods
     * into the two drawer titles. It appends rather than replaces, so a second call adds the
     * levels again.
     */
    private void setCommonDate(ZjCommonInfoBean bean) {
        if(bean.getStorelevellist()!=null&&bean.getStorelevellist().size()>0){
            levelList.addAll(bean.getStorelevellist());
        }
        draw_visit_title.setText("近"+bean.getSalevisittime()+"拜访频次");
        draw_buy_title.setText("近"+bean.getStoreordertime()+"购买频次");
    }

    /**
     * Fetches the shared settings with the stored token. On result "0" the parsed bean is cached
     * under "cache_common", its levels go into levelList and levelAdapter is asked to redraw, so
     * levelAdapter must be set by the time the response arrives; setDrawerDate assigns it right
     * after getLevelDate.
     */
    private void loadCommonData() {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CustomerManagerActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CustomerManagerActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(CustomerManagerActivity.this, response.getString("descr"));
                    } else {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(response);
                        SPUtils.getInstance().setCache("cache_common", bean);
                        setCommonDate(bean);
                        levelAdapter.notifyDataSetChanged();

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
     * Builds the 客户/地图 switcher. Only "地图" acts: it opens CustomerManagerMapActivity with agent,
     * levelids, sortType, includegroup, both ranges and salevisit as extras, while the area fields
     * and coordinates are not passed.
     */
    private void addPopupTitle() {
        viewTitle = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView lvLevel = (ListView) viewTitle.findViewById(R.id.lv_level);

        viewTitle.findViewById(R.id.popup_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupTitle.dismiss();
            }
        });

        popupTitle = new PopupWindow(viewTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupTitle.setFocusable(true);
        popupTitle.setAnimationStyle(R.style.popwindow_select_anim_style);
        popupTitle.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setButtonGray(tv_store_type);
            }
        });
        // 设置点击窗口外边窗口消失
        popupTitle.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupTitle.setBackgroundDrawable(new ColorDrawable());
        List<ZjBaseSelectBean> lv_list=new ArrayList<>();
        ZjBaseSelectBean bean=new ZjBaseSelectBean();
        bean.setName("客户");
        bean.setId(0);
        lv_list.add(bean);
        bean=new ZjBaseSelectBean();
        bean.setName("地图");
        bean.setId(1);
        lv_list.add(bean);
        adapterTitle = new SelectListAdapter(appContext, lv_list);
        lvLevel.setAdapter(adapterTitle);

        lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==1){
                    Intent intent=new Intent(appContext, CustomerManagerMapActivity.class);
                    intent.putExtra("agent", agent);
                    intent.putExtra("levelids", (Serializable) levelids);
                    intent.putExtra("sortType", sortType);
                    intent.putExtra("includegroup", includegroup);
                    intent.putExtra("minsalevisit", minsalevisit);
                    intent.putExtra("maxsalevisit", maxsalevisit);
                    intent.putExtra("minordernum", minordernum);
                    intent.putExtra("maxordernum", maxordernum);
                    intent.putExtra("salevisit", salevisit);
                    startActivity(intent);
                }
                popupTitle.dismiss();
            }
        });
    }

    /**
     * Builds the customer type popup; row ids 0 to 3 become includegroup through
     * setPopupTypeDismiss, and row 0 is stored as null for the same default handling as the sort
     * popup.
     */
    private void addPopupType() {
        viewType = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView lvLevel = (ListView) viewType.findViewById(R.id.lv_level);

        viewType.findViewById(R.id.popup_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // 设置点击窗口外边窗口消失
        popupType.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupType.setBackgroundDrawable(new ColorDrawable());
        List<ZjBaseSelectBean> lv_list=new ArrayList<>();
        ZjBaseSelectBean bean=new ZjBaseSelectBean();
        bean.setName("全部");
        bean.setId(0);
        lv_list.add(bean);
        bean=new ZjBaseSelectBean();
        bean.setName("终端门店");
        bean.setId(1);
        lv_list.add(bean);
        bean=new ZjBaseSelectBean();
        bean.setName("团购客户");
        bean.setId(2);
        lv_list.add(bean);
        bean=new ZjBaseSelectBean();
        bean.setName("经销商");
        bean.setId(3);
        lv_list.add(bean);
        adapterType = new SelectListAdapter(appContext, lv_list);
        lvLevel.setAdapter(adapterType);

        lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedType=adapterType.getItem(position);
                adapterType.setSelectedItem(selectedType);
                if(position==0){
                    selectedType=null;
                }
                setPopupTypeDismiss();
                popupType.dismiss();
            }
        });
    }

    private void setShaiColors() {
    }


    /**
     * Applies the type pick to the label and includegroup, then reloads; null stands for "全部",
     * shown as "类型" with includegroup 0.
     */
    private void setPopupTypeDismiss(){
        if (selectedType != null) {

            tv_store_type.setText(selectedType.getName());
            includegroup=selectedType.getId();

        } else {
            tv_store_type.setText("类型");
            includegroup=0;
        }

        pull_refresh_view.headerRefreshing();

    }
    /**
     * Applies the sort pick. Distance sort (2) asks for a new location instead of reloading at
     * once, and the reload then comes from onLocationChanged after a successful result; without
     * permission or on a failed result the list keeps its old rows while sortType is already 2.
     */
    private void setPopupNameDismiss(){
        if (selectedName != null) {

            tv_store_name.setText(selectedName.getName());
            sortType=selectedName.getId();
            if(sortType==2){
                startMyLocation();
            }else{
                pull_refresh_view.headerRefreshing();
            }

        } else {
            tv_store_name.setText("名称排序");
            sortType=1;
            pull_refresh_view.headerRefreshing();
        }


    }
    /**
     * Chooses the area label by priority: a real district, then a distance, then a real city, and
     * otherwise "区域". Rows named "全部区域" are skipped by name, so picking a city and then that
     * district row shows the city name.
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
     * Turns the area selections into request fields and reloads. All four fields are zeroed first
     * so a new pick never keeps an old limit. A distance pick sets only distance (id "4003" gives
     * 2000, an unknown id leaves 0); otherwise the city and district ids are parsed from the
     * picked rows, and proviceId stays 0.
     */
    private void loadCityDate() {
        //获取id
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
            if (selectedCity != null && !"全部区域".equals(selectedCity.getCityName())) {
                currentProviceId = proviceId;
                cityid = Integer.valueOf(selectedCity.getCityId());
            }
            if (selectedDistrict != null && !"全部区域".equals(selectedDistrict.getCityName())) {
                currentProviceId = proviceId;
                districtid = Integer.valueOf(selectedDistrict.getCityId());
            }
        }

        pull_refresh_view.headerRefreshing();

    }

    /**
     * Marks a header tab as active with the highlight colour and the img_little_down arrow, then
     * opens its popup below it; the popup's dismiss listener undoes this through setButtonGray.
     */
    private void showButtonBlue(TextView textView, PopupWindow popupWindow) {
        textView.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable pressDrawable=getResources().getDrawable(R.drawable.img_little_down);
        // setCompoundDrawables draws a drawable only with bounds set, so the bounds are taken from
        // the drawable's own size.
        pressDrawable.setBounds(0,0,pressDrawable.getIntrinsicWidth(),pressDrawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null,null,pressDrawable,null);
        if (popupWindow != null) {
            showAsDropDowns(popupWindow, textView, 0, 0);
        }
    }
    /**
     * Active look of the filter label; drawerClick picks this or setTvGray after OK and reset.
     */
    private void setTvBlue(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable pressDrawable=getResources().getDrawable(R.drawable.img_fillter_purple);
        pressDrawable.setBounds(0,0,pressDrawable.getIntrinsicWidth(),pressDrawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null,null,pressDrawable,null);
    }
    private void setTvGray(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable pressDrawable=getResources().getDrawable(R.drawable.img_fillter_grey);
        pressDrawable.setBounds(0,0,pressDrawable.getIntrinsicWidth(),pressDrawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null,null,pressDrawable,null);
    }
    /**
     * On Android N and later the popup height is cut to the space below the anchor before showing,
     * so the full-screen popup fills only the area from the anchor down. For example, a screen
     * 1920 px tall with the anchor bottom at 400 gives 1920 - 400 + 3 = 1523 px. Earlier versions
     * show the popup with the height it was built with.
     */
    public void showAsDropDowns(PopupWindow popup, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom+3;
            popup.setHeight(height);
            popup.showAsDropDown(anchor, xoff, yoff);
        } else {
            popup.showAsDropDown(anchor, xoff, yoff);
        }
    }

    private void setButtonGray(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable pressDrawable=getResources().getDrawable(R.drawable.img_little_normal);
        pressDrawable.setBounds(0,0,pressDrawable.getIntrinsicWidth(),pressDrawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null,null,pressDrawable,null);
    }

    /**
     * Rebuilds the four distance rows in the shared distanceList and returns that same list, so
     * the district adapter holds distanceList itself; ids 4001 to 4004 are the ones loadCityDate
     * maps to 500, 1000, 2000 and 5000 metres.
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
     * Reads child areas of parentId from the local database off the main thread, then fills the
     * adapter on the main thread. The "全部区域" entry (id -2) always goes first. The "附近" entry (id
     * -1) always goes second in the city column, and in other columns only if isCityDate is true
     * when onPostExecute runs, not when the task starts.
     */
    public void getAreaDataAndUpdate(final Integer parentId, final AreaAdapter areaAdapter) {

        new AsyncTask<Object, Object, ArrayList<Area>>() {

            // Only the database read runs off the main thread; the list is changed and the adapter
            // updated in onPostExecute.
            protected ArrayList<Area> doInBackground(Object... params) {
                return AreaDataBaseHelper.findAreas(CustomerManagerActivity.this, parentId);
            }

            @Override
            protected void onPostExecute(ArrayList<Area> list) {
                if (list != null) {

                    // For parent id 1, rows named "朝阳区" are removed before the fixed rows are
                    // inserted.
                    if (parentId == 1) {
                        for (int i = 0; i < list.size(); i++) {
                            if ("朝阳区".equals(list.get(i).getCityName())) {
                                list.remove(i);
                            }
                        }
                    }

                    // "全部区域" goes in at index 0 in both branches, so position 0 of every area
                    // column is that row.
                    Area area = new Area();
                    area.setCityId("-2");
                    area.setCityName("全部区域");
                    list.add(0, area);
                    if (isCityDate || areaAdapter == adapterCity) {
                        Area area2 = new Area();
                        area2.setCityId("-1");
                        area2.setCityName("附近");
                        list.add(1, area2);
                    }

                } else {
                    // A null result still gives a column holding the fixed rows, so positions 0
                    // and 1 of the city column stay valid.
                    list = new ArrayList<>();
                    Area area = new Area();
                    area.setCityId("-2");
                    area.setCityName("全部区域");
                    list.add(0, area);
                    if (isCityDate || areaAdapter == adapterCity) {
                        Area area2 = new Area();
                        area2.setCityId("-1");
                        area2.setCityName("附近");
                        list.add(1, area2);
                    }
                }
                areaAdapter.setAndUpdate(list);
            }
        }.execute();
    }

    private class ViewHolder {
        TextView tv_name;
    }

    /**
     * Serves both area columns. setAndUpdate swaps the list reference and setSelectedArea the
     * highlighted row, and each redraws at once. A row is highlighted when its city id equals the
     * selected row's, so rows sharing an id are highlighted together and a null selection
     * highlights none.
     */
    private class AreaAdapter extends BaseAdapter {
        private ArrayList<Area> areaList;
        private Area area;

        public AreaAdapter(ArrayList<Area> areaList) {
            this.areaList = areaList;
        }

        public void setAndUpdate(ArrayList<Area> areaList) {
            this.areaList = areaList;
            this.notifyDataSetChanged();
        }

        public void setSelectedArea(Area area) {
            this.area = area;
            this.notifyDataSetChanged();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(appContext).inflate(R.layout.item_area, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv_area_name.setText(areaList.get(position).getCityName());

            // Both colours are set on every bind, so a recycled view never keeps an old highlight.
            if (area != null) {
                if (areaList.get(position).getCityId().equals(area.getCityId())) {
                    viewHolder.tv_area_name.setTextColor(getResources().getColor(R.color.new_purple));
                } else {
                    viewHolder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
                }
            } else {
                viewHolder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_area_name)
            TextView tv_area_name;
        }
    }

    /**
     * Draws the rows of searchStoreList. The feature value picks the type label and the detail
     * screen (0 terminal, 4 dealer, any other value group purchase), and sortType picks the
     * right-hand text: a distance for 2, the time since the last visit or purchase for 3 and 4,
     * and nothing otherwise.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchStoreList.size();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CustomerManagerActivity.this).inflate(R.layout.listview_customer_management_item, null);
                holder.tv_storename = (TextView) convertView.findViewById(R.id.tv_storename);
                holder.tv_distance= (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tv_address= (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_storestatus= (TextView) convertView.findViewById(R.id.tv_storestatus);
                holder.tv_level= (TextView) convertView.findViewById(R.id.tv_level);
                holder.tv_feature= (TextView) convertView.findViewById(R.id.tv_feature);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_storename.setText(searchStoreList.get(position).getStorename());
            holder.tv_address.setText(searchStoreList.get(position).getProvincename()+searchStoreList.get(position).getCityname()+searchStoreList.get(position).getAddress());
            // Only feature 0 makes the level label visible, and it is hidden again below when the
            // row has no level name; other features keep it hidden even when a name is set.
            if(searchStoreList.get(position).getFeature()==0){
                holder.tv_feature.setText("终端");
                holder.tv_level.setVisibility(View.VISIBLE);
            }else if(searchStoreList.get(position).getFeature()==4){
                holder.tv_level.setVisibility(View.GONE);
                holder.tv_feature.setText("经销商");
            }else{
                holder.tv_level.setVisibility(View.GONE);
                holder.tv_feature.setText("团购");
            }
            if(StringUtils.isEmpty(searchStoreList.get(position).getLevelname())){
                holder.tv_level.setVisibility(View.GONE);
            }else{
                holder.tv_level.setText(searchStoreList.get(position).getLevelname());
            }
            // Only status 2 shows the "暂停营业" label; every other status hides it so recycled rows
            // do not keep it.
            switch (searchStoreList.get(position).getStorestatus()){
                case 1:
                    holder.tv_storestatus.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_storestatus.setVisibility(View.VISIBLE);
                    holder.tv_storestatus.setText("暂停营业");
                    break;
                case 3:
                    holder.tv_storestatus.setVisibility(View.GONE);
                    break;
                default:
                    holder.tv_storestatus.setVisibility(View.GONE);
                    break;
            }
            // Hidden first so a row recycled under another sort order does not keep its old text.
            holder.tv_distance.setVisibility(View.GONE);
            if(sortType==2){
                holder.tv_distance.setVisibility(View.VISIBLE);
                // The distance is truncated to an int before formatting.
                holder.tv_distance.setText(ZjUtils.getFormatDistance((int) searchStoreList.get(position).getDistance()));
                holder.tv_distance.setTextColor(getResources().getColor(R.color.font_blue));
            }else if(sortType==3||sortType==4){
                holder.tv_distance.setVisibility(View.VISIBLE);
                // An empty date shows a "never" text for the sort: "从未拜访" for 3 and "从未购买" for 4;
                // otherwise TimeDistance formats the gap to that date.
                if(StringUtils.isEmpty( searchStoreList.get(position).getDate())){
                    switch (sortType){
                        case 3:
                            holder.tv_distance.setText("从未拜访");
                            break;
                        case 4:
                            holder.tv_distance.setText("从未购买");
                            break;
                    }
                }else{
                    holder.tv_distance.setText(new TimeDistance( searchStoreList.get(position).getDate()).getDayDistanceString());
                }
                holder.tv_distance.setTextColor(getResources().getColor(R.color.font_blue));
            }
            // A new listener is set on each bind and captures this position, so a recycled row
            // opens the store it now shows; every branch passes only the store id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(searchStoreList.get(position).getFeature()==0){
                        Intent intent = new Intent(CustomerManagerActivity.this, StoreDetailActivity.class);
                        intent.putExtra("storeid", searchStoreList.get(position).getStoreid());
                        startActivity(intent);
                    }else if(searchStoreList.get(position).getFeature()==4){
                        Intent intent = new Intent(CustomerManagerActivity.this, StoreDetailAgencyActivity.class);
                        intent.putExtra("storeid", searchStoreList.get(position).getStoreid());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(CustomerManagerActivity.this, StoreDetailPersonActivity.class);
                        intent.putExtra("storeid", searchStoreList.get(position).getStoreid());
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            private TextView tv_storename;
            private TextView tv_storestatus ;
            private TextView tv_level ;
            private TextView tv_address ;
            private TextView tv_distance ;
            private TextView tv_feature ;
        }
    }

    /**
     * Toggle grid for the drawer, where each row's ischecked flag is the state drawerClick reads.
     * With isSingleSelected false a click flips only that row; with it true, or for a row whose id
     * is -1, a click flips that row and unchecks all others, so at most one row stays checked.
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
            //优先使用已添加到父布局中的子项
            if (parent != null && parent.getChildCount() > position) {
                // The existing child at this position is reused and its tag is cast to this
                // adapter's ViewHolder, so the grid's children must come from this adapter.
                convertView = parent.getChildAt(position);
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CustomerManagerActivity.this).inflate(R.layout.view_approval_item, null);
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
            // The listener captures position and is replaced on each bind; notifyDataSetChanged
            // then redraws every cell with the new checks.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataList.get(position).getId().intValue() != -1 && !isSingleSelected) {
                        //多选：切换当前项
                        if (dataList.get(position).ischecked()) {
                            dataList.get(position).setIschecked(false);
                        } else {
                            dataList.get(position).setIschecked(true);
                        }
                    } else {
                        //单选：切换当前项，其余取消选中
                        for (int i = 0; i < dataList.size(); i++) {
                            if (i == position) {
                                if (dataList.get(i).ischecked()) {
                                    dataList.get(position).setIschecked(false);
                                } else {
                                    dataList.get(position).setIschecked(true);
                                }
                            } else {
                                dataList.get(i).setIschecked(false);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * 高德
     */
    private void initAMap() {
        // The client and its options are set up only once; later calls just start another single
        // high-accuracy request, whose result goes to onLocationChanged.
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
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Asks for a location only when ZjUtils.judgeHasLocationPermission passes; otherwise nothing
     * happens and isLocation keeps its value.
     */
    private void startMyLocation() {

        if (ZjUtils.judgeHasLocationPermission(this)) {
            initAMap();
        }


    }

    /**
     * Handles each location result. Error code 0 stores the coordinates, unlocks the area popup,
     * reloads the city column for the located province and reloads the list; codes 12 and 13 and
     * every other error set isLocation to false and take the branches below.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                //获取经纬度
                if (!TextUtils.isEmpty(aMapLocation.getLongitude() + "") && !TextUtils.isEmpty(aMapLocation.getLatitude() + "")) {
                    longitude = aMapLocation.getLongitude();
                    latitude = aMapLocation.getLatitude();
                }
                isLocation = true;
                // The province name is looked up in the local area table to get its id, which
                // currentProviceId keeps and the city column is rebuilt from.
                if (!StringUtils.isEmpty(aMapLocation.getProvince())) {
                    currentProviceId = Integer.valueOf(AreaDataBaseHelper.findcityid(null, aMapLocation.getProvince()));
                    getAreaDataAndUpdate(currentProviceId, adapterCity);
                }
                pull_refresh_view.headerRefreshing();
            } else if (aMapLocation.getErrorCode() == 12) {
                // Code 12 opens the app's settings screen through ThisPermission and logs the code
                // and error info.
                isLocation = false;
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            } else if (aMapLocation.getErrorCode() == 13) {
                // Code 13 opens the app's settings screen only when permission.initGPS() returns
                // true.
                isLocation = false;
                if (permission.initGPS()) {
                    permission.openAppDetails();
                }
            } else {
                // Any other code shows a toast that ends with the code.
                isLocation = false;
                ToastUtil.showMessage(CustomerManagerActivity.this, "定位失败，可能信号不是很稳定！" + aMapLocation.getErrorCode());

            }
        }
    }

}
