/*
 * Carries one store task of a plan: the ids that link task, cycle, visit record and store, the
 * store's name, picture and coordinates, a completion status and a computed distance. Every field
 * has a getter and a setter except canvisitdetail, which has only a getter and so cannot be
 * changed through this class.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A store task of a visit plan. distance is not sent by the server: the plan screen sets it from the
 * current location before sorting.
 */
public class VisitTaskDetailBean implements Serializable {
    private int taskid;//任务id
    private int timingid;//周期id
    private int storevisitid;//拜访记录id
    private int storeid;//门店id
    private String storename;//门店名称
    private String storepic;//门店图片
    /**
     * Only 2 counts as done, and any other value counts as not done, including the int default 0
     * when the field is missing.
     */
    private int status;//2 已完成，其他为未完成
    /**
     * lng and lat default to 0.0 when absent, so these fields alone cannot tell a task without
     * coordinates from one at the point 0,0.
     */
    private double lng;//经度
    private double lat;//纬度
    private boolean canvisitdetail;//能否查看拜访详情
    /**
     * In metres. It stays 0 until it is set, so sorting by it before then leaves every task equal.
     */
    private double distance;//距当前位置的距离(米)

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getTimingid() {
        return timingid;
    }

    public void setTimingid(int timingid) {
        this.timingid = timingid;
    }

    public int getStorevisitid() {
        return storevisitid;
    }

    public void setStorevisitid(int storevisitid) {
        this.storevisitid = storevisitid;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public boolean isCanvisitdetail() {
        return canvisitdetail;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

}
