package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One store level of a visit plan notice (VisitPlanBean.detaillist), kept in the xUtils table
 * DetaillistBean and tied to its plan by notificationid.
 */
@Table(name = "DetaillistBean")
public class DetaillistBean implements Serializable {
    @Column(name = "IDS", isId = true, autoGen = true)
    private int IDS; // 本地主键

    @Column(name = "notificationid")
    private int notificationid; // 所属拜访计划通知id
    @Column(name = "levelname")
    private String levelname; // 门店等级
    @Column(name = "plancount")
    private int plancount; // 计划拜访次数

    public void setNotificationid(int notificationid) {
        this.notificationid = notificationid;
    }

    public String getLevelname() {
        return levelname;
    }

    public int getPlancount() {
        return plancount;
    }
}
