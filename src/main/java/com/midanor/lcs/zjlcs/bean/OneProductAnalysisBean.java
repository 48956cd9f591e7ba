/*
 * Wraps a list of OneProductAnalysisListBean entries with an int result and a tag. The class has
 * no no-argument constructor, so it is built through the three-argument constructor, which stores
 * the given list reference and values as passed.
 */
package com.midanor.lcs.zjlcs.bean;

import java.util.ArrayList;

public class OneProductAnalysisBean {

    private ArrayList<OneProductAnalysisListBean> list;
    private int result;
    private String datatag;
    public ArrayList<OneProductAnalysisListBean> getList() {
        return list;
    }
    public void setList(ArrayList<OneProductAnalysisListBean> list) {
        this.list = list;
    }
    public int getResult() {
        return result;
    }
    public void setResult(int result) {
        this.result = result;
    }
    public String getDatatag() {
        return datatag;
    }
    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }
    /**
     * Null is accepted for both list and datatag.
     */
    public OneProductAnalysisBean(ArrayList<OneProductAnalysisListBean> list,
            int result, String datatag) {
        super();
        this.list = list;
        this.result = result;
        this.datatag = datatag;
    }
}
