/*
 * Visit analysis response: three visit totals kept as text, chart points and three row lists, with
 * the result code, description and data tag. The visit list uses AnalysisVividListItemBean, the
 * same row type as AnalysisVividBean's vivid list. The analysis and detail lists hold
 * AnalysisVisitChildBean and AnalysisVisitChildDetailBean rows.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisVisitBean implements Serializable {
   /**
    * These three field names begin with a capital, so the setters can assign them without this,
    * because the lowercase parameter names do not shadow the fields.
    */
   private String TotalVisitCount;
   private String PlanVisitCount;
   private String TempVisitCount;
    private ArrayList<AnalysisChartDataBean> chartlist;//图表数据
    /**
     * Typed with AnalysisVividListItemBean, the same row type that AnalysisVividBean uses for
     * vividlist.
     */
    private ArrayList<AnalysisVividListItemBean> visitlist;
    /**
     * Dated rows, each an AnalysisVisitChildBean holding total, planned and temporary counts.
     */
    private ArrayList<AnalysisVisitChildBean> visitanalysislist;
    private ArrayList<AnalysisVisitChildDetailBean> visitdetaillist;
   /**
    * result defaults to 0 and the two Strings to null when they are never set.
    */
   private int result;
   private String descr;
   private String datatag;

    public String getTotalVisitCount() {
        return TotalVisitCount;
    }

    public void setTotalVisitCount(String totalVisitCount) {
        TotalVisitCount = totalVisitCount;
    }

    public String getPlanVisitCount() {
        return PlanVisitCount;
    }

    public void setPlanVisitCount(String planVisitCount) {
        PlanVisitCount = planVisitCount;
    }

    public String getTempVisitCount() {
        return TempVisitCount;
    }

    public void setTempVisitCount(String tempVisitCount) {
        TempVisitCount = tempVisitCount;
    }

    public ArrayList<AnalysisChartDataBean> getChartlist() {
        return chartlist;
    }

    public void setChartlist(ArrayList<AnalysisChartDataBean> chartlist) {
        this.chartlist = chartlist;
    }

    public ArrayList<AnalysisVividListItemBean> getVisitlist() {
        return visitlist;
    }

    public void setVisitlist(ArrayList<AnalysisVividListItemBean> visitlist) {
        this.visitlist = visitlist;
    }

    public ArrayList<AnalysisVisitChildBean> getVisitanalysislist() {
        return visitanalysislist;
    }

    public void setVisitanalysislist(ArrayList<AnalysisVisitChildBean> visitanalysislist) {
        this.visitanalysislist = visitanalysislist;
    }

    public ArrayList<AnalysisVisitChildDetailBean> getVisitdetaillist() {
        return visitdetaillist;
    }

    public void setVisitdetaillist(ArrayList<AnalysisVisitChildDetailBean> visitdetaillist) {
        this.visitdetaillist = visitdetaillist;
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
