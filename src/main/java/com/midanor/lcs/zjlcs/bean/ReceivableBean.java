/*
 * Holds one order inside a receivables notice. There are no setters, so callers can read but not
 * change any field.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 代收款通知里的一笔订单（ReceivablesNotificationBean.detail 一行）。
 */
public class ReceivableBean implements Serializable {
    private int orderid; // 订单id
    private String ordercode; // 订单编号
    private String storename; // 门店名称
    private String storepic; // 门店图片
    /**
     * The amount is kept as a string, so any sum or comparison needs parsing first.
     */
    private String lastamount; // 代收金额

    public int getOrderid() {
        return orderid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public String getStorename() {
        return storename;
    }

    public String getStorepic() {
        return storepic;
    }

    public String getLastamount() {
        return lastamount;
    }
}
