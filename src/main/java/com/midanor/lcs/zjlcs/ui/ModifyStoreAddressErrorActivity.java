/*
 * Lets the user pick a new position for a store on an AMap map and submit it as a
 * coordinate-change request. onCreate centres the camera on the store coordinates from the
 * launching intent and adds a marker there. If those coordinates are 0.0,0.0, it starts a one-shot
 * device location fix. Each time the camera stops, onCameraChangeFinish records the map centre,
 * blocks submitting, and starts an asynchronous reverse geocode. onRegeocodeSearched then fills
 * province, city, district and address, and allows submitting again. commit sends the selection,
 * and on success finishIntent returns it to the caller with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONObject;

public class ModifyStoreAddressErrorActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap
        .OnCameraChangeListener
        , AMapLocationListener, AMap.OnMarkerClickListener {


    private UiSettings mUiSetting;
    private AMap aMap;
    private MapView mapView;
    private GeocodeSearch geocoderSearch;
    /**
     * province, city and district stay null until a reverse geocode or a location fix fills them;
     * commit and finishIntent strip each of them out of address.
     */
    private String province;
    private String city;
    private String district;

    private String address;
    /**
     * personLatitude and perLongitude hold the chosen point; onCameraChangeFinish or
     * onLocationChanged write them, and they stay 0.0 until one of those runs.
     */
    private double personLatitude;
    private double perLongitude;
    private Button btn_positioning_commit;//提交按钮
    private LoadingDailog loadingDailog;//加载提示
    private boolean isPersonStore = false;//是否是个人店铺 不是需要审核
    private boolean issalevisit;//是否可拜访店 不是需要审核
    /**
     * latitude and longitude keep the store's starting coordinates from the intent and are never
     * updated; commit's success branch reads them to decide whether to show the review dialog.
     */
    private double longitude;//经度
    private double latitude;//纬度
    private TextView tv_location;
    private ImageView location_iv;

    private String descr = "";
    private int storeid;
    private String storename;
    /**
     * Starts false, so the submit button does nothing until the first reverse geocode succeeds;
     * every camera stop sets it back to false until the new address arrives.
     */
    private boolean isCancommit = false;//标记是否可以提交  是为了防止快速移动地图 显示的是那个图标还未出来  导致定位的出错位置的问题的发生

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_address_error_map);
        setHeaderTitle("w修改位置");
        // Missing extras fall back to false, 0.0 and 0; the string extras storename and address
        // become null.
        isPersonStore = getIntent().getBooleanExtra("isPersonStore", false);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        storeid = getIntent().getIntExtra("storeid", 0);
        storename = getIntent().getStringExtra("storename");
        address = getIntent().getStringExtra("address");
        issalevisit = getIntent().getBooleanExtra("issalevisit", false);
        tv_location = (TextView) findViewById(R.id.tv_location);
        location_iv = (ImageView) findViewById(R.id.location_iv);
        //定位按钮的监听
        location_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location client starts only if the permission check passes; otherwise the
                // tap has no effect here.
                if (ZjUtils.judgeHasLocationPermission(ModifyStoreAddressErrorActivity.this)) {
                    initAMap();
                }
            }
        });
        //地图初始化
        mapView = (MapView) findViewById(R.id.map_person);
        // The MapView must receive the Activity's saved state before getMap is used; onResume,
        // onPause and onDestroy forward the matching lifecycle calls.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSetting = aMap.getUiSettings();
        mUiSetting.setTiltGesturesEnabled(true);//设置可以倾斜
        mUiSetting.setRotateGesturesEnabled(false);//不能旋转
        geocoderSearch = new GeocodeSearch(this);
        //注册地理信息查询监听器
        geocoderSearch.setOnGeocodeSearchListener(this);
        //设置地图的中心位置为门店的定位
        setIconMove(latitude, longitude);
        //注册地图中心可移动点的监听器
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);

        //地图中心可移动点的图标初始化   用于表示定位位置
        //标记中心为门店的定位位置   如果门店没有定位则自动定位  同时也加上标记
        if (longitude == 0.0 && latitude == 0.0) {//0.0,0.0
            if (ZjUtils.judgeHasLocationPermission(this)) {
                initAMap();
            }
        }
        //添加mark点
        MarkerOptions mMarkerOptions = new MarkerOptions();
        // The marker is anchored to the intent coordinates, including 0.0,0.0 when no location was
        // passed.
        mMarkerOptions.position(new LatLng(latitude, longitude));
        mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_big));
        aMap.addMarker(mMarkerOptions);
        //设置中心位置地址
        tv_location.setText(address);
        btn_positioning_commit = (Button) findViewById(R.id.btn_positioning_commit);
        btn_positioning_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a reverse geocode is pending, so a fresh centre is never
                // sent with the previous point's address.
                if (isCancommit) {
                    commit();
                }
            }
        });
    }

    /**
     * 提交定位申请信息修改
     */

    private void commit() {
        // The dialog is created on the first submit and reused for later ones.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Removes the administrative names to leave only the street part; with province "P", city
        // "C", district "D" and address "PCD Road 5", the steps give "CD Road 5", then "D Road 5",
        // then " Road 5". String.replace removes every occurrence, not only the leading one.
        String finalAddresspro = address.replace(province, "");
        String finalAddresscity = finalAddresspro.replace(city, "");
        String finalAddress = finalAddresscity.replace(district, "");
        Api.addchangecoorapproval(issalevisit, storeid, perLongitude, personLatitude, province, city, district, finalAddress
                , "", appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Returning here still runs the finally block, so the loading dialog
                            // is closed.
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            // A result of "107" shows the server's descr and hands control to
                            // ZjUtils.ExitAndtoLogin, skipping the success handling.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(ModifyStoreAddressErrorActivity.this);
                                return;
                            }
                            if (result.equals("0")) {
                                // A store that had starting coordinates and is not a personal
                                // store gets a confirmation dialog and finishes only when it is
                                // dismissed. A personal store, or one that started at zero
                                // coordinates, finishes immediately.
                                if (latitude != 0 && longitude != 0) {
                                    if (isPersonStore) {
                                        finishIntent();
                                    } else {

                                        new AlertDialog(ModifyStoreAddressErrorActivity.this).
                                                setTitleInVisible().
                                                setContent("修改定位申提交成功,审核通过后将自动修改").
                                                setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finishIntent();
                                                    }
                                                }).show();
                                    }
                                } else {
                                    finishIntent();
                                }
                            } else {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                            }
                        } catch (Exception e) {
                            // Covers a missing "result" or "descr" key and any other exception
                            // thrown while handling the response.
                            ToastUtil.showMessage(appContext, "加载失败");
                        } finally {
                            if (null != loadingDailog)
                                if (loadingDailog.isShowing()) loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != loadingDailog)
                            if (loadingDailog.isShowing()) loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /*** 执行跳转    返回地址界面***/
    private void finishIntent() {
        // Reuses the launching intent, so the new latitude, longitude and address overwrite the
        // extras of the same name and every other incoming extra goes back unchanged.
        Intent intent = getIntent();
        intent.putExtra("provincename", province);
        intent.putExtra("cityname", city);
        intent.putExtra("districtname", district);
        intent.putExtra("latitude", personLatitude);
        intent.putExtra("longitude", perLongitude);
        String finalAddresspro = address.replace(province, "");
        String finalAddresscity = finalAddresspro.replace(city, "");
        String finalAddress = finalAddresscity.replace(district, "");
        intent.putExtra("address", finalAddress);
        setResult(RESULT_OK, intent);
        this.finish();
        // Besides this screen, AppManager also closes any open ModifyStoreAddressActivity, so the
        // caller receiving the result is the one below it.
        AppManager.getAppManager().finishActivity(ModifyStoreAddressActivity.class);
    }

    /***
     * 地图中标记都会放在地图的中心位置
     ***/
    private void setIconMove(double latitude, double longitude) {
        //设置中心点
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
        //前台初始地图大小
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map view pauses and resumes drawing together with the Activity.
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
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /***
     * 经纬度转地址后回调
     ***/
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 with a non-null formatted address is used; any other outcome
        // leaves isCancommit false, so submitting stays blocked until the camera stops again.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                province = result.getRegeocodeAddress().getProvince();
                city = result.getRegeocodeAddress().getCity();
                // An empty city is replaced by the province; with province "P" and an empty city,
                // city becomes "P", and the second replace in commit then finds nothing left to
                // remove.
                if (StringUtils.isEmpty(city))
                    city = province;
                district = result.getRegeocodeAddress().getDistrict();
                address = result.getRegeocodeAddress().getFormatAddress();
                // Set only after all four address fields have been updated for the new point.
                isCancommit = true;
                Log.v("DNFKFMDF", "onRegeocodeSearched>>>>>>>  " + addressName);
                tv_location.setText(addressName+"");
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //移动结束时返回地图中心的经纬度
        LatLng latLng = cameraPosition.target;
        //表示要将经纬度转为地址，下面代码也是必须要写的
        LatLonPoint latLng_wei = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Looks up addresses within 10 metres of the centre, in AMap's own coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLng_wei, 10, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        Log.v("DNFKFMDF", "onCameraChangeFinish>>>>>>>  " + latLng.latitude);
        //在地图执行了移动事件，则获取到最新的定位经纬度
        personLatitude = latLng.latitude;
        perLongitude = latLng.longitude;
        //移动中  设置为不能提交
        isCancommit = false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }


    //实例化一个地图定位客户端的声明
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    private void initAMap() {
        // The client and its options are built once; later calls only restart location.
        if (mlocationClient == null) {
            mlocationClient = new
                    AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption
                    .AMapLocationMode.Hight_Accuracy);
            // The 2000 ms interval has little effect, because onLocationChanged stops the client
            // after its first callback, so each startLocation yields one fix.
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();
    }

    /*
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.v("DNFKFMDF", "onLocationChanged>>>>>>>  ");
        // Stopped before the result is checked, so a failed fix is not retried until the location
        // button is tapped again.
        mlocationClient.stopLocation();
        if (amapLocation != null) {
            // Error code 0 fills the chosen point and its address and centres the map on it. Code
            // 12 asks for the permission and logs the error. Any other code suggests entering the
            // address by hand.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                perLongitude = amapLocation.getLongitude();//获取经度
                personLatitude = amapLocation.getLatitude();//获取纬度
                province = amapLocation.getProvince();
                city = amapLocation.getCity();
                district = amapLocation.getDistrict();
                address = amapLocation.getAddress();
                setIconMove(personLatitude, perLongitude);
            } else if (amapLocation.getErrorCode() == 12) {
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            } else {
                ToastUtil.showMessage(this, "定位失败，请手动填写地址！");
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so AMap does not run its default marker handling.
        return true;
    }
}
