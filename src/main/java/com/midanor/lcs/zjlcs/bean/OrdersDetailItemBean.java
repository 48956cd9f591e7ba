/*
 * Holds one order's code, total amount and counts of products and gifts, as plain stored values.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class OrdersDetailItemBean implements Serializable{
    private String ordercode;
    private double  totalAmount;
    /**
     * Both counts are held as text, so adding them needs parsing first, and Integer.parseInt
     * throws NumberFormatException on empty or non-numeric text.
     */
    private String productcount;
    private String giftcount;

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getProductcount() {
        return productcount;
    }

    public void setProductcount(String productcount) {
        this.productcount = productcount;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }
}
