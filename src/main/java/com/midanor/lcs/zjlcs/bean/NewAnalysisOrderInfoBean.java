package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One order of the order analysis list (NewAnalysisOrderBean.orderlist).
 */
public class NewAnalysisOrderInfoBean implements Serializable {
    private int orderid; // 订单id
    private String datetime; // 下单时间
    private double orderamount; // 订单金额

    public int getOrderid() {
        return orderid;
    }

    public String getDatetime() {
        return datetime;
    }

    public double getOrderamount() {
        return orderamount;
    }
}
