/*
 * Vivid analysis response: new plan count, covered store count and compliance rate, then chart
 * points, a summary list and a detail list, along with the result code, description and data tag.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisVividBean implements Serializable {
    /**
     * Field names begin with a capital, so the setters assign without this, since their lowercase
     * parameters do not shadow the fields.
     */
    private int NewAddCount;//新建计划
    private int CoverStoreCount;//覆盖店铺数
     /**
      * Unlike the two int counts, which read 0 when unset, this rate is a double and reads 0.0
      * when never set.
      */
     private double ComplianceRate;//执行率

    private ArrayList<AnalysisChartDataBean> chartlist;
    /**
     * Summary rows of AnalysisVividListItemBean. AnalysisVisitBean's visitlist uses this same
     * type.
     */
    private ArrayList<AnalysisVividListItemBean> vividlist;
    /**
     * Detail rows are stored and returned by reference, so editing the returned list edits the
     * bean's own list.
     */
    private ArrayList<AnalysisVividDetailListItemBean> vividdetaillist;
    private int result;
    private String descr;
    private String datatag;

    public int getNewAddCount() {
        return NewAddCount;
    }

    public void setNewAddCount(int newAddCount) {
        NewAddCount = newAddCount;
    }

    public int getCoverStoreCount() {
        return CoverStoreCount;
    }

    public void setCoverStoreCount(int coverStoreCount) {
        CoverStoreCount = coverStoreCount;
    }

    public double getComplianceRate() {
        return ComplianceRate;
    }

    public void setComplianceRate(double complianceRate) {
        ComplianceRate = complianceRate;
    }

    public ArrayList<AnalysisChartDataBean> getChartlist() {
        return chartlist;
    }

    public void setChartlist(ArrayList<AnalysisChartDataBean> chartlist) {
        this.chartlist = chartlist;
    }

    public ArrayList<AnalysisVividListItemBean> getVividlist() {
        return vividlist;
    }

    public void setVividlist(ArrayList<AnalysisVividListItemBean> vividlist) {
        this.vividlist = vividlist;
    }

    public ArrayList<AnalysisVividDetailListItemBean> getVividdetaillist() {
        return vividdetaillist;
    }

    public void setVividdetaillist(ArrayList<AnalysisVividDetailListItemBean> vividdetaillist) {
        this.vividdetaillist = vividdetaillist;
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
