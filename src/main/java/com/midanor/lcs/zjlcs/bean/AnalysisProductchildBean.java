/*
 * One dated row of a product analysis, giving the sales count as text and the sales amount as a
 * double for that date.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AnalysisProductchildBean implements Serializable {
    /**
     * The date stays a String, and nothing here parses it or checks its format.
     */
    private String date;
    private String salecount;//销售数量
    private double saleamount;//销售金额

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getSaleamount() {
        return saleamount;
    }

    public void setSaleamount(double saleamount) {
        this.saleamount = saleamount;
    }

    public String getSalecount() {
        return salecount;
    }

    public void setSalecount(String salecount) {
        this.salecount = salecount;
    }
}
