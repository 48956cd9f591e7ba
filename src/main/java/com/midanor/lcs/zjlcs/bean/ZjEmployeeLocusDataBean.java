/*
 * Holds one member's name and distance for a day. The class has no setters, so parse is its only
 * way to fill them. distance is a double in metres, so 1500.0 means 1.5 km.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One member's travelled distance of a day (getmemberdistance "memberdistancelist").
 */
public class ZjEmployeeLocusDataBean implements Serializable {
    private String membername; // 姓名
    private double distance; // 行程，单位米

    public static ZjEmployeeLocusDataBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjEmployeeLocusDataBean.class);
    }

    public String getMembername() {
        return membername;
    }

    public double getDistance() {
        return distance;
    }
}
