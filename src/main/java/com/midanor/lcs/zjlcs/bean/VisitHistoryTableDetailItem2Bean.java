package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One piece of competitor information collected in a visit.
 */
public class VisitHistoryTableDetailItem2Bean implements Serializable {
    private int type;//0 竞品 1 竞品活动
    private String name;//名称
    private String date;//时间

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
