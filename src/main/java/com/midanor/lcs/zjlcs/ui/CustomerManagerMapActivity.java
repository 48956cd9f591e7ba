/*
 * Shows customer stores as markers on a map and lets the user act on one of them. Filter values
 * arrive as intent extras in setHeader, and a one-shot location fix moves the camera to the user.
 * After every finished camera change, getLatLong reads the visible corners and loadData posts them
 * with the filters. A successful response replaces storeList, and drawTrail rebuilds the markers,
 * titling each with its store's list index. A marker click turns that index into storeLocation,
 * which render reads to fill the info window and to serve its call, visit-history, detail and
 * route buttons.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 客户地图显示
 */

public class CustomerManagerMapActivity extends BaseActivity implements AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMapLocationListener {


    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    /**
     * Title menu state, built once in addPopupTitle and shown by titleClick.
     */
    private SelectListAdapter adapterTitle;
    private PopupWindow popupTitle;
    private View viewTitle;

    @ViewInject(R.id.map_person)
    private MapView mapView;

    private AMap aMap;
    /**
     * Replaced by each successful response just before drawTrail redraws, so marker titles index
     * the list that drew them.
     */
    private ArrayList<ZjStoreSelectBean> storeList;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private UiSettings mUiSetting;
    private GeocodeSearch geocoderSearch;
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    private Projection projection;
    /**
     * Map coordinates of the view's top-right and bottom-left corners, set by getLatLong; loadData
     * sends them, so getLatLong must run first.
     */
    private LatLng rightTop;
    private LatLng leftBottom;
    /**
     * Pixel edges of mapView within its parent, captured by getLatLong and fed to the projection.
     */
    private int left;
    private int bottom;
    private int right;
    private int top;
    /**
     * Store chosen by the last marker click; render and its button listeners read this field, the
     * listeners at click time.
     */
    private ZjStoreSelectBean storeLocation;
    /**
     * Reused for each marker view while drawTrail loops; they only matter inside that loop.
     */
    private ImageView iv_avatar;
    private TextView tv_person_name;
    /**
     * Cleared and refilled on every drawTrail, then handed to the map as one batch.
     */
    private ArrayList<MarkerOptions> markerOptions=new ArrayList<>();

    private LoadingDailog loadingDailog;
    /**
     * Filter values copied from intent extras, defaulting to 0 when absent, and sent unchanged
     * with every request.
     */
    private int agent;
    private List<Integer> levelids;
    private int sortType;
    private int includegroup;
    private int minsalevisit;
    private int maxsalevisit;
    private int minordernum;
    private int maxordernum;
    private int salevisit;

    /**
     * Views are injected before setHeader and initMap use them, and initLocation runs last so its
     * callback finds aMap already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager_map);
        x.view().inject(this);
        setHeader();
        addPopupTitle();
        initMap();
        mapView.onCreate(savedInstanceState);
        initLocation();
    }
    /**
     * Besides setting the title, copies every filter extra into fields; levelids stays null if
     * that extra is missing.
     */
    private void setHeader(){
        setHeaderTitle("客户");
        Intent intent=getIntent();
        agent= intent.getIntExtra("agent",0);
        levelids= (List<Integer>) intent.getSerializableExtra("levelids");
        sortType=intent.getIntExtra("sortType",0);
        includegroup=intent.getIntExtra("includegroup",0);
        minsalevisit=intent.getIntExtra("minsalevisit",0);
        maxsalevisit=intent.getIntExtra("maxsalevisit",0);
        minordernum=intent.getIntExtra("minordernum",0);
        maxordernum=intent.getIntExtra("maxordernum",0);
        salevisit=intent.getIntExtra("salevisit",0);

    }

