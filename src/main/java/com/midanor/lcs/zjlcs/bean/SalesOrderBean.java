/*
 * Holds one sales order from a store visit. Every field can be read and set.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A sales order made during a store visit.
 */
public class SalesOrderBean implements Serializable {
    private int orderid;//订单id
    private String ordercode;//订单编号
    /**
     * The amount and date are strings, shown exactly as received. They must be parsed before any
     * sum, sort or date comparison.
     */
    private String amount;//订单金额
    private String date;//下单时间

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
