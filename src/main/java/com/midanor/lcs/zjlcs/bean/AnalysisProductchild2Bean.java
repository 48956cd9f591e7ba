/*
 * One product row for the detail list of a product analysis, pairing the product name with its
 * sales count, sales amount, category, grade and product number.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AnalysisProductchild2Bean implements Serializable {
    private String productname;
    private String salecount;//销售数量
    /**
     * This is the only primitive field, so it reads 0.0 when never set, while every String field
     * here reads null.
     */
    private double saleamount;//销售金额
    private String categoryname;//产品分类
    private String gradename;//产品等级
    /**
     * Kept as text like salecount, so sorting or summing by number needs a parse first.
     */
    private String ptnumber;//产品数量

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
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

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getPtnumber() {
        return ptnumber;
    }

    public void setPtnumber(String ptnumber) {
        this.ptnumber = ptnumber;
    }
}
