package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "visittaskmsg")
public class ZjVisitTaskMsgBean implements Serializable {
    /**
     * Marked as the key with autoGen, so the database assigns the value on insert; a new instance
     * holds 0 until then.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "storeid")
    private String storeid;

    @Column(name = "storename")
    private String storename;

    @Column(name = "chargeperson")
    private String chargeperson;

    @Column(name = "chargepersoncontact")
    private String chargepersoncontact;

    @Column(name = "storepic")
    private String storepic;

    /**
     * Coordinates are primitive doubles, so a store without a position reads 0.0 for both values
     * rather than null.
     */
    @Column(name = "lng")
    private double lng;

    @Column(name = "lat")
    private double lat;

    /**
     * Plan and visited counts are separate ints with no check here that visitedcount stays at or
     * below plancount.
     */
    @Column(name = "plancount")
    private int plancount;

    @Column(name = "visitedcount")
    private int visitedcount;

    @Column(name = "lastvisittime")
    private String lastvisittime;

    @Column(name = "createtime")
    private String createtime;

    /**
     * An int here, while storeid is a String, so the two ids are compared in different ways.
     */
    @Column(name = "visittaskid")
    private int visittaskid;
    /**
     * Stored as a column like the other fields, so a value written at save time is read back as
     * saved and is not worked out again on load.
     */
    @Column(name = "distance")
    private double distance;

    @Column(name = "plantype")
    private String plantype;
    @Column(name = "visitstatus")
    private int visitstatus;
    @Column(name = "ispromotion")
    private int ispromotion;
    /**
     * The only boxed column, so it can be null as well as true or false, and unboxing a null value
     * throws NullPointerException.
     */
    @Column(name = "hassignout")
    private Boolean hassignout;
    public Boolean isFutureOrTodayVisit = false;

    public int getVisitstatus() {
        return visitstatus;
    }

    public void setVisitstatus(int visitstatus) {
        this.visitstatus = visitstatus;
    }

    public int getIspromotion() {
        return ispromotion;
    }

    public void setIspromotion(int ispromotion) {
        this.ispromotion = ispromotion;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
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

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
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

    public int getPlancount() {
        return plancount;
    }

    public void setPlancount(int plancount) {
        this.plancount = plancount;
    }

    public int getVisitedcount() {
        return visitedcount;
    }

    public void setVisitedcount(int visitedcount) {
        this.visitedcount = visitedcount;
    }

    public String getLastvisittime() {
        return lastvisittime;
    }

    public void setLastvisittime(String lastvisittime) {
        this.lastvisittime = lastvisittime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {

        this.createtime = createtime;
    }

    public int getVisittaskid() {
        return visittaskid;
    }

    public void setVisittaskid(int visittaskid) {
        this.visittaskid = visittaskid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPlantype() {
        return plantype;
    }

    public void setPlantype(String plantype) {
        this.plantype = plantype;
    }

    /**
     * Returns the boxed value, so a caller that writes if (bean.getHassignout()) must first make
     * sure it is not null.
     */
    public Boolean getHassignout() {
        return hassignout;
    }

    public void setHassignout(Boolean hassignout) {
        this.hassignout = hassignout;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class as the target type; the id and
     * isFutureOrTodayVisit values that result depend on that call and on whether the JSON holds
     * such keys.
     */
    public static ZjVisitTaskMsgBean parse(JSONObject jo) throws JSONException {
        return JSONUtil.parseJson(jo, ZjVisitTaskMsgBean.class);
    }

    /**
     * Meant for logs and debugging; it quotes the String fields but prints the numbers and
     * hassignout as they are, so a null String appears as 'null'.
     */
    @Override
    public String toString() {
        return "ZjVisitTaskMsgBean{" +
                "id=" + id +
                ", storeid='" + storeid + '\'' +
                ", storename='" + storename + '\'' +
                ", chargeperson='" + chargeperson + '\'' +
                ", chargepersoncontact='" + chargepersoncontact + '\'' +
                ", storepic='" + storepic + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", plancount=" + plancount +
                ", visitedcount=" + visitedcount +
                ", lastvisittime='" + lastvisittime + '\'' +
                ", createtime='" + createtime + '\'' +
                ", visittaskid=" + visittaskid +
                ", distance=" + distance +
                ", plantype='" + plantype + '\'' +
                ", ispromotion=" + ispromotion +
                ", hassignout=" + hassignout +
                '}';
    }

}
