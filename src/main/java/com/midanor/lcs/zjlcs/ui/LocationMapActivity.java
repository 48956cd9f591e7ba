/*
 * Lets the user choose a map point and hands its latitude and longitude back to the screen that
 * launched it. The start point comes from the launching intent, with a default when none is given.
 * Each reverse-geocode result for the current point is shown as text and stored in a static field
 * of one other screen, chosen by intent flags. The point changes when the camera stops moving,
 * when a one-shot location fix arrives, or when MapSearchListActivity returns a result. The
 * latitude and longitude fields are shared by all these paths and are read by the commit and
 * search buttons.
 */
package com.midanor.lcs.zjlcs.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LocationMapActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener
        , AMapLocationListener, ThisPermission.PermssionCallBack {

    /**
     * Request code for MapSearchListActivity, matched again in onActivityResult.
     */
    public static final int LOCATION_SEARCH_RESULT = 6;
    private boolean isFromPublish;
    private boolean isFromDetails;

    private boolean addNewTerminalActivity;//判断是否来自添加
    /**
     * Set only by a tap on the locate icon, so that the coming fix also recenters the camera; a
     * fix started from the permission callback just adds a marker unless this is already true.
     */
    boolean ifMove;

    private ThisPermission permission;

    /**
     * The chosen point, written by initIntent, onActivityResult, onCameraChangeFinish and
     * onLocationChanged.
     */
    private double longitude, latitude;


    private Boolean isaddnewstore = false;
    @ViewInject(R.id.image_right_search)
    private ImageView image_right_search;
    private Boolean isFixButtonName = false;


    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.title_hint_add_tv)
    private TextView title_hint_add_tv;

    @ViewInject(R.id.location_iv)
    private ImageView location_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        // Fills every @ViewInject field, mapView included, and binds view_click, so it must come
        // before any of those views are used.
        x.view().inject(this);

        initIntent();
        setHeader();
        if (isFromIndividualUser) {
            commit_bt.setText("确认客户位置");
        }


        // The MapView has to receive onCreate before initAMap calls getMap on it.
        mapView.onCreate(savedInstanceState);

        initView();

        initAMap();

        // This listener receives the results of all three reverse-geocode requests in this class.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Looks up the address within 10 m of the start point in AMap coordinates; the answer
        // comes back later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

        setIconMove();
    }


    @Event(value = {R.id.commit_bt, R.id.image_right_search})
    private void view_click(View view) {
        switch (view.getId()) {
            case R.id.commit_bt: {
                // Reuses the launching intent, so the caller gets its own extras back together
                // with the new latitude and longitude.
                Intent it = getIntent();
                it.putExtra("latitude", latitude);
                it.putExtra("longitude", longitude);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
            break;
            case R.id.image_right_search: {
                Intent intent = new Intent(LocationMapActivity.this, MapSearchListActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("isSearch","map");
                intent.putExtra("isFrom","LocationMapActivity");
                startActivityForResult(intent, LOCATION_SEARCH_RESULT);

            }
            break;
        }

    }


    /**
     * Any result other than RESULT_OK returns here, so neither the lookup nor the delayed recenter
     * runs.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LOCATION_SEARCH_RESULT:
                // The current values serve as defaults, so a missing extra keeps the point as it
                // was.
                latitude = data.getDoubleExtra("lat", latitude);
                longitude = data.getDoubleExtra("lng", longitude);
                Log.v("DOFDFFF", ">>>>>onActivityResult  " + latitude +"    "+longitude);
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
                        GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
                break;
        }

        // Runs for every OK result, whatever its request code, and recenters after 500 ms through
        // the handler below.
        Message msg = Message.obtain();
        msg.what = 0;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * A Handler made without a Looper binds to the thread that builds it, which is the main thread
     * for this field, so setIconMove runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setIconMove();
            }
        }
    };


    private void setHeader() {
        setHeaderTitle("修改位置");
        // When isFromIndividualUser is also true, onCreate replaces this label after setHeader
        // returns.
        if (isFixButtonName)
            commit_bt.setText("确认位置");
    }

    private void initIntent() {
        // When the caller passes no coordinates, the map opens at this fixed default point.
        longitude = getIntent().getDoubleExtra("longitude", 116.413554);
        latitude = getIntent().getDoubleExtra("latitude", 39.911013);
        isFixButtonName = getIntent().getBooleanExtra("isFixButtonName", false);
        isaddnewstore = getIntent().getBooleanExtra("isaddnewstore", false);
        isFromIndividualUser = getIntent().getBooleanExtra("isFromIndividualUser", false);
        isFromEditMyTerminalDetail = getIntent().getBooleanExtra("isFromEditMyTerminalDetail", false);
        isFromPublish = getIntent().getBooleanExtra("isFromPublish", false);
        isFromAddAddress = getIntent().getBooleanExtra("isFromAddAddress", false);
        isFromDetails = getIntent().getBooleanExtra("isFromDetails", false);
        addNewTerminalActivity = getIntent().getBooleanExtra("addNewTerminalActivity", false);
    }


    @ViewInject(R.id.map_mapView)
    private MapView mapView;

    private AMap aMap;
    private UiSettings mUiSetting;
    private GeocodeSearch geocoderSearch;
    private boolean isFromIndividualUser;
    private boolean isFromEditMyTerminalDetail;
    private boolean isFromAddAddress;

    private void initView() {
        permission = new ThisPermission(this, this);


        // Only this flag makes the commit button visible here; otherwise its visibility comes from
        // the layout.
        if (isaddnewstore) {
            commit_bt.setVisibility(View.VISIBLE);
            title_hint_add_tv.setText("当前选中位置");
        }
        location_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing unless location permission is already held; ifMove makes
                // the fix it starts move the camera.
                if (ZjUtils.judgeHasLocationPermission(LocationMapActivity.this)) {
                    ifMove = true;
                    startLocation();
                }
            }
        });

        // Permissions are not requested when editing a terminal detail; the ThisPermission
        // callback permssion() then starts a location fix.
        if (!isFromEditMyTerminalDetail) {
            permission.requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            });
        }

    }

    private void setIconMove() {
        // Two separate camera updates: the first centers on the chosen point, and the second sets
        // zoom level 16.
        aMap.moveCamera(CameraUpdateFactory //latLng -->所要显示的地图中心位置的地理坐标（经纬度）
                .changeLatLng(new LatLng(latitude, longitude)));
        //zoom 缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // The location client is torn down and set to null on every pause; startLocation later
        // builds a new one through initAMap.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();

        }
        mlocationClient = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        Log.v("DOFDFFF", ">>>>>onRegeocodeSearched  " + rCode + "    "
                + (result != null && result.getRegeocodeAddress() != null
                ? result.getRegeocodeAddress().getFormatAddress() : null));
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                // The first true flag wins, so their order matters. When no flag is set,
                // AddTerminalDetailActivity receives the address. When only isFromDetails is set,
                // nothing is stored and just the text view changes.
                if (isFromIndividualUser) {
                    AddIndividualUserActivity.regeocodeAddress = result.getRegeocodeAddress();
                } else if (isFromEditMyTerminalDetail) {
                    EditMyTerminalDetailActivity.regeocodeAddress = result.getRegeocodeAddress();
                } else if (isFromPublish) {
                    PublishActiviy.regeocodeAddress = result.getRegeocodeAddress();
                } else if (isFromAddAddress) {
                    AddAddressctivity.regeocodeAddress = result.getRegeocodeAddress();
                    // Only this target also receives the query that produced the address.
                    AddAddressctivity.regeocodeQuery = result.getRegeocodeQuery();
                } else if (addNewTerminalActivity) {
                    AddNewTerminalActivity.regeocodeAddress = result.getRegeocodeAddress();
                } else if (!isFromDetails) {
                    AddTerminalDetailActivity.regeocodeAddress = result.getRegeocodeAddress();
                }

                tv_location.setText(addressName + "");

            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.v("DOFDFFF", ">>>>>onCameraChangeFinish  ");
        LatLng latlng = cameraPosition.target;
        LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        Log.v("DOFDFFF", ">>>>>onCameraChangeFinish   lat:" + latlng.latitude + "  lng: " + latlng.longitude);
        latitude = latlng.latitude;
        longitude = latlng.longitude;
    }


    private void initAMap() {
        // The guard keeps repeated calls from startLocation from rebinding the map listener and
        // gesture settings.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSetting = aMap.getUiSettings();
            mUiSetting.setTiltGesturesEnabled(true);//倾斜手势
            mUiSetting.setRotateGesturesEnabled(false);  //关闭旋转手势
            mUiSetting.setZoomControlsEnabled(false);  //隐藏缩放按钮
            aMap.setOnCameraChangeListener(this);
        }
        // Builds a high-accuracy, single-shot client that may use a cached position; it is rebuilt
        // whenever onPause has cleared it.
        if (null == mlocationClient) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果：
            mLocationOption.setOnceLocation(true);//获取一次定位结果
            //是否使用缓存定位
            mLocationOption.setLocationCacheEnable(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            // A zero error code is the only success case; codes 12 and 13 lead to the permission
            // helper and not to a toast.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                // The fix replaces the chosen point even when the camera does not move, so commit
                // returns these coordinates until the map is panned.
                longitude = amapLocation.getLongitude();//获取经度
                latitude = amapLocation.getLatitude();//获取纬度


                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(latitude, longitude));
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dangqianweizhi));

                // Each fix adds another marker, and earlier markers stay on the map.
                aMap.addMarker(markerOption);

                if (ifMove)
                    setIconMove();

            } else if (amapLocation.getErrorCode() == 12) {
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            } else if (amapLocation.getErrorCode() == 13) {
                // The app details screen opens only when initGPS returns true.
                if (permission.initGPS()) {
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

    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * 开始定位
     */
    private void startLocation() {
        // Rebuilds the map and client when needed, because onPause sets mlocationClient to null.
        if (null == aMap || null == mlocationClient) {
            initAMap();
        }
        mlocationClient.startLocation();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to ThisPermission, which calls back through permssion().
        permission.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void permssion() {
        startLocation();
    }
}
