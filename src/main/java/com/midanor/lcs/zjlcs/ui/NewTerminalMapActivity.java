/*
 * Shows a map of nearby stores that can be added, built from an AMap MapView, a one-shot location
 * fix, reverse geocoding and a bottom ScrollLayout that holds the store list. A location fix or a
 * tap on the re-search button calls loadTermListDate, which fetches stores within 200 around the
 * map center, fills meStoreBeanList and currentList, and rebuilds the clustered markers through
 * DrawMarker. Tapping a list row or a one-store cluster goes through loadInfoDate to iniTInfoView,
 * which swaps the list for a detail panel; a multi-store cluster narrows currentList instead.
 * latitude/longitude follow the map center, proLatitude/proLongtude hold the last located or
 * loaded point, and isMoveToOpen decides how the next reverse-geocode reply treats the bottom
 * sheet.
 */
package com.midanor.lcs.zjlcs.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ContentListView;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ListviewNewTermMapAdapter;
import com.midanor.lcs.zjlcs.ui.view.termmapview.MapScaleView;
import com.midanor.lcs.zjlcs.ui.view.termmapview.NotMeStoreBean;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ScreenUtil;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ScrollLayout;
import com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization.ClusterClickListener;
import com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization.ClusterItem;
import com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization.ClusterOverlay;
import com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization.ClusterRender;
import com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization.MyCameraChangeClistener;
import com.midanor.lcs.zjlcs.ui.view.termmapview.polymerization.RegionItem;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 终端地图
 */
public class NewTerminalMapActivity extends BaseActivity implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, MyCameraChangeClistener, ClusterRender, ClusterClickListener {
    /**
     * Action string shared by the registered receiver and any sender; onReceive checks it again
     * before acting.
     */
    public static final String NEWTERMINAL_BROAD_TYPE = "com.midanor.lcs.zjlcs.ui.NewTerminalMapActivity";
    @ViewInject(R.id.mMapView)
    private MapView mapView;
    private UiSettings mUiSetting;
    private AMap aMap;
    private NewTerminalBroadCast reReceiver;
    @ViewInject(R.id.toTop_iv)
    private ImageView toTop_iv;
    @ViewInject(R.id.location_icon_iv)
    private ImageView location_icon_iv;
    @ViewInject(R.id.title_address_tv)
    private TextView title_address_tv;
    @ViewInject(R.id.search_title_bt)
    private Button search_title_bt;
    @ViewInject(R.id.list_view)
    private ContentListView mListView;
    @ViewInject(R.id.title_count_tv)
    private TextView title_count_tv;
    @ViewInject(R.id.map_scale_tv)
    private MapScaleView map_scale_tv;
    //底部信息布局
    private RelativeLayout pop_Rl;
    private TextView titleName_pop_tv;
    //头像
    private ImageView head_pop_iv;
    private ImageView tv_makesure;
    private TextView address_pop_tv;
    private RecyclerView popup_recyclerView;
    //营业执照
    private LinearLayout liscense_pop_ll;
    //负责电话
    private LinearLayout phone_pop_ll;
    //成立时间
    private LinearLayout time_pop_ll;
    private TextView liscense_pop_tv;
    private TextView phone_pop_tv;
    private TextView time_pop_tv;
    private Button add_pop_bt;

    private ListviewNewTermMapAdapter adapter;
    @ViewInject(R.id.tag_ll)
    private LinearLayout tag_ll;
    @ViewInject(R.id.title_ll)
    private LinearLayout title_ll;
    @ViewInject(R.id.text_search)
    private TextView text_search;
    private List<NotMeStoreBean> meStoreBeanList;
    /**
     * Rows the list currently shows; onItemClick indexes into it, so it must be replaced together
     * with adapter.refersh to keep positions matching.
     */
    private List<NotMeStoreBean> currentList = new ArrayList<NotMeStoreBean>();

    private GeocodeSearch geocoderSearch;
    private String currnetCityName;
    private String currentPrivateName;
    private String currentDistrictName;
    private String storeName = "";
    private String currentDress = "";
    private ThisPermission permission;
    /**
     * Target point from the last broadcast, consumed by the handler one second later.
     */
    private double lat_back;
    private double lng_back;
    private NotMeStoreBean bean_back;
    private LoadingDailog loadingDailog;

