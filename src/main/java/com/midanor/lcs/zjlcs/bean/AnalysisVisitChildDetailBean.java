package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One department or salesman row of the visit table (AnalysisVisitBean.visitdetaillist); the
 * counts come as text and are shown as sent.
 */
public class AnalysisVisitChildDetailBean implements Serializable {
    private int id; // 部门/业务员id
    private String name; // 部门/业务员名称
    private String totalvisitcount; // 实际拜访(家)
    private String planvisitcount; // 计划内拜访(家)
    private String tempvisitcount; // 临时拜访(家)

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTotalvisitcount() {
        return totalvisitcount;
    }

    public String getPlanvisitcount() {
        return planvisitcount;
    }

    public String getTempvisitcount() {
        return tempvisitcount;
    }
}
