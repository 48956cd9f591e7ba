/*
 * One dated row of a visit analysis, giving the total, planned and temporary visit counts for that
 * day, all as text.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AnalysisVisitChildBean implements Serializable {
    private String date;
    /**
     * Nothing enforces that the total equals planned plus temporary, and each value is stored
     * exactly as set.
     */
    private String totalvisitcount;//当日拜访总数
    private String planvisitcount;//当日计划客户拜访数
    private String tempvisitcount;//当日临时拜访数

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalvisitcount() {
        return totalvisitcount;
    }

    public void setTotalvisitcount(String totalvisitcount) {
        this.totalvisitcount = totalvisitcount;
    }

    public String getPlanvisitcount() {
        return planvisitcount;
    }

    public void setPlanvisitcount(String planvisitcount) {
        this.planvisitcount = planvisitcount;
    }

    public String getTempvisitcount() {
        return tempvisitcount;
    }

    public void setTempvisitcount(String tempvisitcount) {
        this.tempvisitcount = tempvisitcount;
    }
}
