/*
 * Describes one on-sale product: id, name, outer pack size, bulk flag, image, promotion flag,
 * purchase price as both a number and a display String, total purchase count, and whether it can
 * be sold, with the reason if not. Every field is a plain mutable value with a getter and a setter
 * and no checks.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 线上在售商品数据模型类
 * com.midanor.lcs.zjlcs.bean
 */

public class OnSalesProductchildBean implements Serializable {

    private int id;
    private String productname;
    /**
     * outerpacksizef is a double, so a pack size may be fractional.
     */
    private double outerpacksizef;
    private boolean inbulk;
    private String image;
    private boolean ispromotion;//是否有促销活动
    /**
     * purchaseprice and purchasepriceshown are set independently. Changing the number does not
     * reformat the shown text, so a caller that updates one should update the other.
     */
    private double purchaseprice;
    private String purchasepriceshown;
    private int purchasetotalcount;
    /**
     * sellable defaults to false, so an instance that was never filled reads as not sellable.
     * unsellablereason is a separate String that stays null unless set, even when sellable is
     * false.
     */
    private boolean sellable;
    private String unsellablereason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public double getOuterpacksizef() {
        return outerpacksizef;
    }

    public void setOuterpacksizef(double outerpacksizef) {
        this.outerpacksizef = outerpacksizef;
    }

    public boolean isInbulk() {
        return inbulk;
    }

    public void setInbulk(boolean inbulk) {
        this.inbulk = inbulk;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isIspromotion() {
        return ispromotion;
    }

    public void setIspromotion(boolean ispromotion) {
        this.ispromotion = ispromotion;
    }

    public double getPurchaseprice() {
        return purchaseprice;
    }

    public void setPurchaseprice(double purchaseprice) {
        this.purchaseprice = purchaseprice;
    }

    public String getPurchasepriceshown() {
        return purchasepriceshown;
    }

    public void setPurchasepriceshown(String purchasepriceshown) {
        this.purchasepriceshown = purchasepriceshown;
    }

    public int getPurchasetotalcount() {
        return purchasetotalcount;
    }

    public void setPurchasetotalcount(int purchasetotalcount) {
        this.purchasetotalcount = purchasetotalcount;
    }

    public boolean isSellable() {
        return sellable;
    }

    public void setSellable(boolean sellable) {
        this.sellable = sellable;
    }

    public String getUnsellablereason() {
        return unsellablereason;
    }

    public void setUnsellablereason(String unsellablereason) {
        this.unsellablereason = unsellablereason;
    }
}
