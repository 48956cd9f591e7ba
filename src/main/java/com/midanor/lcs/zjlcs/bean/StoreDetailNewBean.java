/*
 * Carries one store detail view's data in a single object: profile text, coordinates, a
 * pending-order count, a visit title and total, one chart-data object, four lists (three of one
 * product type and one of visit plans) and the result/descr/datatag status trio. No accessor
 * transforms its value. Each getter returns exactly what its setter stored, so nulls and default
 * zeros reach callers unchanged.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述:门店详情
 */

public final class StoreDetailNewBean implements Serializable {
    //名称
    private String storename;
    //logo地址
    private String storepic;
    //地址
    private String address;
    //联系方式
    private String contactphone;
    //经度
    private double lng;
    //纬度
    private double lat;
    //待处理订单数
    private int unfinishorder;
    //showtitle
    private String visitTitle;
    /**
     * An int defaulting to 0, so an unset total and a real total of zero look the same.
     */
    private int totalvisitcount;
    /**
     * Null until set; unlike the int and double fields, it has no non-null default.
     */
    private AnalysisChartDataBean recordtable;

    /**
     * The three product lists share one element type but are independent fields, and nothing ties
     * their sizes or contents together.
     */
    private ArrayList<ProductCommonBean> productlist;
    private ArrayList<ProductCommonBean> competelist;
    private ArrayList<ProductCommonBean> promotionlist;
    /**
     * The visit plan list is stored and returned by reference and is null until set.
     */
    private ArrayList<WaittingVisitPlanBean> planlist;


    //状态：1：执行成功，0：执行失败(错误描述信息在descr属性内)
    private int result;
    //返回结果描述信息
    private String descr;
    //附加数据
    private String datatag;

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

    /**
     * Coordinates are primitive doubles defaulting to 0.0, so an unset location cannot be told
     * apart from the point 0,0.
     */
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
     * unfinishorder is an int here, while the field of the same name in StoreDetailBean1 is a
     * String, so code moving values between the two must convert.
     */
    public int getUnfinishorder() {
        return unfinishorder;
    }

    public void setUnfinishorder(int unfinishorder) {
        this.unfinishorder = unfinishorder;
    }

    public String getVisitTitle() {
        return visitTitle;
    }

    public void setVisitTitle(String visitTitle) {
        this.visitTitle = visitTitle;
    }

    public int getTotalvisitcount() {
        return totalvisitcount;
    }

    public void setTotalvisitcount(int totalvisitcount) {
        this.totalvisitcount = totalvisitcount;
    }

    public AnalysisChartDataBean getRecordtable() {
        return recordtable;
    }

    public void setRecordtable(AnalysisChartDataBean recordtable) {
        this.recordtable = recordtable;
    }

    public ArrayList<ProductCommonBean> getProductlist() {
        return productlist;
    }

    public void setProductlist(ArrayList<ProductCommonBean> productlist) {
        this.productlist = productlist;
    }

    public ArrayList<ProductCommonBean> getCompetelist() {
        return competelist;
    }

    public void setCompetelist(ArrayList<ProductCommonBean> competelist) {
        this.competelist = competelist;
    }

    public ArrayList<ProductCommonBean> getPromotionlist() {
        return promotionlist;
    }

    public void setPromotionlist(ArrayList<ProductCommonBean> promotionlist) {
        this.promotionlist = promotionlist;
    }

    public ArrayList<WaittingVisitPlanBean> getPlanlist() {
        return planlist;
    }

    public void setPlanlist(ArrayList<WaittingVisitPlanBean> planlist) {
        this.planlist = planlist;
    }

    /**
     * result stays 0 until set, which the status comment lists as failure.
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
}
