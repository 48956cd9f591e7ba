package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last reported position of one member (getPersonLocation "memberLocations").
 */
public class ZjPseonLocationBean implements Serializable {
    private int memberId; // 人员id
    private String membename; // 姓名
    private String phonenumber; // 电话
    private String avatar; // 头像
    private String departmentname; // 部门
    private String lat; // 纬度
    private String lng; // 经度
    private String location; // 所在位置
    private String updatetime; // 上报时间

    public static ZjPseonLocationBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjPseonLocationBean.class);
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMembename() {
        return membename;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUpdatetime() {
        return updatetime;
    }
}
