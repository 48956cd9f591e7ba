/*
 * Carries a product analysis response: a result code, a data tag, chart points and two row lists,
 * one per date and one per product. Each list is held by reference: a setter stores the list it is
 * given and the getter hands back that same object, so changes made through either side show in
 * the bean.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisProductBean implements Serializable {
    private ArrayList<AnalysisChartDataBean> list;
    /**
     * This int defaults to 0 until set, and nothing here checks it against the lists.
     */
    private int result;
    private String datatag;
    /**
     * Dated rows of AnalysisProductchildBean, each with a count and an amount.
     */
    private ArrayList<AnalysisProductchildBean> statinproductanalysislist;
    /**
     * Per-product rows of AnalysisProductchild2Bean, each with its category and grade.
     */
    private ArrayList<AnalysisProductchild2Bean> statinproductdetaillist;

    public ArrayList<AnalysisChartDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<AnalysisChartDataBean> list) {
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

    public ArrayList<AnalysisProductchildBean> getStatinproductanalysislist() {
        return statinproductanalysislist;
    }

    public void setStatinproductanalysislist(ArrayList<AnalysisProductchildBean> statinproductanalysislist) {
        this.statinproductanalysislist = statinproductanalysislist;
    }

    public ArrayList<AnalysisProductchild2Bean> getStatinproductdetaillist() {
        return statinproductdetaillist;
    }

    public void setStatinproductdetaillist(ArrayList<AnalysisProductchild2Bean> statinproductdetaillist) {
        this.statinproductdetaillist = statinproductdetaillist;
    }
}
