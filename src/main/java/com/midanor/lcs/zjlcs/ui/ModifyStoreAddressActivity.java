/*
 * Shows a store's position on an Amap map from intent extras, marks it, and offers navigation to
 * the store's address through an installed map app or a web page, plus a screen for reporting a
 * wrong position. onCreate reads the extras, sets up the map, sends a reverse-geocode query for
 * the store point and, if location permission is held, starts device location through initAMap.
 * Each location callback stops the client and, on success, adds a current-position marker, while
 * each settled camera move sends another reverse-geocode query. The MapView gets the activity's
 * lifecycle calls, and onDestroy also stops and releases any location client.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.net.URISyntaxException;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/***
 * 门店位置地图页面
 */
@SuppressWarnings("deprecation")
public class ModifyStoreAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,AMap.OnCameraChangeListener,AMapLocationListener {


    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private UiSettings mUiSetting ;
    /**
     * Only passed on to the error-report screen, together with the other extras.
     */
    private boolean isPersonStore = false;
    /**
     * Store coordinates from the intent; a missing extra leaves 0, so the map then centres on 0,0.
     */
    private double longitude;
    private double latitude;
    private String storename;
    private int storeid;
    private TextView tv_store_name, tv_location;
    private String address;
    /**
     * Device coordinates from the latest successful location fix.
     */
    private double perLongitude;
    private double personLatitude;
    private ImageView location_iv;
    /**
     * True until the first successful fix, so that fix leaves the camera on the store and only
     * later fixes move it to the device.
     */
    private boolean    isfirst              = true ;
    /**
     * Both stay null until initAMap first runs, then are reused by later calls.
     */
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient       mlocationClient = null;