    /**
     * Builds a full-screen title menu with two entries: position 0 finishes this activity, and
     * position 1 (the map) only closes the menu.
     */
    private void addPopupTitle() {
        viewTitle = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu, null);
        ListView listView = (ListView) viewTitle.findViewById(R.id.lv_level);
        // Tapping the menu's backdrop layout closes it as well.
        viewTitle.findViewById(R.id.popup_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupTitle.dismiss();
            }
        });
        popupTitle = new PopupWindow(viewTitle, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus, outside touch and a background drawable together let taps outside the content, or
        // the back key, dismiss the window.
        popupTitle.setFocusable(true);
        popupTitle.setAnimationStyle(R.style.popwindow_select_anim_style);
        // 设置允许在外点击消失
        popupTitle.setOutsideTouchable(true);
        popupTitle.setBackgroundDrawable(new ColorDrawable());
        List<ZjBaseSelectBean> list = new ArrayList<>();
        //为Popupwindow添加数据
        ZjBaseSelectBean baseSelect = new ZjBaseSelectBean();
        baseSelect.setName("客户");
        baseSelect.setId(0);
        list.add(baseSelect);
        ZjBaseSelectBean baseSelect1 = new ZjBaseSelectBean();
        baseSelect1.setName("地图");
        baseSelect1.setId(1);
        list.add(baseSelect1);
        adapterTitle = new SelectListAdapter(appContext, list);
        listView.setAdapter(adapterTitle);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position==0){
                    finish();
                }
                popupTitle.dismiss();
            }
        });
    }

    /**
     * Posts the filters plus the visible rectangle, while the member, region, distance, page and
     * centre keys are sent as 0. On success the memberstorelist array is parsed into storeList and
     * the markers are redrawn. A JSON error or a failed request leaves the old markers on the map.
     */
    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberid", 0);
        map.put("provinceid", 0);
        map.put("cityid", 0);
        map.put("districtid",0);
        map.put("distance", 0);
        map.put("pagesize", 0);
        map.put("agent", agent);
        map.put("levelids", levelids);
        map.put("sortType", sortType);
        map.put("includegroup", includegroup);
        map.put("minsalevisit", minsalevisit);
        map.put("maxsalevisit", maxsalevisit);
        map.put("minordernum", minordernum);
        map.put("maxordernum", maxordernum);
        map.put("salevisit", salevisit);
        map.put("includecoop", true);
        map.put("lng",0);
        map.put("lat", 0);
        // Corner keys pair rt with rightTop and lb with leftBottom, longitude before latitude.
        map.put("rtlng", rightTop.longitude);
        map.put("rtlat", rightTop.latitude);
        map.put("lblng", leftBottom.longitude);
        map.put("lblat", leftBottom.latitude);
        Api.postRequest(this, Api.GETMEMBERSTORELIST(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    storeList = (ArrayList<ZjStoreSelectBean>) MyJsonUtils.jsonToListClass(response.get("memberstorelist").toString(), ZjStoreSelectBean.class);
                    drawTrail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
    /**
     * Both exits send the same broadcast, with type set to this class name, so a listener hears of
     * it whether the user leaves by the back key or by the header button.
     */
    public void onBackPressed(){
        Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
        intent.putExtra("type", "CustomerManagerMapActivity");
        sendBroadcast(intent);
        super.onBackPressed();
    }
    @Override
    public void back(View view) {
        Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
        intent.putExtra("type", "CustomerManagerMapActivity");
        sendBroadcast(intent);
        super.back(view);
    }
    /**
     * 初始化AMap对象
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSetting = aMap.getUiSettings();
        mUiSetting.setTiltGesturesEnabled(false);// 禁止倾斜手势
        mUiSetting.setRotateGesturesEnabled(false);// 禁止旋转手势
        aMap.setInfoWindowAdapter(this);// 添加信息窗口
        aMap.setOnMarkerClickListener(this);// 添加标记点击事件
        // Each finished pan or zoom reloads stores for the new view; onCameraChange stays empty,
        // so nothing loads mid-gesture.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                getLatLong();
                loadData();
            }
        });
    }

    /**
     * The null check makes the client start only once; the option asks for a single high-accuracy
     * fix.
     */
    private void initLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }

    /**
     * Stops the client, then centres the camera on the fix at zoom 16 unless the error code is
     * nonzero. The camera move ends in onCameraChangeFinish, which loads stores for that area.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mlocationClient.stopLocation(); //停止定位
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                16));
    }

    /**
     * 获取右上、左下坐标
     */
    private void getLatLong() {
        left = mapView.getLeft();
        top = mapView.getTop();
        right = mapView.getRight();
        bottom = mapView.getBottom();
        projection = aMap.getProjection();
        rightTop = projection.fromScreenLocation(new Point(right, top));
        leftBottom = projection.fromScreenLocation(new Point(left, bottom));
    }
    /**
     * title弹出框
     * @param v
     */
    @Event(value = {R.id.imv_set,})
    private void titleClick(View v) {
        showAsDropDowns(popupTitle, txt_title,0, 0);
    }
    /**
     * On API 24 and above the height is set explicitly. For example, a screen 1920 pixels high
     * with an anchor bottom at 200 gives 1920 − 200 + 3 = 1723. Older versions keep the
     * MATCH_PARENT height given at construction.
     */
    public void showAsDropDowns(PopupWindow mPopPhoneIphoneWindow, View viewAnchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            viewAnchor.getGlobalVisibleRect(visibleFrame);
            int height = viewAnchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom + 3;//3是偏移量
            mPopPhoneIphoneWindow.setHeight(height);
            mPopPhoneIphoneWindow.showAsDropDown(viewAnchor, xoff, yoff);
        } else {
            mPopPhoneIphoneWindow.showAsDropDown(viewAnchor, xoff, yoff);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();

    }

    /**
     * 绘制门店标记，标题存放门店在列表中的下标
     */
    private void drawTrail() {
        // Every option is built before aMap.clear, so the old markers stay until the new batch is
        // ready.
        markerOptions.clear();
        for (int i = 0; i < storeList.size(); i++) {
            MarkerOptions options = new MarkerOptions();
            // Lat and lng are parsed from the bean's string values into doubles; note that the
            // LatLng constructor takes latitude first.
            options.position(new LatLng(Double.valueOf(storeList.get(i).getLat()),
                    Double.valueOf(storeList.get(i).getLng())));
            // Example: the third store gets title "2", which onMarkerClick parses back into index
            // 2.
            options.title("" + i);
            View markerView = LayoutInflater.from(this).inflate(R.layout.view_marker, null);
            iv_avatar = (ImageView) markerView.findViewById(R.id.iv_avatar);
            tv_person_name = (TextView) markerView.findViewById(R.id.tv_person_name);
            ZjImageLoad.getInstance().loadImage(storeList.get(i).getStorepic(), iv_avatar, 20, R.drawable.weizhuce);
            tv_person_name.setText(storeList.get(i).getStorename());
            // The marker icon is a snapshot of the inflated view showing the store picture and
            // name.
            options.icon(BitmapDescriptorFactory.fromView(markerView));
            markerOptions.add(options);
        }
        aMap.clear();
        aMap.addMarkers(markerOptions, false);
    }

    /**
     * Returning a whole view here replaces the default window frame, so getInfoContents is not
     * used for these markers.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.map_info_window2,
                null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Reads storeLocation, not the marker, so onMarkerClick must set that field before calling
     * showInfoWindow.
     */
    public void render(Marker marker, View view) {
        TextView tvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
        TextView tvUserNamePhone = (TextView) view.findViewById(R.id.tv_user_name_phone);
        TextView tvLastVisitTime = (TextView) view.findViewById(R.id.tv_last_visit_time);
        TextView tvLocation = (TextView) view.findViewById(R.id.tv_location);
        Button btnVisitHistory = (Button) view.findViewById(R.id.btn_visit_history);
        Button btnUserDetail = (Button) view.findViewById(R.id.btn_user_detail);
        Button btnCheckTrail = (Button) view.findViewById(R.id.btn_check_trail);
        tvStoreName.setText(storeLocation.getStorename());
        tvUserNamePhone.setText(storeLocation.getChargeperson() + "\uD83D\uDCDE" + storeLocation.getChargepersoncontact());
        tvLastVisitTime.setText("最后拜访：" + storeLocation.getLastvisittime());
        tvLocation.setText(storeLocation.getCityname() + storeLocation.getDistrictname() + storeLocation.getAddress());
        // Tapping the name and phone line opens the dialer prefilled with the contact number
        // without placing the call; a null number shows a toast instead.
        tvUserNamePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeLocation.getChargepersoncontact() == null) {
                    ToastUtil.showMessage(CustomerManagerMapActivity.this, "电话号码错误");
                } else {
                    //意图：想干什么事
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    //指定拨打的号码
                    intent.setData(Uri.parse("tel:" + storeLocation.getChargepersoncontact()));
                    startActivity(intent);
                }
            }
        });
        // Visit history gets the store id and name; store detail gets only the id.
        btnVisitHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, VisitingRecordActivity.class);
                intent.putExtra("storeid", storeLocation.getStoreid());
                intent.putExtra("storename", storeLocation.getStorename());
                startActivity(intent);
            }
        });
        btnUserDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, StoreDetailActivity.class);
                intent.putExtra("storeid", storeLocation.getStoreid());
                startActivity(intent);
            }
        });
        // The route button passes the store address as the destination and the city name as the
        // region.
        btnCheckTrail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dname = storeLocation.getAddress();
                String addr = storeLocation.getCityname();
                chooseOpenMap(dname, addr);
            }
        });
    }

    /**
     * Maps the marker title back to a storeList index and shows its window. Returning true marks
     * the click as handled, so the map's default click handling does not also run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        String mMarkerTitle = marker.getTitle();
        if (!mMarkerTitle.equals("")) {
            int mMarkerPosition = Integer.valueOf(mMarkerTitle);
            storeLocation = storeList.get(mMarkerPosition);
            marker.showInfoWindow();//点击展示infowindow
        }
        return true;
    }

    /**
     * If both navigation apps are installed the user picks one in a dialog, and if only one is
     * installed it opens directly. If neither is installed, a web directions page opens in the
     * browser with the destination and region in its query.
     */
    private void chooseOpenMap(String dname, String addr) {
        if (isInstallPackage("com.baidu.BaiduMap")
                && isInstallPackage("com.autonavi.minimap")) {
            showChooseMapDialog(dname, addr);
        } else if (isInstallPackage("com.baidu.BaiduMap")) {
            openBaiduMap(dname, addr);
        } else if (isInstallPackage("com.autonavi.minimap")) {
            openGaoDeMap(dname, addr);
        } else {
            Uri mUri = Uri.parse("http://api.map.baidu.com/direction?destination=" +  dname + "&mode=driving&region=" +  addr + "&output=html&src=OPenLocalMapDemo");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
        }
    }

    /**
     * 检测地图应用是否安装
     *
     * @param packagename
     * @return
     */
    private static boolean isInstallPackage(String packagename) {
        // Treats an app as installed when the package manager knows it.
        return ZjUtils.isInstalled(AppContext.getAppContext(), packagename);
    }

    /**
     * Builds an intent URI for driving directions in the app checked first in chooseOpenMap; a
     * parse failure is printed and nothing opens.
     */
    private void openBaiduMap(String dname, String addr) {
        try {
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "destination="    + dname + "&" +
                    "mode=driving&" +
                    "region=" + addr + "&" +
                    "referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a route in the second app with dname as the destination; addr is not placed in this
     * URI.
     */
    private void openGaoDeMap(String dname, String addr) {
        try {
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=OPenLocalMapDemo"
                    + "&dname="
                    + dname
                    + "&dev=0&m=0&t=2");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom sheet with the two app choices and a cancel entry; each entry dismisses the dialog
     * after acting.
     */
    private void showChooseMapDialog(final String dname, final String addr) {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_map_bottom_items, null);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.tv_openmap_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(dname, addr);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_openmap_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(dname, addr);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // The layout params exist because setContentView has attached the view; the width is
        // widened to the full display width so the sheet spans the screen.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }
}
