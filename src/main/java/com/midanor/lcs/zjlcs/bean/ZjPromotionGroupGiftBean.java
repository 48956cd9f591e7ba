/*
 * Holds one gift item inside a promotion group: gift type, item id and count, price and image
 * text, name, pack size, bulk flag, sale unit and a fractional count. Values are plain storage
 * behind accessors. The static parse method builds an instance from a JSON object through
 * JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjPromotionGroupGiftBean implements Serializable {

    /**
     * gifttype, itemid and itemcount are boxed Integers, so each is null until set. Unboxing a
     * null one into an int throws NullPointerException.
     */
    private Integer gifttype;

    public Integer getGifttype() {
        return gifttype;
    }

    public void setGifttype(Integer gifttype) {
        this.gifttype = gifttype;
    }

    private Integer itemid;

    public Integer getItemid() {
        return itemid;
    }

    public void setItemid(Integer itemid) {
        this.itemid = itemid;
    }

    private Integer itemcount;

    public Integer getItemcount() {
        return itemcount;
    }

    public void setItemcount(Integer itemcount) {
        this.itemcount = itemcount;
    }

    /**
     * The price is stored as a String. Unlike the numeric pack size, it is not parsed or checked
     * here.
     */
    private String itemprice;

    public String getItemprice() {
        return itemprice;
    }

    public void setItemprice(String itemprice) {
        this.itemprice = itemprice;
    }

    private String itemimage;

    public String getItemimage() {
        return itemimage;
    }

    public void setItemimage(String itemimage) {
        this.itemimage = itemimage;
    }

    private String itemname;

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    private double itempacksizef;

    public double getItempacksizef() {
        return itempacksizef;
    }

    public void setItempacksizef(double itempacksizef) {
        this.itempacksizef = itempacksizef;
    }

    public boolean isInbulk() {
        return inbulk;
    }

    public void setInbulk(boolean inbulk) {
        this.inbulk = inbulk;
    }

    /**
     * inbulk is declared after its accessors. Java field order does not affect them.
     */
    private boolean inbulk;
    private String itemsaleunit;

    public String getItemsaleunit() {
        return itemsaleunit;
    }

    public void setItemsaleunit(String itemsaleunit) {
        this.itemsaleunit = itemsaleunit;
    }

    /**
     * This double count is separate from the Integer itemcount. Neither is derived from the other,
     * so a fractional count such as 1.5 exists only here.
     */
    private double itemcount_f;

    public double getItemcount_f() {
        return itemcount_f;
    }

    public void setItemcount_f(double itemcount_f) {
        this.itemcount_f = itemcount_f;
    }

    public static ZjPromotionGroupGiftBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjPromotionGroupGiftBean.class);
    }
}
