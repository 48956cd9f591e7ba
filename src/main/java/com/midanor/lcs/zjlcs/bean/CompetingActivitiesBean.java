package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One competing promotion in a list row ("promotionlist"); status 1 means it has ended.
 */
public class CompetingActivitiesBean implements Serializable {
    private int promotionid;//活动id
    private String name;//活动名称
    private String description;//活动描述
    private String startTime;//开始时间
    private String endTime;//结束时间
    private int status;//状态 1已结束

    public int getPromotionid() {
        return promotionid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
