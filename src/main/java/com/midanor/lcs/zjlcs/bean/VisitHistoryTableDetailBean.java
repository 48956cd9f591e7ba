/*
 * Holds the full detail of one visit as a plain serializable data object: sign-in and sign-out
 * times and photo URLs, the recorded visit location and distance, a result code with its text, and
 * four lists of item beans. Its only behaviour is paired getters and setters that store and return
 * each field as given, with no checks or conversions. Callers fill it through the setters and read
 * it through the getters; nothing else in the class reads its own fields.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VisitHistoryTableDetailBean implements Serializable {

    /**
     * Every time value is kept as an unparsed String, so any format checks or comparisons must
     * happen in the caller.
     */
    private String signintime;
    private String signouttime;
    private String visitingrecordtime;
    private String visitingrecordremark;
    private String perfectinformationtime;
    /**
     * A primitive int that starts at 0 when never set, so "unset" and a real 0 look the same to a
     * reader.
     */
    private int result;
    private String descr;
    private String datatag;
    private String signimgurl;
    private String outimgurl;
    /**
     * Also a primitive that defaults to 0; the unit is not fixed anywhere in this class.
     */
    private int visitdistance;
    /**
     * Latitude and longitude default to 0.0, so an object whose location was never set reports the
     * point 0.0, 0.0 rather than null.
     */
    private double visitlocationlat;
    private double visitlocationlng;
    /**
     * The four lists stay null until their setters run, and each getter hands back the very list
     * that was stored, so changes made through a getter's result show up in this object.
     * Serializing the whole object needs every element type to be Serializable as well, as
     * VisitHistoryTableDetailItem4Bean is.
     */
    private ArrayList<VisitHistoryTableDetailItem1Bean> perfectinformationlist;
    private ArrayList<VisitHistoryTableDetailItem2Bean> competingcollectionlist;
    private ArrayList<VisitHistoryTableDetailItem3Bean> salesorderlist;
    private ArrayList<VisitHistoryTableDetailItem4Bean> vividdisplaylist;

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

    public String getPerfectinformationtime() {
        return perfectinformationtime;
    }

    public void setPerfectinformationtime(String perfectinformationtime) {
        this.perfectinformationtime = perfectinformationtime;
    }

    public ArrayList<VisitHistoryTableDetailItem1Bean> getPerfectinformationlist() {
        return perfectinformationlist;
    }

    public void setPerfectinformationlist(ArrayList<VisitHistoryTableDetailItem1Bean> perfectinformationlist) {
        this.perfectinformationlist = perfectinformationlist;
    }

    public ArrayList<VisitHistoryTableDetailItem2Bean> getCompetingcollectionlist() {
        return competingcollectionlist;
    }

    public void setCompetingcollectionlist(ArrayList<VisitHistoryTableDetailItem2Bean> competingcollectionlist) {
        this.competingcollectionlist = competingcollectionlist;
    }

    public ArrayList<VisitHistoryTableDetailItem3Bean> getSalesorderlist() {
        return salesorderlist;
    }

    public void setSalesorderlist(ArrayList<VisitHistoryTableDetailItem3Bean> salesorderlist) {
        this.salesorderlist = salesorderlist;
    }

    public ArrayList<VisitHistoryTableDetailItem4Bean> getVividdisplaylist() {
        return vividdisplaylist;
    }

    public void setVividdisplaylist(ArrayList<VisitHistoryTableDetailItem4Bean> vividdisplaylist) {
        this.vividdisplaylist = vividdisplaylist;
    }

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