    /**
     * Bound by xUtils through x.view().inject in onCreate; navigation uses the address text with
     * an empty region.
     */
    @Event(value = {R.id.GPS_iv,R.id.positioning_error_tv})
    private void view_Click(View v) {
        switch (v.getId()) {
            case R.id.GPS_iv://导航
                chooseOpenMap(address, "");
                break;
            case R.id.positioning_error_tv:
                // Forwards the extras exactly as this page received them.
                Intent intent = new Intent(this,ModifyStoreAddressErrorActivity.class);
                intent.putExtra("isPersonStore",isPersonStore);
                intent.putExtra("storeid",storeid);
                intent.putExtra("storename",storename);
                intent.putExtra("longitude",longitude);
                intent.putExtra("latitude",latitude);
                intent.putExtra("address",address);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_address_map);
        // Injection has to follow setContentView so the annotated view ids can be found.
        x.view().inject(this);
        setHeaderTitle("位置");
        // RESULT_OK is set up front, whatever the user does on this page, so the caller reloads.
        setResult(RESULT_OK);

        isPersonStore = getIntent().getBooleanExtra("isPersonStore", false);//是个体门店
        longitude = getIntent().getDoubleExtra("longitude", 0);//经度
        latitude = getIntent().getDoubleExtra("latitude",0);//纬度
        storeid = getIntent().getIntExtra("storeid", 0);
        storename = getIntent().getStringExtra("storename");//门店名称
        address = getIntent().getStringExtra("address");//门店地址

        tv_location = (TextView) findViewById(R.id.tv_location) ;
        location_iv = (ImageView) findViewById(R.id.location_iv) ;
        location_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission check fails, the tap does nothing further here.
                if(com.midanor.lcs.zjlcs.util.ZjUtils.judgeHasLocationPermission(ModifyStoreAddressActivity.this)){
                    initAMap();//打开手机定位
                }
            }
        });

        //初始化地图
        mapView = (MapView) findViewById(R.id.map_person);
        // The MapView needs its own onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSetting = aMap.getUiSettings();
        mUiSetting.setTiltGesturesEnabled(true);
        // Tilt gestures stay on, while rotation is turned off.
        mUiSetting.setRotateGesturesEnabled(false); // 不允许地图旋转


        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // LatLonPoint takes latitude first, the reverse of the parameter order in the extras block
        // above.
        LatLonPoint latLonPoint = new LatLonPoint(latitude,longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

        // Centres on the store first; the camera listener is attached only after this move, and
        // from then on every settled position sends a new query.
        setIconMove(latitude,longitude);
        aMap.setOnCameraChangeListener(this);

        if(com.midanor.lcs.zjlcs.util.ZjUtils.judgeHasLocationPermission(this)){
            initAMap();//打开手机定位
        }


        // The store marker sits at the extra coordinates and is added once, here.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(latitude,longitude));
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_big));
        aMap.addMarker(markerOption);

        tv_store_name = (TextView) findViewById(com.midanor.lcs.zjlcs.R.id.tv_store_name);
        tv_store_name.setText(storename);
        tv_location.setText(address);
    }
    /**
     * Two separate updates: centre first, then a fixed zoom level of 16.
     */
    private void setIconMove(double latitude, double longitude) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The MapView needs the matching resume and pause calls to keep its rendering in step with
        // the activity.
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
        // The client is null when location was never started, for example without permission.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

        // Only status 1000 with a complete nested result reaches the address text, which is kept
        // in a local; any other status is ignored.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();

            }
        }

    }



    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Target is the map centre after the gesture or move has settled.
        LatLng  latLng  = cameraPosition.target;
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 10f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(regeocodeQuery);

    }

    /**
     * The client is created lazily, so repeated taps on location_iv only restart it. Because
     * onLocationChanged stops it on every callback, each start in practice gives a single update
     * rather than one every 2000 ms.
     */
    private void initAMap(){
        if(null == mlocationClient){
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
        }

        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopping first means even a null or failed result ends the session; a tap on location_iv
        // starts it again.
        mlocationClient.stopLocation();
        if (aMapLocation != null) {
            // Each successful fix adds a new marker and none are removed, so repeated fixes leave
            // several current-position markers.
            if (aMapLocation.getErrorCode() == 0) {
                int locationType = aMapLocation.getLocationType();
                perLongitude = aMapLocation.getLongitude();
                personLatitude = aMapLocation.getLatitude();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(personLatitude,perLongitude));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.dangqianweizhi));
                aMap.addMarker(markerOptions);
                // Example: the fix requested from onCreate only clears the flag and the camera
                // stays on the store; a fix after tapping location_iv moves the camera to the
                // device at zoom 16.
                if(isfirst){
                    isfirst = false;
                }else{
                    setIconMove(personLatitude,perLongitude);
                }
            } else if(aMapLocation.getErrorCode()==12){
                ToastUtil.showMessage(this,"定位失败，请开启权限！");
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }else{
                ToastUtil.showMessage(this,"定位失败，请手动填写地址！");
            }
        }
    }

    /**
     * 判断手机是否安装高德或百度地图：两个都安装则弹出选择框，
     * 只安装其一则直接用它导航，都未安装则打开百度网页版导航
     * @param destination 目的地
     * @param area 区域
     */
    private void chooseOpenMap(String destination,String area){
        // The checks run in this order: both apps give a chooser, then Baidu alone, then Amap
        // alone, else a browser page.
        if (isInstallPackage("com.baidu.BaiduMap") && isInstallPackage("com.autonavi.minimap")){
            showChooseMapDialog(destination,area);
        }else if (isInstallPackage("com.baidu.BaiduMap")){
            openBaiduMap(destination,area);
        }else if (isInstallPackage("com.autonavi.minimap")){
            openGaoDeMap(destination,area);
        }else {
            // Destination and region are inserted into the web direction URL as given, and the
            // link opens in whatever handles ACTION_VIEW.
            Uri uri = Uri.parse("http://api.map.baidu.com/direction?destination=" + destination + "&mode=driving&region=" + area + "&output=html&src=" + "OPenLocalMapDemo");
            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }
    /**
     * Static, so it uses the application context rather than the activity.
     */
    private static boolean isInstallPackage(String packageName) {
        return ZjUtils.isInstalled(AppContext.getAppContext(), packageName);
    }

    private void openBaiduMap(String destination,String area){
        Intent intent = null;
        try {
            // Parses an intent: URI that names the bdapp scheme and the Baidu package. On a
            // URISyntaxException the stack trace is printed and nothing is started.
            intent = Intent.getIntent("intent://map/direction?" +
                    "destination=" + destination + "&mode=driving&region=" +    //终点
                    area +
                    "&referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用高德地图进行导航，需要使用 Intent.getIntent(url) 的方式传值
     *
     * @param DName 目的地名称
     * @param DEV   未使用
     */
    private void openGaoDeMap(String DName,String DEV){

        Intent intent = null;
        try {

            // Only the destination name varies; the area argument is not used in this URI, and the
            // remaining query values are fixed.
            intent = Intent.getIntent("androidamap://route?sourceApplication=" +
                    "OPenLocalMapDemo" +
                    "&dname=" + DName +
                    "&dev=" + 0 +
                    "&m=" + 0 +
                    "&t=" + 2);
            startActivity(intent);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * A full-width bottom sheet; each map option launches its app and then dismisses the sheet,
     * and cancel only dismisses it.
     */
    private void showChooseMapDialog(String DName,String area){

        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_map_bottom_items, null);
        bottomDialog.setContentView(contentView);
        //高德地图  gaode
        contentView.findViewById(R.id.tv_openmap_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(DName,area);
                bottomDialog.dismiss();
            }
        });
        //百度地图  baidu
        contentView.findViewById(R.id.tv_openmap_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(DName,area);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The layout params are read after setContentView and set to the screen width in pixels,
        // so the sheet spans the screen.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels ;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);;
        bottomDialog.show();
    }
}
