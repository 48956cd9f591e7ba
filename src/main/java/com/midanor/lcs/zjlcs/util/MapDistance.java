package com.midanor.lcs.zjlcs.util;

/**
 * 两个经纬度点之间的球面距离（米）
 */
public class MapDistance {

    /** 地球半径（米） */
    private static final double EARTH_RADIUS = 6378137.0;

    private MapDistance() {
    }

    /**
     * 计算两点距离（米）
     *
     * @param lng1  点一经度
     * @param lat1  点一纬度
     * @param lng2  点二经度
     * @param lat2  点二纬度
     * @param round true 时四舍五入到整米
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2, boolean round) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        if (round) {
            s = Math.round(s);
        }
        return s;
    }
}
