/*
 * Carries one order or return-order approval message. Every field is read through a getter, and
 * only the read flag can be changed afterwards.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单 / 退货单审批消息（getordernotification 的 list 一行）。
 */
public class OrderNotificationBean implements Serializable {
    private int notificationid; // 消息id，分页起始id
    private int orderid; // 订单id
    private String title; // 标题
    private String truename; // 下单人
    private String storename; // 门店名称（退货单带“(退货单)”）
    /**
     * BigDecimal keeps the decimal amount exactly, unlike a binary double, so sums of amounts do
     * not drift.
     */
    private BigDecimal amount; // 金额
    private String createtime; // 创建时间
    private boolean isread; // 是否已读

    public int getNotificationid() {
        return notificationid;
    }

    public int getOrderid() {
        return orderid;
    }

    public String getTitle() {
        return title;
    }

    public String getTruename() {
        return truename;
    }

    public String getStorename() {
        return storename;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public boolean getIsread() {
        return isread;
    }

    /**
     * This is the only mutator. It changes this instance alone and sends nothing anywhere, so any
     * server-side read state must be updated separately.
     */
    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
