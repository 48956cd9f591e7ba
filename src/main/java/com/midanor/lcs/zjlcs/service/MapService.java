package com.midanor.lcs.zjlcs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台定位服务：登录后按固定间隔定位，把经纬度上传（Api.updateLongitudeLatitude），
 * 服务端据此画业务员的轨迹。上传失败的点留到下一次一起上传。
 */
public class MapService extends Service implements AMapLocationListener {

    /**
     * 定位间隔（毫秒）
     */
    private static final long INTERVAL = 60 * 1000;

    private AMapLocationClient locationClient;
    /**
     * 尚未上传成功的点，每个为 {lng, lat, address, time}
     */
    private JSONArray pending = new JSONArray();
    private boolean uploading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(INTERVAL);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainActivity starts the service on every attach; startLocation restarts the same client.
        locationClient.startLocation();
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        String token = ZjSQLUtil.getInstance().getToken();
        // "0" or "" means no one is logged in, so nothing is recorded.
        if (TextUtils.isEmpty(token) || token.equals("0")) {
            return;
        }
        try {
            JSONObject point = new JSONObject();
            point.put("lng", aMapLocation.getLongitude());
            point.put("lat", aMapLocation.getLatitude());
            point.put("address", aMapLocation.getAddress());
            point.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            pending.put(point);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        upload();
    }

    /**
     * Sends every pending point; they are dropped only after the server accepts them.
     */
    private void upload() {
        if (uploading) {
            return;
        }
        uploading = true;
        final JSONArray sending = pending;
        pending = new JSONArray();
        Api.updateLongitudeLatitude(sending, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                uploading = false;
                if (!"0".equals(response.optString("result"))) {
                    keep(sending);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                uploading = false;
                keep(sending);
            }
        });
    }

    /**
     * Puts points that were not accepted back in front of the newer ones.
     */
    private void keep(JSONArray points) {
        JSONArray merged = new JSONArray();
        for (int i = 0; i < points.length(); i++) {
            merged.put(points.opt(i));
        }
        for (int i = 0; i < pending.length(); i++) {
            merged.put(pending.opt(i));
        }
        pending = merged;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.onDestroy();
    }
}
