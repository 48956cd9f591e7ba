/*
 * Carries an extended store profile: name, level, picture, address, contact phone and coordinates,
 * an order count, order goods list and int status, a second address and coordinate set under
 * change-prefixed names with a boolean approval flag, several summary counts, a visit task list, a
 * relation flag and the result/descr/datatag status trio. Each member is a field accessor, and
 * getStorename is the only one with logic: it turns a null name into an empty string. Every other
 * getter returns its field unchanged, nulls included.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class StoreDetailBean1 implements Serializable {
    private String storename;
    private String levelname;
    private String storepic;
    private String address;
    private String contactphone;
    //经度
    private double lng;
    //纬度
    private double lat;
    /**
     * remarkcount and unfinishorder are text, unlike orderstatus below, which is an int, so they
     * must be parsed before any arithmetic.
     */
    private String remarkcount;
    private String remark;
    private String unfinishorder;
    /**
     * The getter returns the same ArrayList reference the setter stored, so edits made through the
     * returned list change this bean; the field is null until set.
     */
    private ArrayList<ZjOrderInfoGoodsBean> unfinishorderlist;
    /**
     * Defaults to 0 when never set, and this class attaches no meaning to any value.
     */
    private int orderstatus;
    /**
     * Defaults to false when never set, which cannot be told apart from an explicit false.
     */
    private boolean addressapproval;
    /**
     * The change-prefixed coordinates are doubles independent of lng and lat; both default to 0.0,
     * so an unset pair reads as the point 0,0 rather than as missing.
     */
    private double changelng;
    private double changelat;
    private String changeaddress;
    /**
     * Summary counts held as strings; each is null until its setter runs.
     */
    private String integralcount;
    private String couponcount;
    private String promotioncount;
    private String taskcount;
    /**
     * Shared by reference in the same way as unfinishorderlist: the getter hands back the stored
     * list itself.
     */
    private ArrayList<VisitManagementTask> visittasklist;
    //是否关联
    private boolean isshowrelation;
    //状态：1：执行成功，0：执行失败(错误描述信息在descr属性内)
    private int result;
    //返回结果描述信息
    private String descr;
    //附加数据
    private String datatag;

    /**
     * The null guard covers only reads. setStorename still stores null as given, so after
     * setStorename(null), getStorename() returns "" and callers need no null check for this field.
     */
    public String getStorename() {
        return storename == null ? "" : storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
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

    public String getRemarkcount() {
        return remarkcount;
    }

    public void setRemarkcount(String remarkcount) {
        this.remarkcount = remarkcount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUnfinishorder() {
        return unfinishorder;
    }

    public void setUnfinishorder(String unfinishorder) {
        this.unfinishorder = unfinishorder;
    }

    public ArrayList<ZjOrderInfoGoodsBean> getUnfinishorderlist() {
        return unfinishorderlist;
    }

    public void setUnfinishorderlist(ArrayList<ZjOrderInfoGoodsBean> unfinishorderlist) {
        this.unfinishorderlist = unfinishorderlist;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    /**
     * Returns the raw field; the boolean accessors use the is prefix.
     */
    public boolean isAddressapproval() {
        return addressapproval;
    }

    public void setAddressapproval(boolean addressapproval) {
        this.addressapproval = addressapproval;
    }

    public double getChangelng() {
        return changelng;
    }

    public void setChangelng(double changelng) {
        this.changelng = changelng;
    }

    public double getChangelat() {
        return changelat;
    }

    public void setChangelat(double changelat) {
        this.changelat = changelat;
    }

    public String getChangeaddress() {
        return changeaddress;
    }

    public void setChangeaddress(String changeaddress) {
        this.changeaddress = changeaddress;
    }

    public String getIntegralcount() {
        return integralcount;
    }

    public void setIntegralcount(String integralcount) {
        this.integralcount = integralcount;
    }

    public String getCouponcount() {
        return couponcount;
    }

    public void setCouponcount(String couponcount) {
        this.couponcount = couponcount;
    }

    public String getPromotioncount() {
        return promotioncount;
    }

    public void setPromotioncount(String promotioncount) {
        this.promotioncount = promotioncount;
    }

    public String getTaskcount() {
        return taskcount;
    }

    public void setTaskcount(String taskcount) {
        this.taskcount = taskcount;
    }

    public ArrayList<VisitManagementTask> getVisittasklist() {
        return visittasklist;
    }

    public void setVisittasklist(ArrayList<VisitManagementTask> visittasklist) {
        this.visittasklist = visittasklist;
    }

    /**
     * An int that stays 0 until set, the failure value per its field comment.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }

    //是否关联
    public boolean isIsshowrelation() {
        // The getter is named isIsshowrelation because the field itself starts with is;
        // JavaBeans-style introspection derives the property name isshowrelation from it.
        return isshowrelation;
    }

    //是否关联
    public void setIsshowrelation(boolean isshowrelation) {
        this.isshowrelation = isshowrelation;
    }
}
