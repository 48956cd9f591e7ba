/*
 * Store analysis summary: the customer totals and the visit counts per day, month and year, all
 * kept as text, plus chart points and the usual result code, description and data tag.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisStoreBean implements Serializable {
   /**
    * All five count fields are Strings, so they are held exactly as received and need a parse
    * before any comparison or sum.
    */
   private String totalcount; //总管理客户数
   private String totalclose;//总终端结算客户数
   private String daycount;//日拜访数
   private String monthcount;//月拜访客户数
    private String yearcount; //年拜访客户数
    /**
     * Chart points for this summary, stored and returned by reference with no copy taken.
     */
    private ArrayList<AnalysisChartDataBean> chartlist;
    /**
     * When never set, result reads 0 and descr and datatag read null.
     */
    private int result;
    private String descr;
    private String datatag;

    public ArrayList<AnalysisChartDataBean> getChartlist() {
        return chartlist;
    }

    public void setChartlist(ArrayList<AnalysisChartDataBean> chartlist) {
        this.chartlist = chartlist;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getTotalclose() {
        return totalclose;
    }

    public void setTotalclose(String totalclose) {
        this.totalclose = totalclose;
    }

    public String getDaycount() {
        return daycount;
    }

    public void setDaycount(String daycount) {
        this.daycount = daycount;
    }

    public String getMonthcount() {
        return monthcount;
    }

    public void setMonthcount(String monthcount) {
        this.monthcount = monthcount;
    }

    public String getYearcount() {
        return yearcount;
    }

    public void setYearcount(String yearcount) {
        this.yearcount = yearcount;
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
