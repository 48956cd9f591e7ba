/*
 * Holds the data for a home screen as plain mutable state: visit and send counts, three
 * percentages, notification entries, three lists of NewHomeListBean entries, and a result code
 * with a description and a tag. Each getter returns the stored reference and each setter replaces
 * it, with no checks, copies or derived values, so readers see exactly what a caller last set.
 * Because the class implements Serializable, Java serialization of an instance also writes the
 * referenced notification and list beans, so those beans must be serializable as well.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewHomeBean implements Serializable {

    /**
     * The visit counts are kept as Strings, so this class does no arithmetic on them. A caller
     * that sums or compares them must parse them and handle null or non-numeric text.
     */
    private String totalvisitcount;
    private String planvisitcount;
    private String tempvisitcount;
    /**
     * As a primitive, this reads as false when it was never set.
     */
    private boolean showvisitdate;
    /**
     * notreadlist and notiList are two separate lists of the same element type. Setting one does
     * not touch the other, and both stay null until set.
     */
    private List<NewHomeNotificationBean> notreadlist;
    private List<NewHomeNotificationBean> notiList;
    /**
     * A single notification held apart from the two lists above. Nothing here takes it from either
     * list.
     */
    private NewHomeNotificationBean notification;
    /**
     * The three percentages are float primitives, so an unset value reads as 0.0 rather than null.
     * No range such as 0 to 100 is enforced.
     */
    private float schedulepercent;
    private float achievementpercent;
    private float saletaskpercent;
    private String yesterdaysendcount;
    private String todaysendcount;
    private String totalunsendcount;
    /**
     * Declared as ArrayList rather than List, so the setters accept only ArrayList instances. The
     * getters return the same object the caller stored, so outside code can change it in place.
     */
    private ArrayList<NewHomeListBean> tablist;
    private ArrayList<NewHomeListBean> panelist;
    private ArrayList<NewHomeListBean> applist;
    /**
     * result reads as 0 when never set, and a reader cannot tell that apart from an explicit 0.
     */
    private int result;
    private String descr;
    private String datatag;
    /**
     * The day's order count is a String while the day's sale amount is a double, so an empty value
     * shows up differently: null for the count and 0.0 for the amount.
     */
    private String dayordercount;
    private double daysaleamount;

    public String getTotalvisitcount() {
        return totalvisitcount;
    }

    public void setTotalvisitcount(String totalvisitcount) {
        this.totalvisitcount = totalvisitcount;
    }

    public String getPlanvisitcount() {
        return planvisitcount;
    }

    public void setPlanvisitcount(String planvisitcount) {
        this.planvisitcount = planvisitcount;
    }

    public String getTempvisitcount() {
        return tempvisitcount;
    }

    public void setTempvisitcount(String tempvisitcount) {
        this.tempvisitcount = tempvisitcount;
    }

    public boolean isShowvisitdate() {
        return showvisitdate;
    }

    public void setShowvisitdate(boolean showvisitdate) {
        this.showvisitdate = showvisitdate;
    }

    public List<NewHomeNotificationBean> getNotreadlist() {
        return notreadlist;
    }

    public void setNotreadlist(List<NewHomeNotificationBean> notreadlist) {
        this.notreadlist = notreadlist;
    }

    public List<NewHomeNotificationBean> getNotiList() {
        return notiList;
    }

    public void setNotiList(List<NewHomeNotificationBean> notiList) {
        this.notiList = notiList;
    }

    public NewHomeNotificationBean getNotification() {
        return notification;
    }

    public void setNotification(NewHomeNotificationBean notification) {
        this.notification = notification;
    }

    public float getSchedulepercent() {
        return schedulepercent;
    }

    public void setSchedulepercent(float schedulepercent) {
        this.schedulepercent = schedulepercent;
    }

    public float getAchievementpercent() {
        return achievementpercent;
    }

    public void setAchievementpercent(float achievementpercent) {
        this.achievementpercent = achievementpercent;
    }

    public float getSaletaskpercent() {
        return saletaskpercent;
    }

    public void setSaletaskpercent(float saletaskpercent) {
        this.saletaskpercent = saletaskpercent;
    }

    public String getYesterdaysendcount() {
        return yesterdaysendcount;
    }

    public void setYesterdaysendcount(String yesterdaysendcount) {
        this.yesterdaysendcount = yesterdaysendcount;
    }

    public String getTodaysendcount() {
        return todaysendcount;
    }

    public void setTodaysendcount(String todaysendcount) {
        this.todaysendcount = todaysendcount;
    }

    public String getTotalunsendcount() {
        return totalunsendcount;
    }

    public void setTotalunsendcount(String totalunsendcount) {
        this.totalunsendcount = totalunsendcount;
    }

    public ArrayList<NewHomeListBean> getTablist() {
        return tablist;
    }

    public void setTablist(ArrayList<NewHomeListBean> tablist) {
        this.tablist = tablist;
    }

    public ArrayList<NewHomeListBean> getPanelist() {
        return panelist;
    }

    public void setPanelist(ArrayList<NewHomeListBean> panelist) {
        this.panelist = panelist;
    }

    public ArrayList<NewHomeListBean> getApplist() {
        return applist;
    }

    public void setApplist(ArrayList<NewHomeListBean> applist) {
        this.applist = applist;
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

    public String getDayordercount() {
        return dayordercount;
    }

    public void setDayordercount(String dayordercount) {
        this.dayordercount = dayordercount;
    }

    public double getDaysaleamount() {
        return daysaleamount;
    }

    public void setDaysaleamount(double daysaleamount) {
        this.daysaleamount = daysaleamount;
    }
}
