package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One salesman in the delivery ranking of AnalysisDeliverBean.rankmemberlist.
 */
public class AnalysisDeliverItemBean implements Serializable {
    private String membername; // 配送人
    private int delivercount; // 配送单数

    public String getMembername() {
        return membername;
    }

    public int getDelivercount() {
        return delivercount;
    }
}
