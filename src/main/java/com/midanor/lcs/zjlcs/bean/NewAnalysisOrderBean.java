/*
 * Summarises orders over a date range. It holds the start and end dates as strings, a total order
 * count and amount, chart data, a day count and the order list itself.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class NewAnalysisOrderBean implements Serializable {
    private String startdate;
    private String enddate;
    /**
     * The total count and amount are stored values, not sums over orderlist, so nothing keeps them
     * consistent with the list.
     */
    private int ordertotalnum;
    private double ordertotalamount;
    /**
     * The chart data is an AnalysisChartDataBean held by reference.
     */
    private AnalysisChartDataBean reporttable;
    /**
     * datenum is a plain int and is not derived from startdate and enddate here.
     */
    private int datenum;
    /**
     * The order list stays null until set, and its getter returns the same list object.
     */
    private List<NewAnalysisOrderInfoBean> orderlist;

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

    public int getOrdertotalnum() {
        return ordertotalnum;
    }

    public void setOrdertotalnum(int ordertotalnum) {
        this.ordertotalnum = ordertotalnum;
    }

    public double getOrdertotalamount() {
        return ordertotalamount;
    }

    public void setOrdertotalamount(double ordertotalamount) {
        this.ordertotalamount = ordertotalamount;
    }

    public AnalysisChartDataBean getReporttable() {
        return reporttable;
    }

    public void setReporttable(AnalysisChartDataBean reporttable) {
        this.reporttable = reporttable;
    }

    public int getDatenum() {
        return datenum;
    }

    public void setDatenum(int datenum) {
        this.datenum = datenum;
    }

    public List<NewAnalysisOrderInfoBean> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(List<NewAnalysisOrderInfoBean> orderlist) {
        this.orderlist = orderlist;
    }
}
