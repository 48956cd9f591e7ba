package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One price history row of a product's sales detail.
 */
public class SalesOrderDetailItemBean implements Serializable {
    private String pricedate;//日期
    private double price;//价格

    public String getPricedate() {
        return pricedate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
