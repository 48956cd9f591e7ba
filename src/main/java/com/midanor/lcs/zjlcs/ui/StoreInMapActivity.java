/*
 * Shows one store on an AMap map. It reads latitude, longitude and address from the intent and
 * hides the address line when the address is empty. It then drops a shop marker at that point and
 * centres the camera there at zoom 16. Each lifecycle callback is passed on to the MapView, which
 * needs them to create, resume, pause, save and release its map.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

/**
 * 在地图上查看终端位置：按传入的经纬度（extra "latitude"/"longitude"）标注终端，并显示地址（"address"）
 */
public class StoreInMapActivity extends BaseActivity {

    private MapView mapView;
    private AMap aMap;
    private double longitude, latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_in_map);
        setHeaderTitle("终端位置");
        // A missing extra defaults to 0, so without coordinates the marker is placed at latitude
        // 0, longitude 0.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        String address = getIntent().getStringExtra("address");

        TextView tv_address = (TextView) findViewById(R.id.tv_store_address);
        if (TextUtils.isEmpty(address)) {
            tv_address.setVisibility(View.GONE);
        } else {
            tv_address.setText(address);
        }

        mapView = (MapView) findViewById(R.id.store_mapView);
        // The MapView gets the saved bundle here, before getMap is used, so it can restore what
        // onSaveInstanceState stored into it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // LatLng takes latitude first, then longitude.
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_marker));
        aMap.addMarker(markerOption);
        // Moves and zooms in one step, with no animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The map is released before super.onDestroy, while the activity is still alive.
        mapView.onDestroy();
        super.onDestroy();
    }
}
