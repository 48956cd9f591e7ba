/*
 * Holds one recipient address for a store: the recipient, the province, city and district each as
 * a code plus a name, the street address and the coordinates. Every field has a getter and a
 * setter, and parse fills an instance from one JSON object through JSONUtil. The class keeps no
 * state beyond its fields.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A delivery address. provinceid, cityid and districtid are area codes kept as text.
 */
public class ZjAddressBean implements Serializable {
    /**
     * An int that defaults to 0 when the JSON has no id, so 0 cannot be told apart from a missing
     * value.
     */
    private int id;//地址id
    /**
     * Text here, while StoreListChildBean keeps storeid as an int, so compare it as a string or
     * convert it first.
     */
    private String storeid;//门店id
    private String recipientname;//收货人
    private String recipientphonenumber;//收货人电话
    /**
     * Only M or F per the field note. Nothing in this class checks the value.
     */
    private String sex;//收货人性别 M/F
    /**
     * Each code comes with a name, and nothing here keeps the pair in step, so setting one without
     * the other leaves them out of step.
     */
    private String provinceid;//省编码
    private String province;//省
    private String cityid;//市编码
    private String city;//市
    private String districtid;//区编码
    private String district;//区
    private String address;//详细地址
    /**
     * lng and lat default to 0.0 when the JSON lacks them.
     */
    private double lng;//经度
    private double lat;//纬度

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getRecipientname() {
        return recipientname;
    }

    public void setRecipientname(String recipientname) {
        this.recipientname = recipientname;
    }

    public String getRecipientphonenumber() {
        return recipientphonenumber;
    }

    public void setRecipientphonenumber(String recipientphonenumber) {
        this.recipientphonenumber = recipientphonenumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrictid() {
        return districtid;
    }

    public void setDistrictid(String districtid) {
        this.districtid = districtid;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Gson maps the object's keys onto the fields of the same name; a JSONException passes to the
     * caller.
     */
    public static ZjAddressBean parse(JSONObject json) throws JSONException {
        // Passes the object and this class to JSONUtil.parseJson and returns its result as-is.
        return JSONUtil.parseJson(json, ZjAddressBean.class);
    }
}
