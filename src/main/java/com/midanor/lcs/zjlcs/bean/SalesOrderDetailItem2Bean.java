package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One order row of a product's sales detail: date, quantity and unit price.
 */
public class SalesOrderDetailItem2Bean implements Serializable {
    private String orderdate;//下单日期
    private String amount;//数量
    private double unitprice;//单价

    public String getOrderdate() {
        return orderdate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getUnitprice() {
        return unitprice;
    }

}
