/*
 * Holds a table for an analysis view: header labels, a flag for showing them, a two-level list of
 * AnalysisChartDataItemBean cells and an int display type. The class only stores values. It has no
 * parse method and never checks that inner lists match the header count.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZjProductAnalysisBean implements Serializable {

    private ArrayList<String> headers;

    public ArrayList<String> getHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList<String> headers) {
        this.headers = headers;
    }

    private boolean showheader;

    public boolean isShowheader() {
        return showheader;
    }

    public void setShowheader(boolean showheader) {
        this.showheader = showheader;
    }

    /**
     * The outer and inner lists are stored and returned by reference and are null until set.
     */
    private ArrayList<ArrayList<AnalysisChartDataItemBean>> data;

    public ArrayList<ArrayList<AnalysisChartDataItemBean>> getData() {
        return data;
    }

    public void setData(ArrayList<ArrayList<AnalysisChartDataItemBean>> data) {
        this.data = data;
    }

    private int showtype;

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }
}
