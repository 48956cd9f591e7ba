package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A contact person of a store; passed between screens as a Serializable and sent back to the
 * server as JSON built from its fields.
 */
public class ChargepersonBean implements Serializable {
    private int personid; // 联系人id（新建为0）
    private int storeid; // 门店id
    private String chargeperson; // 姓名
    private String title; // 职位
    private String firstcontact; // 电话1
    private String secondcontact; // 电话2
    private String remark; // 备注

    public int getPersonid() {
        return personid;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getChargeperson() {
        return chargeperson;
    }

    public void setChargeperson(String chargeperson) {
        this.chargeperson = chargeperson;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstcontact() {
        return firstcontact;
    }

    public void setFirstcontact(String firstcontact) {
        this.firstcontact = firstcontact;
    }

    public String getSecondcontact() {
        return secondcontact;
    }

    public void setSecondcontact(String secondcontact) {
        this.secondcontact = secondcontact;
    }

    public String getRemark() {
        return remark;
    }
}
