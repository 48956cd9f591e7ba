/*
 * Shows the reported positions of team members on an AMap map and lets the user inspect, dial or
 * trace each one. onCreate injects the views, configures the map, forwards the MapView lifecycle
 * and requests the location list. When the reply parses, drawTrail places one avatar marker per
 * member and fits the camera around all of them. A marker tap stores that member in personLocation
 * and starts a reverse geocode. The map then builds the info window through getInfoWindow and
 * render. When the geocode reply arrives, onRegeocodeSearched rewrites the address line of that
 * window.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjPseonLocationBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own marker-click listener, info window adapter and geocode listener, so all three
 * callbacks share the fields below.
 */
public class VisitMapPersonActivity extends BaseActivity  implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(R.id.map_person)
    private MapView mapView; // 地图控件
    private UiSettings mUiSetting;

    /**
     * Stays null until a successful response. Its positions are what marker titles refer to.
     */
    private List<ZjPseonLocationBean> personLocationList;
    private LoadingDailog loadingDailog;
    /**
     * The member of the most recently tapped marker. Both render and the geocode callback read it.
     */
    private ZjPseonLocationBean personLocation;
    /**
     * Overwritten for every marker drawTrail inflates. After the loop it only points at the last
     * one.
     */
    private TextView tv_person_name;
    private ImageView iv_avatar;
    /**
     * Points at the address text of the latest rendered info window, so the asynchronous geocode
     * result can update it.
     */
    private TextView tv_location;
    private GeocodeSearch geocoderSearch;

    private AMap aMap;  // 地图实例

    DateFormat fmtDate=new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_map_person);
        // Must run before initMap, because mapView is only assigned by this injection.
        x.view().inject(this);
        setHeader();
        initMap();
        mapView.onCreate(savedInstanceState);
        loadData();
    }

    // header
    private void setHeader() {
        setHeaderTitle("拜访人员位置");
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSetting = aMap.getUiSettings();
        // Turns off tilt gestures, so users cannot tilt the map.
        mUiSetting.setTiltGesturesEnabled(false);
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMarkerClickListener(this);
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
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void loadData() {
        // Dismissed in the finally block or in the error listener, so the dialog also closes on
        // the early returns below.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getPersonLocation(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String res=response.getString("result");
                    // Code "107" shows the server message and sends the user back to login. Any
                    // other code besides "0" only shows the message.
                    if(res.equals("107")){
                        ToastUtil.showMessage(VisitMapPersonActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitMapPersonActivity.this);
                        return;
                    }else if(!res.equals("0")){
                        ToastUtil.showMessage(VisitMapPersonActivity.this, response.getString("descr"));
                        return;
                    }

                    JSONArray jsonArray = response.getJSONArray("memberLocations");
                    // A new list is built on each response and replaces any earlier one.
                    personLocationList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ZjPseonLocationBean bean = ZjPseonLocationBean
                                .parse(jsonArray.getJSONObject(i));
                        personLocationList.add(bean);
                    }
                    // An empty array draws nothing and leaves the camera where it was.
                    if (personLocationList.size() > 0) {
                        drawTrail();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void drawTrail() {
        LatLng latlng = null;
        MarkerOptions markOptiosns = null;
        // Collects every marker position, so the final camera move can frame all of them.
        LatLngBounds.Builder builder=LatLngBounds.builder();
        for (int i = 0; i < personLocationList.size(); i++) {
            markOptiosns = new MarkerOptions();
            // Coordinates arrive as strings and are parsed here. A parse failure propagates up to
            // the catch block in onResponse.
            latlng = new LatLng(Double.valueOf(personLocationList.get(i).getLat()),
                    Double.valueOf(personLocationList.get(i).getLng()));
            builder.include(latlng);
            markOptiosns.position(latlng);
            // 标题存放列表下标，点击时据此取出人员
            markOptiosns.title("" + i);

            // A fresh view is inflated per marker, because fromView turns each one into its own
            // bitmap icon.
            View markerView = LayoutInflater.from(this).inflate(
                    R.layout.view_marker, null);
            iv_avatar = (ImageView) markerView
                    .findViewById(R.id.iv_avatar);
            tv_person_name = (TextView) markerView
                    .findViewById(R.id.tv_person_name);

            ZjImageLoad.getInstance().loadImage(
                    personLocationList.get(i).getAvatar() + "?o", iv_avatar, 20,
                    R.drawable.weizhuce);
            tv_person_name.setText(personLocationList.get(i).getMembename());

            markOptiosns.icon(BitmapDescriptorFactory.fromView(markerView));
            aMap.addMarker(markOptiosns);
        }
        LatLngBounds bounds=builder.build();
        // Fits the bounds with 16 pixels of padding. With a single member the bounds collapse to
        // that one point.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));
    }



    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here has no effect, because getInfoWindow below always supplies the
        // complete window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new layout is inflated on every call, so nothing from a previous marker carries over.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.map_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowindow窗口
     */
    public void render(Marker marker, View view) {

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        Button btn_callphone = (Button) view.findViewById(R.id.btn_callphone);
        Button btn_check_trail = (Button) view.findViewById(R.id.btn_check_trail);

        // Without a number only the name is shown. Otherwise the result reads like
        // "Name（13800000000）".
        if (personLocation.getPhonenumber() == null) {
            tv_name.setText(personLocation.getMembename());
        } else {
            tv_name.setText(personLocation.getMembename() + "（"
                    + personLocation.getPhonenumber() + "）");
        }
        tv_update_time.setText("上报时间：" + personLocation.getUpdatetime());
        // Shows the stored location until the reverse geocode replaces it.
        tv_location.setText("所在位置：" + personLocation.getLocation());
        btn_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personLocation.getPhonenumber() == null) {
                    ToastUtil.showMessage(VisitMapPersonActivity.this, "电话号码错误");
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"
                            + personLocation.getPhonenumber()));
                    startActivity(intent);
                }
            }
        });

        btn_check_trail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trail screen receives a flag marking this screen as the origin, plus the
                // member's department, name and id.
                Intent intent = new Intent(VisitMapPersonActivity.this,
                        VisitMapTrailActivity.class);
                intent.putExtra("isFromMapPerson", true);
                intent.putExtra("deparmentName",
                        personLocation.getDepartmentname());
                intent.putExtra("memberName",
                        personLocation.getMembename());
                intent.putExtra("memberId",personLocation.getMemberId());
                startActivity(intent);
            }
        });
    }

    /***
     * 设置地址为逆地理转换的地址
     */
    private void setLocationName(ZjPseonLocationBean bean) {
        // A new search object is created on every marker tap.
        geocoderSearch = new GeocodeSearch(this);// 创建地图搜索对象
        geocoderSearch.setOnGeocodeSearchListener(this);// 设置监听

        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(bean.getLat()),
                Double.valueOf(bean.getLng()));

        // Searches within 10 metres of the point, using AMap coordinates.
        RegeocodeQuery latlonQuery = new RegeocodeQuery(latLonPoint,
                10.0f,GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(latlonQuery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Failure codes and empty results leave the displayed location unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result == null || result.getRegeocodeAddress() == null
                    || result.getRegeocodeAddress().getFormatAddress() == null) {

            } else {
                String address = result.getRegeocodeAddress()
                        .getFormatAddress();
                tv_location.setText("所在位置：" + address);
                // The address is cached on the bean, so the next render for this member shows it
                // without waiting.
                personLocation.setLocation(address);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // drawTrail stores each marker's list index as its title, so "2" selects the third member.
        String obj = marker.getTitle();
        if (!obj.equals("")) {
            int num = Integer.valueOf(obj);
            personLocation = personLocationList.get(num);
            setLocationName(personLocation);
        }
        // Returning false keeps the default behaviour, which shows this marker's info window.
        // personLocation is already set when getInfoWindow runs.
        return false;
    }
}
