/*
 * Header figures of the sales analysis, returned by getters with no setters or checks on the
 * values.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 销售分析头部数据（getsalestat_header 的回应）：统计起止日期、销售额、任务完成率（%）。
 */
public class FormsSalesAnalysisBean implements Serializable {
    private String startdate; // 开始日期
    private String enddate; // 结束日期
    private double saleamount; // 销售额
    /**
     * A whole-number percent, so 85 means 85% of the task is done; no cap at 100 is applied here.
     */
    private int taskperent; // 任务完成百分比

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public double getSaleamount() {
        return saleamount;
    }

    public int getTaskperent() {
        return taskperent;
    }
}
