/*
 * Groups several receivable orders under one notice, together with a count and a total held in
 * separate fields.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 代收款通知（getrecvnotificationlist 的 list 一行）：笔数、合计金额和各笔订单。
 */
public class ReceivablesNotificationBean implements Serializable {
    private int notid; // 通知id，分页起始id
    private String createtime; // 创建时间
    /**
     * Nothing here checks ordercount against the size of detail, or lastamount against the sum of
     * the rows' amounts.
     */
    private int ordercount; // 代收款笔数
    private String lastamount; // 合计金额
    private List<ReceivableBean> detail; // 各笔订单

    public int getNotid() {
        return notid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public String getLastamount() {
        return lastamount;
    }

    /**
     * Returns the held list itself, not a copy, so edits by a caller show up in this bean.
     */
    public List<ReceivableBean> getDetail() {
        return detail;
    }
}
