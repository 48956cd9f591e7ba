/*
 * Holds one circle listing response: a status int with description and data tag, two image
 * strings, a list count and a list of stream entries. Every field has a plain getter and setter
 * with no checks. The class is final, so it cannot be subclassed, and it is Serializable, so the
 * list and its elements must also serialize for the whole bean to.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class MyCircleBean implements Serializable {
    private String avatar;
    private String bgimgurl;
    private String datatag;
    private String descr;
    /**
     * listcount and result are ints, so a value never set reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    private int listcount;
    private int result;
    private ArrayList<MyCircleStreamBean> streamlist;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBgimgurl() {
        return bgimgurl;
    }

    public void setBgimgurl(String bgimgurl) {
        this.bgimgurl = bgimgurl;
    }

    /**
     * Returns the stored list itself, not a copy; adding to or removing from it changes this bean,
     * and it is null until setStreamlist runs.
     */
    public ArrayList<MyCircleStreamBean> getStreamlist() {
        return streamlist;
    }

    public void setStreamlist(ArrayList<MyCircleStreamBean> streamlist) {
        this.streamlist = streamlist;
    }

    public int getListcount() {
        return listcount;
    }

    public void setListcount(int listcount) {
        this.listcount = listcount;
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
