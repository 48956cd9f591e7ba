/*
 * Holds one product row of a store's sales ranking. Each row carries both the amount total and the
 * quantity total, so the same bean serves a ranking by amount or a ranking by quantity.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One row of a store's product sales ranking (by amount or by quantity).
 */
public class ProductAmountBean implements Serializable {
    private int productid;//产品id
    private String productname;//产品名称
    private String images;//产品图片
    private double totalamount;//销售金额
    /**
     * totalnum is a double, so fractional quantities such as 2.5 fit. Unlike the other fields it
     * has a getter but no setter, so callers can only read it.
     */
    private double totalnum;//销售数量

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(double totalamount) {
        this.totalamount = totalamount;
    }

    public double getTotalnum() {
        return totalnum;
    }

}
