/*
 * Holds one customer row of a sales analysis: the cooperating org id and name, the sale count as
 * text and the sale amount as a double.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AnalysisPresentItem3Bean implements Serializable {
    private int cooporgid;
    private String cooporgname; //客户名称
    /**
     * The count is kept as a String and the amount as a double, so any arithmetic on the count
     * needs a parse first, while the amount reads 0.0 when never set.
     */
    private String salecount;//销售数量
    private double saleamount;//销售金额

    public int getCooporgid() {
        return cooporgid;
    }

    public void setCooporgid(int cooporgid) {
        this.cooporgid = cooporgid;
    }

    public String getCooporgname() {
        return cooporgname;
    }

    public void setCooporgname(String cooporgname) {
        this.cooporgname = cooporgname;
    }

    public String getSalecount() {
        return salecount;
    }

    public void setSalecount(String salecount) {
        this.salecount = salecount;
    }

    public double getSaleamount() {
        return saleamount;
    }

    public void setSaleamount(double saleamount) {
        this.saleamount = saleamount;
    }
}
