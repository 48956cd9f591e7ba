/*
 * Holds one stock row for a product: its id, name, stock date, box and bottle counts, and a member
 * name. productid is a primitive int and reads as 0 when unset, while every other field is a
 * String and reads as null. boxnum and bottlenum are kept as strings, so any arithmetic on them
 * must parse them first.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class InventoryDeatilsInfoBean implements Serializable {

    private int productid;
    private String productname;
    private String stockdate;
    private String boxnum;
    private String bottlenum;
    private String membername;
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

    public String getStockdate() {
        return stockdate;
    }

    public void setStockdate(String stockdate) {
        this.stockdate = stockdate;
    }

    public String getBoxnum() {
        return boxnum;
    }

    public void setBoxnum(String boxnum) {
        this.boxnum = boxnum;
    }

    public String getBottlenum() {
        return bottlenum;
    }

    public void setBottlenum(String bottlenum) {
        this.bottlenum = bottlenum;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }
}
