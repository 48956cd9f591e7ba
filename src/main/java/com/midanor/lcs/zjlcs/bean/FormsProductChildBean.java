/*
 * Holds one product's ranking row through getters only; quantities and amounts are doubles, while
 * their shares are kept as ready-made strings.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 产品销售排行的一行：产品、销量和销售额及各自占比（%）。
 */
public class FormsProductChildBean implements Serializable {
    private int productid; // 产品id
    private String productname; // 产品名称
    private double totalnum; // 销售量
    /**
     * The share is stored as text and is not computed here from totalnum; amountproportion is
     * handled the same way for totalamount.
     */
    private String numproportion; // 销售量占比
    private double totalamount; // 销售额
    private String amountproportion; // 销售额占比

    public int getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public double getTotalnum() {
        return totalnum;
    }

    public String getNumproportion() {
        return numproportion;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public String getAmountproportion() {
        return amountproportion;
    }
}
