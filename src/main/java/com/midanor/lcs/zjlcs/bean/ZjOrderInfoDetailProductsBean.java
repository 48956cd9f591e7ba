/*
 * Holds one product row of an order detail: name, price, quantity, pack size, bulk flag, sale
 * unit, capacity, product id and main image. Each field is private and is read and written only
 * through its own getter and setter, with no checks and no derived values. The static parse method
 * builds an instance from a JSON object through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjOrderInfoDetailProductsBean implements Serializable {

    private String productname;
    private double price;
    /**
     * The quantity is a double rather than an int, so fractional amounts are kept as they arrive.
     */
    private double num;
    private int packsize;
    private boolean isbulk;
    private int saleunit;
    private String capacity;
    private int productid;

    private String mainimage;

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public int getPacksize() {
        return packsize;
    }

    public void setPacksize(int packsize) {
        this.packsize = packsize;
    }

    /**
     * The getter for isbulk is named isIsbulk, the "is" prefix added to the field name, so code
     * that looks properties up by accessor name sees it under that name.
     */
    public boolean isIsbulk() {
        return isbulk;
    }

    public void setIsbulk(boolean isbulk) {
        this.isbulk = isbulk;
    }

    public int getSaleunit() {
        return saleunit;
    }

    public void setSaleunit(int saleunit) {
        this.saleunit = saleunit;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getMainimage() {
        return mainimage;
    }

    public void setMainimage(String mainimage) {
        this.mainimage = mainimage;
    }

    /**
     * Hands the JSON object and this class as the target type to JSONUtil.parseJson, and any
     * JSONException it raises reaches the caller unchanged.
     */
    public static ZjOrderInfoDetailProductsBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjOrderInfoDetailProductsBean.class);
    }
}
