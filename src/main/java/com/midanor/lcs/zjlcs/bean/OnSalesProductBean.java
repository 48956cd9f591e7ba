/*
 * Carries a list of on-sale products as an ArrayList of OnSalesProductchildBean, plus a total
 * count, a cooperation flag, and result, description and tag fields. totalCount is stored
 * separately and is not computed from the list size here, so the two can differ, for example a
 * total of 120 with 20 entries in listinfo.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 线上在售商品数据模型类
 * com.midanor.lcs.zjlcs.bean
 */

public class OnSalesProductBean implements Serializable {

    private String datatag;
    private String descr;
    private int result;
    private int totalCount;
    /**
     * listinfo is null until set, so readers should check it before iterating.
     */
    private ArrayList<OnSalesProductchildBean> listinfo;
    private boolean hascoop;

    public boolean isHascoop() {
        return hascoop;
    }

    public void setHascoop(boolean hascoop) {
        this.hascoop = hascoop;
    }

    public ArrayList<OnSalesProductchildBean> getListinfo() {
        return listinfo;
    }

    public void setListinfo(ArrayList<OnSalesProductchildBean> listinfo) {
        this.listinfo = listinfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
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
