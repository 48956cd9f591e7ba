/*
 * Wraps a coupon list response: a count, an int result, a description, a data tag and the list of
 * coupon items, each with a plain getter and setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCouponsBean implements Serializable {
    /**
     * couponcount is stored separately from couponlist; nothing here keeps it equal to the list
     * size.
     */
    private int couponcount;
    private int result;
    private String descr;
    private String datatag;
    private ArrayList<MyCouponsItemBean> couponlist;

    /**
     * Returns the live list reference, which is null until set.
     */
    public ArrayList<MyCouponsItemBean> getCouponlist() {
        return couponlist;
    }

    public void setCouponlist(ArrayList<MyCouponsItemBean> couponlist) {
        this.couponlist = couponlist;
    }

    public int getCouponcount() {
        return couponcount;
    }

    public void setCouponcount(int couponcount) {
        this.couponcount = couponcount;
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
