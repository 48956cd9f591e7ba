/*
 * Holds one table for display: column titles, a flag for showing them, rows of
 * StoreStockDataItemBean cells and an integer display type. Every member is a plain get or set
 * with no checks, so any field keeps its default until it is set.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上次进销存表
 * StoreStockRespbean
 */
public class StoreStockRespbean implements Serializable {
    private ArrayList<String> headers;//列标题
    private boolean showheader;//是否显示列头 false时不显示
    /**
     * The outer list holds the rows and each inner list holds one row's cells; nothing here makes
     * a row's length match the number of headers.
     */
    private ArrayList<ArrayList<StoreStockDataItemBean>> data;//内容
    /**
     * This is an int here, while VarietyAnalysisBean keeps its showtype as a String.
     */
    private int showtype;

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }


    /**
     * This is the only constructor and it sets nothing, so headers and data start as null,
     * showheader as false and showtype as 0.
     */
    public StoreStockRespbean() {
    }

    public ArrayList<String> getHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList<String> headers) {
        this.headers = headers;
    }

    public boolean isShowheader() {
        return showheader;
    }

    public void setShowheader(boolean showheader) {
        this.showheader = showheader;
    }

    /**
     * Returns the stored nested list itself, so a caller's changes to rows or cells show up in
     * this bean.
     */
    public ArrayList<ArrayList<StoreStockDataItemBean>> getData() {
        return data;
    }

    public void setData(ArrayList<ArrayList<StoreStockDataItemBean>> data) {
        this.data = data;
    }


}
