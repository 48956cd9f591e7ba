/*
 * Response for a single-store analysis, pairing a visit list of AnalysisSingleStoreItemBean rows
 * with the result code, description and data tag that the other analysis beans also carry.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisSingleStoreBean implements Serializable {
    private int result;
    private String descr;
    private String datatag;
    /**
     * This list is null until setStorevisitlist is called, so any loop over getStorevisitlist must
     * allow for that.
     */
    private ArrayList<AnalysisSingleStoreItemBean> storevisitlist;

    public ArrayList<AnalysisSingleStoreItemBean> getStorevisitlist() {
        return storevisitlist;
    }

    public void setStorevisitlist(ArrayList<AnalysisSingleStoreItemBean> storevisitlist) {
        this.storevisitlist = storevisitlist;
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
