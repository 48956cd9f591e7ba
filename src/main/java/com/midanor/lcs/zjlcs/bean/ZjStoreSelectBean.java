package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A store in the customer lists, store pickers and the customer map, with the picker's checked state.
 * Gson fills it from memberstorelist; namepinyin is filled in by the screens that sort by letter.
 */
public class ZjStoreSelectBean implements Serializable {
    private int storeid;//门店id
    private String storename;//门店名称
    private String storepic;//门店图片
    private String namepinyin;//名称拼音
    private int feature;//0 终端 4 经销商 其他 团购
    private int storestatus;//2 暂停营业，其他值不提示
    private int levelid;//等级id
    private String levelname;//等级名称
    private String provincename;//省
    private int cityid;//市id
    private String cityname;//市
    private int districtid;//区id
    private String districtname;//区
    private String address;//详细地址
    private double lng;//经度
    private double lat;//纬度
    private double distance;//距离(米)
    private String date;//最后拜访/进货时间
    private String lastvisittime;//最后拜访时间
    private String chargeperson;//负责人
    private String chargepersoncontact;//负责人电话
    private boolean ischecked;//是否选中

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

    public String getNamepinyin() {
        return namepinyin;
    }

    public void setNamepinyin(String namepinyin) {
        this.namepinyin = namepinyin;
    }

    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public int getStorestatus() {
        return storestatus;
    }

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getDistrictid() {
        return districtid;
    }

    public void setDistrictid(int districtid) {
        this.districtid = districtid;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLastvisittime() {
        return lastvisittime;
    }

    public void setLastvisittime(String lastvisittime) {
        this.lastvisittime = lastvisittime;
    }

    public String getChargeperson() {
        return chargeperson;
    }

    public void setChargeperson(String chargeperson) {
        this.chargeperson = chargeperson;
    }

    public String getChargepersoncontact() {
        return chargepersoncontact;
    }

    public void setChargepersoncontact(String chargepersoncontact) {
        this.chargepersoncontact = chargepersoncontact;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

}
