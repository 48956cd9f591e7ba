/*
 * Holds one visit plan list row, exposing status codes, counts, dates and creator details through
 * getters; the class has no setters, so a row cannot be changed through its methods once filled.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One visit plan row of the plan lists (getplanlist / getplanlistv3 "list").
 */
public class FindVisitPlanBean implements Serializable {
    private int planid; // 计划id
    private String title; // 计划名称
    private String remark; // 备注
    /**
     * status and statusnew are separate codes, each paired with its own description text, so a
     * screen reads one pair or the other; neither is derived from the other here.
     */
    private int status; // -1/0 未开始, 1 进行中, 2 已完成
    private String statusdescr; // 状态说明
    private int statusnew; // 新状态
    private String statusdescrnew; // 新状态说明
    /**
     * storecount counts stores, while planvisitcount and visitedcount count visits, so one store
     * can account for several visits; for example 3 stores with 6 planned visits and 4 done leaves
     * 2 visits open, a difference nothing in this class computes.
     */
    private int storecount; // 拜访终端数
    private int planvisitcount; // 计划拜访次数
    private int visitedcount; // 已拜访次数
    private String createtime; // 创建时间
    private String starttime; // 开始时间
    private String endtime; // 截止时间
    private String startdate; // 定时开始日期
    private String creator; // 创建人
    private String creatorphonenumber; // 创建人电话

    public int getPlanid() {
        return planid;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusdescr() {
        return statusdescr;
    }

    public int getStatusnew() {
        return statusnew;
    }

    public String getStatusdescrnew() {
        return statusdescrnew;
    }

    public int getStorecount() {
        return storecount;
    }

    public int getPlanvisitcount() {
        return planvisitcount;
    }

    public int getVisitedcount() {
        return visitedcount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorphonenumber() {
        return creatorphonenumber;
    }
}
