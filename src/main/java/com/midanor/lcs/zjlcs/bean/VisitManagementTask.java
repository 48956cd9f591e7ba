/*
 * Carries one visit task row as a serializable data object, joining a store, the plan that
 * scheduled it, the visit's sign-in and sign-out times, a timing window and status codes. Each
 * field is set and read only through its own getter and setter, with no logic that links one field
 * to another. Numeric ids and codes are primitives that default to 0, and texts and times are
 * Strings that default to null.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class VisitManagementTask implements Serializable {

    /**
     * A primitive int that starts at 0; this class gives the value no meaning beyond storing it.
     */
    private int feature;

    private int timingid;

    /**
     * plancreatephone	string	计划创建人电话号码
     */
    private String plancreatephone;

    /**
     * Store, plan, plan creator, task and store-visit ids are all ints and default to 0, so an id
     * of 0 is what a task shows when that id was never set.
     */
    private int storeid;
    private String storename;
    /**
     * Whole-number distance; the unit is not defined in this class.
     */
    private int distance;
    private int planid;
    private String planname;
    private int plantype;
    private int plancreatorid;
    private String plancreator;
    private String plancreatetime;
    private int visittaskid;
    private int storevisitid;
    /**
     * Sign-in, sign-out and timing times are stored as raw text; nothing here parses them or
     * checks that an end comes after its start.
     */
    private String signintime;
    private String signouttime;
    private String timingstarttime;
    private String timingendtime;
    /**
     * Each numeric status has a matching text field, set separately; nothing keeps the two in
     * step, so a caller updating one must update the other.
     */
    private int planstatus;
    private String planstatusdescr;
    private int visitstatus;
    private String visitstatusdescr;
    /**
     * waitingsignoff	boolean	拜访记录是否待签出（true=是）
     */
    private boolean waitingsignoff;



    /**
     * With feature being a bare int, reading it before a setter call returns 0.
     */
    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public int getTimingid() {
        return timingid;
    }

    public void setTimingid(int timingid) {
        this.timingid = timingid;
    }

    public String getPlancreatephone() {
        return plancreatephone;
    }

    public void setPlancreatephone(String plancreatephone) {
        this.plancreatephone = plancreatephone;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public int getPlantype() {
        return plantype;
    }

    public void setPlantype(int plantype) {
        this.plantype = plantype;
    }

    public int getPlancreatorid() {
        return plancreatorid;
    }

    public void setPlancreatorid(int plancreatorid) {
        this.plancreatorid = plancreatorid;
    }

    public String getPlancreator() {
        return plancreator;
    }

    public void setPlancreator(String plancreator) {
        this.plancreator = plancreator;
    }

    public String getPlancreatetime() {
        return plancreatetime;
    }

    public void setPlancreatetime(String plancreatetime) {
        this.plancreatetime = plancreatetime;
    }

    public int getVisittaskid() {
        return visittaskid;
    }

    public void setVisittaskid(int visittaskid) {
        this.visittaskid = visittaskid;
    }

    public int getStorevisitid() {
        return storevisitid;
    }

    public void setStorevisitid(int storevisitid) {
        this.storevisitid = storevisitid;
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

    public String getTimingstarttime() {
        return timingstarttime;
    }

    public void setTimingstarttime(String timingstarttime) {
        this.timingstarttime = timingstarttime;
    }

    public String getTimingendtime() {
        return timingendtime;
    }

    public void setTimingendtime(String timingendtime) {
        this.timingendtime = timingendtime;
    }

    public int getPlanstatus() {
        return planstatus;
    }

    public void setPlanstatus(int planstatus) {
        this.planstatus = planstatus;
    }

    public String getPlanstatusdescr() {
        return planstatusdescr;
    }

    public void setPlanstatusdescr(String planstatusdescr) {
        this.planstatusdescr = planstatusdescr;
    }

    public int getVisitstatus() {
        return visitstatus;
    }

    public void setVisitstatus(int visitstatus) {
        this.visitstatus = visitstatus;
    }

    public String getVisitstatusdescr() {
        return visitstatusdescr;
    }

    public void setVisitstatusdescr(String visitstatusdescr) {
        this.visitstatusdescr = visitstatusdescr;
    }

    /**
     * Uses the "is" prefix that bean conventions give boolean getters; the field defaults to
     * false.
     */
    public boolean isWaitingsignoff() {
        return waitingsignoff;
    }

    public void setWaitingsignoff(boolean waitingsignoff) {
        this.waitingsignoff = waitingsignoff;
    }
}
