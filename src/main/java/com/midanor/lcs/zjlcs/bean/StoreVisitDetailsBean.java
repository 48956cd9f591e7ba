/*
 * Carries the detail of one store visit for display: stock title, date and lines, two
 * VividInfoBean blocks, sign-in and sign-out times and photo URLs, the visit position and
 * distance, and lists of competitor, competitor-activity, collected-information,
 * completed-information, sales-order and display entries. It is filled from JSON by parse, which
 * passes the object and this class to JSONUtil.parseJson, and it is then read through its getters.
 * No method checks fields or combines them.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreVisitDetailsBean implements Serializable {

    private int feature;//大于0 取SUBTASKTYPE 等于0用
    private String stocktitle;//进销存标题
    private String stockdate;//进销存日期
    /**
     * Null until set; the getter returns this same list object.
     */
    private List<String> stockcontent;//进销存内容
    private VividInfoBean vividdinfo;//生动化信息
    /**
     * Uses the same VividInfoBean type as vividdinfo but is a separate instance, and nothing in
     * this class derives one from the other.
     */
    private VividInfoBean bottlecapinfo;//瓶盖生动化信息

    /**
     * This time and the two below are kept as text exactly as set; no date parsing happens in this
     * class.
     */
    private String signintime;//签到时间   yyyy-MM-dd hh:mm
    private String signouttime;//签离时间   yyyy-MM-dd hh:mm
    private String visitingrecordtime;//拜访记录时间 yyyy-MM-dd hh:mm
    private String visitingrecordremark;//拜访记录语音备注
    /**
     * Primitive doubles, so a position that is never set reads as 0.0 rather than null, unlike the
     * boxed Double coordinates in VisitBean.
     */
    private double visitlocationlng;//拜访时位置经度
    private double visitlocationlat;//拜访时位置纬度
    /**
     * Held as an int, so it can hold only whole units.
     */
    private int visitdistance;//拜访时离门店距离

    private String signimgurl;//签到位置图片url
    private String outimgurl;//签离位置图片url

    /**
     * This list, competingactivitylist and competingcollectionlist share the element type
     * CompetingCollectionBean but are separate lists, so a caller picks the category by choosing
     * which getter to read.
     */
    private List<CompetingCollectionBean> competinglist;//竞品信息列表
    private List<CompetingCollectionBean> competingactivitylist;//竞品活动信息列表

    private String perfectinformationtime;//完善信息时间 yyyy-MM-dd hh:mm
    /**
     * Paired with perfectinformationtime above; the bean does not check that both are present.
     */
    private List<PerfectinFormationBean> perfectinformationlist;//完善信息列表

    private List<CompetingCollectionBean> competingcollectionlist;//信息收集列表    (竞品信息)
    private List<SalesOrderBean> salesorderlist;//销售订单列表

    private List<VividDisplayBean> vividdisplaylist;//生动化展示列表


    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public String getStocktitle() {
        return stocktitle;
    }

    public void setStocktitle(String stocktitle) {
        this.stocktitle = stocktitle;
    }

    public String getStockdate() {
        return stockdate;
    }

    public void setStockdate(String stockdate) {
        this.stockdate = stockdate;
    }

    public List<String> getStockcontent() {
        return stockcontent;
    }

    public void setStockcontent(List<String> stockcontent) {
        this.stockcontent = stockcontent;
    }

    public VividInfoBean getVividdinfo() {
        return vividdinfo;
    }

    public void setVividdinfo(VividInfoBean vividdinfo) {
        this.vividdinfo = vividdinfo;
    }

    /**
     * Like every list getter here, this returns the stored reference, so edits by a caller change
     * this bean.
     */
    public List<CompetingCollectionBean> getCompetinglist() {
        return competinglist;
    }

    public void setCompetinglist(List<CompetingCollectionBean> competinglist) {
        this.competinglist = competinglist;
    }

    public List<CompetingCollectionBean> getCompetingactivitylist() {
        return competingactivitylist;
    }

    public void setCompetingactivitylist(List<CompetingCollectionBean> competingactivitylist) {
        this.competingactivitylist = competingactivitylist;
    }

    public String getSignintime() {
        return signintime;
    }

    public void setSignintime(String signintime) {
        this.signintime = signintime;
    }

    public String getSignouttime() {
        return signouttime;
    }

    public void setSignouttime(String signouttime) {
        this.signouttime = signouttime;
    }

    public String getVisitingrecordtime() {
        return visitingrecordtime;
    }

    public void setVisitingrecordtime(String visitingrecordtime) {
        this.visitingrecordtime = visitingrecordtime;
    }

    public String getVisitingrecordremark() {
        return visitingrecordremark;
    }

    public void setVisitingrecordremark(String visitingrecordremark) {
        this.visitingrecordremark = visitingrecordremark;
    }

    public double getVisitlocationlng() {
        return visitlocationlng;
    }

    public void setVisitlocationlng(double visitlocationlng) {
        this.visitlocationlng = visitlocationlng;
    }

    public double getVisitlocationlat() {
        return visitlocationlat;
    }

    public void setVisitlocationlat(double visitlocationlat) {
        this.visitlocationlat = visitlocationlat;
    }

    public int getVisitdistance() {
        return visitdistance;
    }

    public void setVisitdistance(int visitdistance) {
        this.visitdistance = visitdistance;
    }

    public String getSignimgurl() {
        return signimgurl;
    }

    public void setSignimgurl(String signimgurl) {
        this.signimgurl = signimgurl;
    }

    public String getOutimgurl() {
        return outimgurl;
    }

    public void setOutimgurl(String outimgurl) {
        this.outimgurl = outimgurl;
    }

    public String getPerfectinformationtime() {
        return perfectinformationtime;
    }

    public void setPerfectinformationtime(String perfectinformationtime) {
        this.perfectinformationtime = perfectinformationtime;
    }

    public List<PerfectinFormationBean> getPerfectinformationlist() {
        return perfectinformationlist;
    }

    public void setPerfectinformationlist(List<PerfectinFormationBean> perfectinformationlist) {
        this.perfectinformationlist = perfectinformationlist;
    }

    public List<CompetingCollectionBean> getCompetingcollectionlist() {
        return competingcollectionlist;
    }

    public void setCompetingcollectionlist(List<CompetingCollectionBean> competingcollectionlist) {
        this.competingcollectionlist = competingcollectionlist;
    }

    public List<SalesOrderBean> getSalesorderlist() {
        return salesorderlist;
    }

    public void setSalesorderlist(List<SalesOrderBean> salesorderlist) {
        this.salesorderlist = salesorderlist;
    }

    public List<VividDisplayBean> getVividdisplaylist() {
        return vividdisplaylist;
    }

    public void setVividdisplaylist(List<VividDisplayBean> vividdisplaylist) {
        this.vividdisplaylist = vividdisplaylist;
    }

    public VividInfoBean getBottlecapinfo() {
        return bottlecapinfo;
    }

    public void setBottlecapinfo(VividInfoBean bottlecapinfo) {
        this.bottlecapinfo = bottlecapinfo;
    }

    /**
     * Delegates entirely to JSONUtil.parseJson with this class as the target type; a JSONException
     * passes to the caller uncaught.
     */
    public static StoreVisitDetailsBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, StoreVisitDetailsBean.class);
    }
}
