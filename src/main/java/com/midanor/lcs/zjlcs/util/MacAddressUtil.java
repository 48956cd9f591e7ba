/*
 * Turns the WifiManager's most recent scan results into WifiBean objects holding SSID, BSSID and
 * signal level. It does not start a new scan, and every failure path returns an empty, non-null
 * list.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.midanor.lcs.zjlcs.bean.WifiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 周围 WiFi 热点信息（名称、MAC 地址、信号强度），用于签到签退时上报
 */
public class MacAddressUtil {

    private MacAddressUtil() {
    }

    /**
     * 最近一次扫描到的 WiFi 列表；取不到（WiFi 关闭、没有定位权限）时返回空列表
     */
    public static ArrayList<WifiBean> getWifiInfo(Context context) {
        ArrayList<WifiBean> list = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return list;
        }
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            // 没有定位权限时系统不给扫描结果
            return list;
        }
        if (results == null) {
            return list;
        }
        // One bean is made per result, in the order the system returns them; level is the signal
        // strength in dBm.
        for (ScanResult result : results) {
            list.add(new WifiBean(result.SSID, result.BSSID, result.level));
        }
        return list;
    }
}