    @ViewInject(R.id.scroll_down_layout)
    private ScrollLayout mScrollLayout;

    private MyRecycleViewAdapter adapter_pop;

    /**
     * Created at field init on the main thread, so handleMessage runs on the UI thread and can
     * touch views and the map.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //终端列表里面的点击地图详情事件
                setIconMove(lat_back, lng_back, true);
                TheInfoGone(false);
                loadTermListDate("", "", 200);
            }
        }
    };

    private Animator mAnimationTitle;
    private Animator mAnimationContent;
    private boolean firstIn = true;

    /**
     * Places the location icon 130 px above the given top, 16 dp from the left; for example top
     * 800 gives a top margin of 670.
     */
    private void setViewW(double top) {
        if (location_icon_iv != null) {
            // Copies the current params so other margins survive, then wraps them as FrameLayout
            // params for the icon's parent.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(location_icon_iv.getLayoutParams());
            margin.topMargin = (int) top - 130;
            margin.leftMargin = ScreenUtil.dip2px(this, 16);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
            location_icon_iv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, which binds the @ViewInject fields by id.
        setContentView(R.layout.activity_new_term_inal_location);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        x.view().inject(this);
        // MapView needs its own lifecycle calls, starting here, before getMap is used in initAmap.
        mapView.onCreate(savedInstanceState);
        initView();
        initAmap();
        initSeartMap();
        // The location callback in onLocationChanged calls into this object on location errors.
        permission = new ThisPermission(this);
        registerReceiver();
    }

    /**
     * 注册列表跳转到地图终端详情的广播
     **/
    public void registerReceiver() {
        reReceiver = new NewTerminalBroadCast();
        IntentFilter filter = new IntentFilter();
        // Filter priority 1000; the receiver is removed again in onDestroy.
        filter.setPriority(1000);
        filter.addAction(NEWTERMINAL_BROAD_TYPE);
        registerReceiver(reReceiver, filter);
    }

    /****
     * 初始化逆地理编码搜索
     */
    private void initSeartMap() {
        // Reverse-geocodes the default center at once so the title shows an address before the
        // first fix; replies arrive in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Radius 10 around the point, using AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    private void initView() {
        // Offset 0 lets the sheet open fully; max offset comes from setViewLocation below.
        mScrollLayout.setMinOffset(0);
        //默认开始请求后滑倒底部的高度为屏幕的高度的4/10
        setViewLocation(0.4);
        //默认关闭时，距离底部高度为80dp
        mScrollLayout.setExitOffset(ScreenUtil.dip2px(this, 80));
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollLayout.setToOpen();
        // Starts with a fully transparent sheet background; onScrollProgressChanged changes this
        // alpha as the sheet moves.
        mScrollLayout.getBackground().setAlpha(0);
        meStoreBeanList = new ArrayList<>();
        adapter = new ListviewNewTermMapAdapter(NewTerminalMapActivity.this, meStoreBeanList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses currentList, not meStoreBeanList, because after a cluster tap the list
                // shows only that cluster's stores.
                loadInfoDate(currentList.get(position));
            }
        });
    }

    /**
     * 请求单条信息
     **/
    private void loadInfoDate(NotMeStoreBean bean) {
        // Stores with storeid 0 need no request: the bean already holds all the panel shows.
        if (bean == null)
            return;
        if (bean.getStoreid() == 0) {
            //非公司终端列表内的终端
            iniTInfoView(bean);
            return;
        }
        // The dialog is created once and reused by this method and loadTermListDate.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(NewTerminalMapActivity.this, "保存中...");
        }
        loadingDailog.show();
        Api.getorgstorepartinfo(bean.getStoreid(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // Result "107" sends the user to login, any other value but "0" shows the
                    // server's descr text, and "0" carries the store in storeinfo.
                    String flag = response.getString("result");
                    if (flag.equals("107")) {
                        ToastUtil.showMessage(NewTerminalMapActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(NewTerminalMapActivity.this);
                        return;
                    }
                    if (!flag.equals("0")) {
                        ToastUtil.showMessage(NewTerminalMapActivity.this, response.getString("descr"));
                        return;
                    }
                    NotMeStoreBean bean = MyJsonUtils.jsonToBean(response.getString("storeinfo"), NotMeStoreBean.class);
                    Log.v(TAG, "请求单条数据>>>" + (bean == null));
                    iniTInfoView(bean);
                } catch (Exception e) {

                } finally {
                    // Runs on every path through the try, including the early returns, so the
                    // dialog never stays open after a reply.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");

            }
        });
    }

    /**
     * 填充终端详细信息view
     **/
    private void iniTInfoView(final NotMeStoreBean beans) {
        // With no bean the list sheet is shown again and the detail panel is left as it is.
        if (beans == null) {
            mScrollLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Kept in a field because the click listeners below read this.beans at click time, so they
        // always act on the bean shown last.
        this.beans = beans;
        // Views and listeners are bound only on the first call; later calls only refill the texts
        // and photos.
        if (pop_Rl == null) {
            pop_Rl = (RelativeLayout) findViewById(R.id.pop_Rl);
            titleName_pop_tv = (TextView) findViewById(R.id.titleName_pop_tv);
            address_pop_tv = (TextView) findViewById(R.id.address_pop_tv);
            head_pop_iv = (ImageView) findViewById(R.id.head_pop_iv);
            tv_makesure = (ImageView) findViewById(R.id.tv_makesure);
            popup_recyclerView = (RecyclerView) findViewById(R.id.popup_recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            popup_recyclerView.setLayoutManager(linearLayoutManager);

            liscense_pop_ll = (LinearLayout) findViewById(R.id.liscense_pop_ll);
            phone_pop_ll = (LinearLayout) findViewById(R.id.phone_pop_ll);
            time_pop_ll = (LinearLayout) findViewById(R.id.time_pop_ll);

            liscense_pop_tv = (TextView) findViewById(R.id.liscense_pop_tv);
            phone_pop_tv = (TextView) findViewById(R.id.phone_pop_tv);
            time_pop_tv = (TextView) findViewById(R.id.time_pop_tv);

            add_pop_bt = (Button) findViewById(R.id.add_pop_bt);
            head_pop_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(NewTerminalMapActivity.this.beans.getStorepic())) {
                        List<String> list = new ArrayList<String>();
                        list.add(NewTerminalMapActivity.this.beans.getStorepic());
                        Intent intent = new Intent(NewTerminalMapActivity.this, ZjImagePagerActivity.class);
                        intent.putExtra("image_urls", (Serializable) list);
                        intent.putExtra("starindex", 0);
                        startActivity(intent);
                    }
                }
            });
            tv_makesure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the sheet background when the map center has moved off the last
                    // loaded point, then closes the panel and rebuilds the markers.
                    if (proLatitude != latitude || proLongtude != longitude) {
                        mScrollLayout.getBackground().setAlpha(0);
                    }
                    TheInfoGone(true);
                }
            });
            add_pop_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the shown store into a detail bean for the edit screen; a store with
                    // storeid 0 is sent by publicid, any other by storeid.
                    Intent intent = new Intent(NewTerminalMapActivity.this, EditMyTerminalDetailActivity.class);
                    ZjMemberstoreDetailBean bean = new ZjMemberstoreDetailBean();
                    bean.setStorepic(NewTerminalMapActivity.this.beans.getStorepic());
                    bean.setName(NewTerminalMapActivity.this.beans.getStorename());
                    bean.setFiles(NewTerminalMapActivity.this.beans.getFiles());
                    bean.setBusinesstel(NewTerminalMapActivity.this.beans.getBusinesstel());
                    bean.setLicenseno(NewTerminalMapActivity.this.beans.getLicenseno());
                    bean.setLat(NewTerminalMapActivity.this.beans.getLat());
                    bean.setLng(NewTerminalMapActivity.this.beans.getLng());
                    bean.setDistrictname(NewTerminalMapActivity.this.beans.getDistrictname());
                    bean.setDistrictid(NewTerminalMapActivity.this.beans.getDistrictid());
                    bean.setCityname(NewTerminalMapActivity.this.beans.getCityname());
                    bean.setCityid(NewTerminalMapActivity.this.beans.getCityid());
                    bean.setProvincename(NewTerminalMapActivity.this.beans.getProvincename());
                    bean.setProvinceid(NewTerminalMapActivity.this.beans.getProvinceid());
                    bean.setAddress(NewTerminalMapActivity.this.beans.getAddress());
                    bean.setAreasize(NewTerminalMapActivity.this.beans.getAreasize());
                    bean.setFoundtime(NewTerminalMapActivity.this.beans.getFoundtime());
                    bean.setStoreid(NewTerminalMapActivity.this.beans.getStoreid());
                    bean.setAddressremark(NewTerminalMapActivity.this.beans.getAddressremark());
                    if (NewTerminalMapActivity.this.beans.getStoreid() == 0) {
                        intent.putExtra("publicid", NewTerminalMapActivity.this.beans.getPublicid());
                    } else {
                        intent.putExtra("storeid", NewTerminalMapActivity.this.beans.getStoreid());
                    }
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            });
            // Created with the first bean's files; each later call swaps the data through refersh
            // below.
            adapter_pop = new MyRecycleViewAdapter(this.beans.getFiles());
            popup_recyclerView.setAdapter(adapter_pop);
        }

        // The panel replaces the list sheet; TheInfoGone reverses this.
        mScrollLayout.setVisibility(View.GONE);
        pop_Rl.setVisibility(View.VISIBLE);
        // Licence, phone and founding-time rows are hidden when their value is empty, so blank
        // rows never show.
        if (StringUtils.isEmpty(this.beans.getLicenseno())) {
            this.liscense_pop_ll.setVisibility(View.GONE);
        } else {
            this.liscense_pop_ll.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(this.beans.getBusinesstel())) {
            this.phone_pop_ll.setVisibility(View.GONE);
        } else {
            this.phone_pop_ll.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(this.beans.getFoundtime())) {
            this.time_pop_ll.setVisibility(View.GONE);
        } else {
            this.time_pop_ll.setVisibility(View.VISIBLE);
        }
        this.adapter_pop.refersh(this.beans.getFiles());
        this.titleName_pop_tv.setText(this.beans.getStorename());
        // Province, city and street are joined with no separators; only the address remark goes
        // through clearNull.
        this.address_pop_tv.setText(this.beans.getProvincename() + this.beans.getCityname() + this.beans.getAddress() + StringUtils.clearNull(this.beans.getAddressremark()));
        ZjImageLoad.getInstance().loadImage(this.beans.getStorepic(), head_pop_iv, 300, R.drawable.img_default_term);
        this.liscense_pop_tv.setText(this.beans.getLicenseno());
        this.phone_pop_tv.setText(this.beans.getBusinesstel());
        this.time_pop_tv.setText(this.beans.getFoundtime());
    }

    /**
     * 关闭终端信息
     **/
    private void TheInfoGone(boolean redraw) {
        mScrollLayout.setVisibility(View.VISIBLE);
        if (pop_Rl != null) {
            pop_Rl.setVisibility(View.GONE);
        }
        if (redraw) {
            DrawMarker();
        }

    }

    /****
     * 设置view位置   根据百分比
     */
    private void setViewLocation(double proport) {
        // Max sheet offset as a share of screen height; for example 0.4 on a 2000 px screen gives
        // 800 px.
        mScrollLayout.setMaxOffset((int) (ScreenUtil.getScreenHeight(this) * proport));
    }

    /**
     * 根据条件加载终端列表数据
     **/
    public void loadTermListDate(String name, String modelname, double metre) {
        // Zooms to 18, the max level set in initAmap, before the request, so results fall inside a
        // close view.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Searches around the current map center (longitude, latitude) with metre as the range;
        // name and modelname filter the stores.
        Api.getnotmestorelist(false, name, modelname, longitude, latitude, metre, 1, 0, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String flag = response.getString("result");
                    if (flag.equals("107")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(NewTerminalMapActivity.this);
                        return;
                    }
                    if (!flag.equals("0")) {
                        ToastUtil.showMessage(appContext, response.getString("descr"));

                    } else {
                        // Replaces the whole store list, which DrawMarker and the cluster click
                        // handler read; currentList gets a copy so both start equal.
                        meStoreBeanList = MyJsonUtils.jsonToListClass(response.getJSONArray("storelist").toString(), NotMeStoreBean.class);
                        currentList.clear();
                        currentList.addAll(meStoreBeanList);
                        title_count_tv.setText(currentList.size() + "家终端可添加");
                        adapter.refersh(currentList);
                        // Records the center of this load; later comparisons with
                        // latitude/longitude tell whether the map has been panned away from it.
                        proLatitude = latitude;
                        proLongtude = longitude;
                        mScrollLayout.setToOpen();

                        // A true flag makes the next reverse-geocode reply after panning show the
                        // re-search button and collapse the sheet.
                        isMoveToOpen = true;
                        search_title_bt.setVisibility(View.GONE);
                        DrawMarker();
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * Default center used until a fix or camera change; proLatitude/proLongtude are initialised
     * from these because they are declared later in the class.
     */
    double longitude = 116.398639;
    double latitude = 39.9071582;

    @Event(R.id.text_search)
    private void seaarchIntent(View view) {
        // Passes the current map center so the search screen starts from it.
        Intent intent = new Intent(this, MapSearchTabActivity.class);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        startActivity(intent);
    }

    /**
     * 展开列表
     ***/
    @Event(2131298400)
    private void showListView(View view) {
        // Animated open; the flag is true only if the map still sits on the last loaded point, so
        // onScrollFinished recenters otherwise.
        mScrollLayout.scrollToOpen();
        if (latitude == proLatitude && longitude == proLongtude) {
            isMoveToOpen = true;
        } else {
            isMoveToOpen = false;
        }
    }

    /**
     * 新建终端
     ***/
    @Event(R.id.add_iv)
    private void setAddNewTerminal(View view) {
        // Passes the center and the last known address parts, which come from the fix or the
        // latest reverse geocode.
        Intent intent = new Intent(NewTerminalMapActivity.this, AddNewTerminalActivity.class);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("currnetCityName", currnetCityName);
        intent.putExtra("currentPrivateName", currentPrivateName);
        intent.putExtra("currentDistrictName", currentDistrictName);
        intent.putExtra("address", currentDress);
        startActivity(intent);
    }

    /**
     * 定位
     ***/
    @Event(2131297441)
    private void startLocation(View view) {
        // Reuses the map and location client if they exist and only starts a new one-shot fix.
        initAmap();
    }

    /**
     * 此区域重新搜索
     ***/
    @Event(R.id.search_title_bt)
    private void search_bt(View view) {
        // Re-searches around the current map center, which onCaneraChange keeps up to date while
        // panning.
        loadTermListDate(storeName, "", 200);
    }


    /**
     * 回到顶部
     **/
    @Event(R.id.toTop_iv)
    private void toTopClick(View view) {
        // Scrolls the list to its first row, opens the sheet and hides the re-search button.
        adapter.notifyDataSetChanged();
        mListView.setSelection(0);
        mScrollLayout.setToOpen();
        search_title_bt.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity lifecycle calls here and in onPause, onDestroy and
        // onSaveInstanceState.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(reReceiver);
    }

    /****
     * 先清须所有的标示
     * 并且进行重绘
     */
    private void DrawMarker() {
        // Rebuilds all markers from meStoreBeanList, not currentList, so the map always shows
        // every loaded store.
        LatLng endLatlng = null;
        final List<ClusterItem> items = new ArrayList<ClusterItem>();
        // Each item carries publicid and storeid, which onClick uses to find the matching bean
        // again.
        for (int i = 0; i < meStoreBeanList.size(); i++) {
            //1.公司无终端   2已添加但无关联终端的不添加到marker上
            if (meStoreBeanList.get(i).getStoreid() != -1 && meStoreBeanList.get(i).getPublicid() != -1) {
                endLatlng = new LatLng(meStoreBeanList.get(i).getLat(), meStoreBeanList.get(i).getLng());
                items.add(new RegionItem(endLatlng, meStoreBeanList.get(i).getStorename(), meStoreBeanList.get(i).getPublicid(), meStoreBeanList.get(i).getStoreid()));
            }
        }

        if (mClusterOverlay != null) {
            // The old overlay is destroyed first so its markers leave the map before the new set
            // is drawn.
            mClusterOverlay.onDestroy();
        }
        // Clusters with a 50 dp grid; this activity supplies rendering, clicks and camera changes.
        mClusterOverlay = new ClusterOverlay(aMap, ScreenUtil.dip2px(this, 50), this);
        mClusterOverlay.setClusterRenderer(this);
        mClusterOverlay.setOnClusterClickListener(this);
        mClusterOverlay.setOnCameraChangeListener(this);
        mClusterOverlay.setClusterDates(items);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /****
     * 底部滑动
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress, int status, String drection) {
            Log.v("DNMGNGDGG", "滑动到1.0>>>>>> " + currentProgress + "       " + status);
            // Progress above 0.3 shows the title bar and between 0 and 0.3 hides it; exactly 0.3
            // and values at or below 0 leave it unchanged.
            if (currentProgress > 0.3) {
                showOrHide(true);
            } else if (0 < currentProgress && currentProgress < 0.3) {
                showOrHide(false);
            }
            if (currentProgress >= 0) {
                // Fades the background out as the sheet opens: progress 0.5 gives 127.5, cast to
                // 127, so alpha 128; progress 1 gives alpha 0.
                float color = 255 * currentProgress;
                if (color > 255) {
                    color = 255;
                }
                if (color < 0) {
                    color = 0;
                }
                mScrollLayout.getBackground().setAlpha(255 - (int) color);
            }
            // For an upward drag with progress between -0.9 and 0, the flag records whether the
            // map still sits on the last loaded point.
            if ("up".equals(drection) && currentProgress > -0.9 && currentProgress < 0) {
                //往上拉的滑动事件
                if (latitude == proLatitude && longitude == proLongtude) {
                    //移动到原位置
                    isMoveToOpen = true;
                } else {
                    isMoveToOpen = false;
                    search_title_bt.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            // When the map was panned away, the finished scroll moves the camera back to the last
            // loaded point without changing zoom.
            if (!isMoveToOpen) {
                setIconMove(proLatitude, proLongtude, false);
            }
        }

        @Override
        public void onChildScroll(int top) {
        }
    };

    /**
     * True means the next reverse-geocode reply shows the re-search button and collapses the
     * sheet; false means it opens the sheet and resets the flag to true.
     */
    private boolean isMoveToOpen = true;

    /**
     * Visibility changes at once; the translationY animation then slides the title from its
     * current offset to 0 or up by its own height.
     */
    private void showOrHide(boolean isShow) {
        if (title_ll == null) {
            return;
        }
        if (isShow) {
            title_ll.setVisibility(View.VISIBLE);
        } else {
            title_ll.setVisibility(View.GONE);
        }
        // Cancels a running animation so two animators never drive translationY at once.
        if (mAnimationTitle != null && mAnimationTitle.isRunning()) {
            mAnimationTitle.cancel();
        }

        if (mAnimationContent != null && mAnimationContent.isRunning()) {
            mAnimationContent.cancel();
        }
        if (isShow) {
            mAnimationTitle = ObjectAnimator.ofFloat(title_ll, "translationY", title_ll.getTranslationY(), 0);
        } else {
            mAnimationTitle = ObjectAnimator.ofFloat(title_ll, "translationY", title_ll.getTranslationY(), -title_ll.getHeight());
        }
        mAnimationTitle.start();
    }

    //---------------------------------------高德地图开始----------------------------------------//
    private String TAG = "NewTerminalMap";
    private AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;

    /**
     * Safe to call again: map setup and client creation run only the first time, and every call
     * starts a new fix.
     */
    private void initAmap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSetting = aMap.getUiSettings();
            mUiSetting.setScaleControlsEnabled(false);
            //禁止指南针旋转,放大缩小的控制器
            mUiSetting.setTiltGesturesEnabled(true); // 是否允许通过手势倾斜地图
            mUiSetting.setRotateGesturesEnabled(false);// 是否允许通过手势旋转地图
            mUiSetting.setZoomControlsEnabled(false);// 是否启用缩放按钮
            // 18 is also the zoom used by loadTermListDate and setIconMove.
            aMap.setMaxZoomLevel(18);
            // Created here so clustering and camera callbacks work before the first load;
            // DrawMarker replaces it on each redraw.
            mClusterOverlay = new ClusterOverlay(aMap, ScreenUtil.dip2px(this, 50), this);
            mClusterOverlay.setClusterRenderer(this);
            mClusterOverlay.setOnClusterClickListener(this);
            mClusterOverlay.setOnCameraChangeListener(this);
        }

        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per start; onLocationChanged also stops the client.
            mLocationOption.setOnceLocation(true);
            //再次启动定位使用缓存的定位结果
            mLocationOption.setLocationCacheEnable(true);
            mlocationClient.setLocationOption(mLocationOption);
        }

        mlocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stops at once, so each startLocation gives at most one handled result.
        mlocationClient.stopLocation();
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                // A good fix becomes both the loaded point and the new center, then the list loads
                // around it with a range of 200.
                proLongtude = amapLocation.getLongitude();
                proLatitude = amapLocation.getLatitude();
                currentDress = amapLocation.getAddress();
                currnetCityName = amapLocation.getCity();
                currentPrivateName = amapLocation.getProvince();
                currentDistrictName = amapLocation.getDistrict();
                setIconMove(proLatitude, proLongtude, true);
                loadTermListDate(storeName, "", 200);
            } else if (amapLocation.getErrorCode() == 12) {
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                return;
            } else if (amapLocation.getErrorCode() == 13) {
                if (permission.initGPS()) {
                    //⬆️判断GPS服务开启
                    permission.openAppDetails();
                }
            } else {
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                ToastUtil.showMessage(this, "定位失败，请手动填写地址！");
            }
        }
    }

    /**
     * Updates latitude/longitude before moving the camera, so code that runs next reads the new
     * center even before any camera callback.
     */
    private void setIconMove(double resultLat, double resultLog, boolean scale) {
        latitude = resultLat;
        longitude = resultLog;
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
            if (scale) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        }
    }

    /**
     * 地图移动监听
     **/
    @Override
    public void onCaneraChange(CameraPosition camera) {
        if (camera == null)
            return;
        // Refreshes the scale bar, then reverse-geocodes the new center; the reply lands in
        // onRegeocodeSearched.
        map_scale_tv.refreshScaleView(aMap);
        LatLng centerLatlng = camera.target;
        LatLonPoint latLonPoint = new LatLonPoint(centerLatlng.latitude, centerLatlng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        // Keeps the center in step with the camera, so re-search, add and search screens use the
        // visible point.
        latitude = centerLatlng.latitude;
        longitude = centerLatlng.longitude;
        Log.v("MKDPGNG", "onCaneraChange   》》》》" + latitude + "     " + longitude);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        Log.v("MKDPGNG", "onRegeocodeSearched   》》》》");
        // Only code 1000 with a non-null result and formatted address updates the address fields
        // and the title.
        if (i == 1000 && regeocodeResult != null) {
            if (regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                currentDress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                currnetCityName = regeocodeResult.getRegeocodeAddress().getCity();
                currentDistrictName = regeocodeResult.getRegeocodeAddress().getDistrict();
                currentPrivateName = regeocodeResult.getRegeocodeAddress().getProvince();
                title_address_tv.setText(currentDress);
                // With the flag set, a pan offers the re-search button and collapses the sheet;
                // without it this is a return move, so the sheet opens and the flag resets.
                if (isMoveToOpen) {
                    search_title_bt.setVisibility(View.VISIBLE);
                    mScrollLayout.setToExit();
                } else {
                    search_title_bt.setVisibility(View.GONE);
                    mScrollLayout.setToOpen();
                    isMoveToOpen = true;

                }
            }

        }
    }

    //------------------------------------马克  绘制 -------------------------//
    private ClusterOverlay mClusterOverlay;   // 海量点图层


    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // A single store shows its detail panel and the list goes back to all stores; several
        // stores replace the list with those stores, matched by publicid and storeid.
        mClusterOverlay.getChangePoind(clusterItems);
        if (clusterItems.size() == 1) {
            // Matches by both ids; every bean with the same pair gets loaded.
            for (int i = 0; i < meStoreBeanList.size(); i++) {
                if (((RegionItem) clusterItems.get(0)).getPublicid() == meStoreBeanList.get(i).getPublicid()
                        && ((RegionItem) clusterItems.get(0)).getStoreId() == meStoreBeanList.get(i).getStoreid()) {
                    loadInfoDate(meStoreBeanList.get(i));
                }
            }
            currentList.clear();
            currentList.addAll(meStoreBeanList);
        } else {
            currentList.clear();
            // Closes any open panel without redrawing, so the clicked clusters stay as they are.
            TheInfoGone(false);
            for (int j = 0; j < clusterItems.size(); j++) {
                for (int i = 0; i < meStoreBeanList.size(); i++) {
                    if (((RegionItem) clusterItems.get(j)).getPublicid() == meStoreBeanList.get(i).getPublicid()
                            && ((RegionItem) clusterItems.get(j)).getStoreId() == meStoreBeanList.get(i).getStoreid()) {
                        currentList.add(meStoreBeanList.get(i));
                    }
                }
            }
        }
        title_count_tv.setText(currentList.size() + "家终端可添加");
        adapter.refersh(currentList);
        search_title_bt.setVisibility(View.GONE);
        mScrollLayout.setToOpen();
        // Compares the center with the last loaded point before setIconMove below moves the camera
        // back there without zooming.
        if (latitude == proLatitude && longitude == proLongtude) {
            Log.v("DFNFODF", "移动到原位置");
            isMoveToOpen = true;
        } else {
            isMoveToOpen = false;
            Log.v("DFNFODF", "移动到原位置变成false");
        }
        setIconMove(proLatitude, proLongtude, false);
    }

    @Override
    public Drawable getDrawAble(int clusterNum) {
        return null;
    }

    /**
     * Last located or loaded point; it starts at the default center because latitude and longitude
     * are initialised earlier in the class.
     */
    private double proLatitude = latitude;
    private double proLongtude = longitude;

    //-----------------------------------马克  绘制 结束------------------------------//
    //---------------------------------------高德地图结束----------------------------------------//
    class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        /**
         * Photo URLs for the detail panel; a null list counts as zero items.
         */
        List<String> dataList = new ArrayList<String>();

        public MyRecycleViewAdapter(List<String> files) {
            this.dataList = files;
        }

        /**
         * A null list shows no photos.
         */
        private void refersh(List<String> files) {
            this.dataList = files;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the activity, not from parent's context.
            View view = LayoutInflater.from(NewTerminalMapActivity.this).inflate(R.layout.item_photos, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

            // Placeholder image while loading; the size argument is 0 here and 300 for the head
            // image.
            ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.item_grid_image, 0, R.drawable.img_default_new);
            holder.item_grid_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager with the shown bean's full file list, starting at the tapped
                    // position.
                    if (beans.getFiles() != null && beans.getFiles().size() > 0) {
                        Intent intent = new Intent(NewTerminalMapActivity.this, ZjImagePagerActivity.class);
                        intent.putExtra("image_urls", (Serializable) beans.getFiles());
                        intent.putExtra("starindex", position);
                        startActivity(intent);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero items, so refersh(null) empties the strip.
            if (dataList != null) {
                return dataList.size();
            } else {
                return 0;
            }
        }
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_grid_image;

        /**
         * Forces each photo to a fixed 240 by 240 pixels, whatever the layout sets.
         */
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            item_grid_image = (ImageView) itemView.findViewById(R.id.img_photos);
            ViewGroup.LayoutParams params = item_grid_image.getLayoutParams();
            params.width = 240;
            params.height = 240;
            item_grid_image.setLayoutParams(params);
        }
    }

    /**
     * Bean in the detail panel, set by iniTInfoView and read by the panel's click listeners and
     * the photo adapter.
     */
    private NotMeStoreBean beans;

    /**
     * 终端列表里点击地图查看详情的广播
     ***/
    public class NewTerminalBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NEWTERMINAL_BROAD_TYPE.equals(intent.getAction())) {
                // Falls back to the current center when an extra is missing, so the map then stays
                // where it is.
                lat_back = intent.getDoubleExtra("lat", latitude);
                lng_back = intent.getDoubleExtra("lng", longitude);
                Log.v("MKDPGNG", "22222222>>>>>" + lat_back + "          " + lng_back);
                bean_back = (NotMeStoreBean) intent.getSerializableExtra("bean");
                Message message = Message.obtain();
                message.what = 0;
                // Hands the work to handler after one second instead of acting inside onReceive.
                handler.sendMessageDelayed(message, 1000);
            }
        }
    }
}
