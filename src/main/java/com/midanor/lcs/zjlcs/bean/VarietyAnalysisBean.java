/*
 * A table-shaped holder like StoreStockRespbean: headers, a show-header flag, rows of VarietyDate
 * cells, a show type and a report id. Unlike the other beans here it does not implement
 * Serializable, and its showtype is a String rather than an int.
 */
package com.midanor.lcs.zjlcs.bean;

import java.util.ArrayList;

public class VarietyAnalysisBean {
    private ArrayList<String> headers;//列标题
    private boolean showheader;//是否显示列头 false时不显示
    /**
     * The outer list holds the rows and each inner list holds one row's cells; row length is not
     * checked against headers.
     */
    private ArrayList<ArrayList<VarietyDate>> data;//内容
    private String showtype;
    private String reportid;//报表id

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

    public ArrayList<ArrayList<VarietyDate>> getData() {
        return data;
    }

    public void setData(ArrayList<ArrayList<VarietyDate>> data) {
        this.data = data;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
}
