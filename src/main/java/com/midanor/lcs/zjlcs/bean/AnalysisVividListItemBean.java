package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One name with its store and visit counts; used by both AnalysisVividBean.vividlist and
 * AnalysisVisitBean.visitlist.
 */
public class AnalysisVividListItemBean implements Serializable {
    private String name; // 名称
    private int storecount; // 门店数
    private int visitcount; // 拜访次数

    public String getName() {
        return name;
    }

    public int getStorecount() {
        return storecount;
    }

    public int getVisitcount() {
        return visitcount;
    }
}
