/*
 * Displays one address as text and as a marker on an AMap map. It reads the address, longitude and
 * latitude from the launching intent, places a custom marker at that point, then centres and zooms
 * the camera there. The MapView's lifecycle calls are forwarded from the activity, as the map view
 * requires.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

/*
* 高德地图 */
public class MyCircleLocationMapActivity extends BaseActivity {

    private TextView tv_location;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSetting;
    private String address;
    private double longitude, latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycircle_location_map);
        setHeaderTitle("地址");
        address= getIntent().getStringExtra("address");
        // Fixed coordinates are used as fallbacks when the longitude or latitude extra is missing.
        longitude=getIntent().getDoubleExtra("longitude",116.413554d);
        latitude=getIntent().getDoubleExtra("latitude",39.911013d);


        tv_location = (TextView) findViewById(R.id.tv_location);
        // A missing address extra leaves the label with null text.
        tv_location.setText(address);


        mapView = (MapView) findViewById(R.id.map_person);
        // The map view must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSetting = aMap.getUiSettings();
        // Enables tilt and rotation gestures on top of the default settings.
        mUiSetting.setTiltGesturesEnabled(true);
        mUiSetting.setRotateGesturesEnabled(true);

        // 缩放级别（zoom）：地图缩放级别范围为【4-20级】，值越大地图越详细；

        //设置某个经纬度
        LatLng latLng = new LatLng(latitude,longitude);
        // LatLng takes latitude first, then longitude, matching the fields read above.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.local_marker));

        aMap.addMarker(markerOptions);
        // Centres on the marker first, then applies zoom level 16 as a separate camera move.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override forwards to mapView after calling super.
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
}
