/*
 * Read-only record of one display entry for the vivid report; nothing in the class sets its
 * fields.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One display (vivid) record in AnalysisVividBean.vividdetaillist.
 */
public class AnalysisVividDetailListItemBean implements Serializable {
    /**
     * Fields that are never filled keep Java defaults: the ints read 0 and the strings null.
     */
    private int id; // 生动化id
    /**
     * date and state are kept as text and are not parsed into dates or numbers here.
     */
    private String date; // 日期
    private String storename; // 门店
    private String brandname; // 品牌
    private String vividname; // 生动化类型
    private String memberrealname; // 业务员
    private String state; // 状态
    private int imgcount; // 图片数
    private int distributionnumber; // 配送数
    private int grade; // 级别

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getStorename() {
        return storename;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getVividname() {
        return vividname;
    }

    public String getMemberrealname() {
        return memberrealname;
    }

    public String getState() {
        return state;
    }

    public int getImgcount() {
        return imgcount;
    }

    public int getDistributionnumber() {
        return distributionnumber;
    }

    public int getGrade() {
        return grade;
    }
}
