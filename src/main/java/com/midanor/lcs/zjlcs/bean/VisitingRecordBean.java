/*
 * Groups visit records over one date range: the start and end dates as text, a chart data object,
 * three ints for visit count, visit cycle and number of dates, and a list of per-visit detail
 * beans. The class is data only; each value is set and read through its own accessor, and the ints
 * default to 0 with nothing deriving one from another.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class VisitingRecordBean implements Serializable {

    private String startdate;
    private String enddate;
    private AnalysisChartDataBean reportTable;
    /**
     * visitcount, visitcycle and datenum are set separately; nothing here checks that visitcount
     * matches the size of detaillist.
     */
    private int visitcount;
    private int visitcycle;
    private int datenum;
    /**
     * Null until set; the getter returns the stored list itself, so edits through it change this
     * object.
     */
    private List<VisitingRecordInfoBean> detaillist;

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public AnalysisChartDataBean getReportTable() {
        return reportTable;
    }

    public void setReportTable(AnalysisChartDataBean reportTable) {
        this.reportTable = reportTable;
    }

    public int getVisitcount() {
        return visitcount;
    }

    public void setVisitcount(int visitcount) {
        this.visitcount = visitcount;
    }

    public int getVisitcycle() {
        return visitcycle;
    }

    public void setVisitcycle(int visitcycle) {
        this.visitcycle = visitcycle;
    }

    public int getDatenum() {
        return datenum;
    }

    public void setDatenum(int datenum) {
        this.datenum = datenum;
    }

    public List<VisitingRecordInfoBean> getDetaillist() {
        return detaillist;
    }

    public void setDetaillist(List<VisitingRecordInfoBean> detaillist) {
        this.detaillist = detaillist;
    }

}
