/*
 * Holds one product line of an order for passing between screens or across serialization. It has
 * no logic of its own: each field is read and written through plain accessors, and Java defaults
 * (null, 0, false) stand until a setter runs.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**订单明细产品
 *
 */

public class MyOrderProductDetailBean implements Serializable {
    /**
     * The nested product record is kept by reference and stays null until setProductinfo is
     * called.
     */
    private ProductInfoBean productinfo;
    /**
     * The count is kept as text, not as a number, so any arithmetic on it needs a conversion
     * first.
     */
    private String productcount;
    /**
     * The price change and the pack size are doubles that default to 0.0; nothing here relates
     * them to the count or to the product's own price.
     */
    private double changepriceamount;
    private double packsizef;
    private String unit;
    /**
     * Both flags default to false when the source never sets them.
     */
    private boolean inbulk;
    private boolean isgift;
    /**
     * The cooperation and promotion ids and the promotion type are plain ints; 0 is the value when
     * they are unset, and no code here gives the type values any meaning.
     */
    private int coopid;
    private String coopname;
    private int promotionid;
    private String promotionname;
    private int promotiontype;

    public double getPacksizef() {
        return packsizef;
    }

    public void setPacksizef(double packsizef) {
        this.packsizef = packsizef;
    }

    public boolean isInbulk() {
        return inbulk;
    }

    public void setInbulk(boolean inbulk) {
        this.inbulk = inbulk;
    }

    /**
     * isIsgift and isgift further down both return the same isgift field, and setIsgift is the
     * only writer.
     */
    public boolean isIsgift() {
        return isgift;
    }

    public double getChangepriceamount() {
        return changepriceamount;
    }

    public void setChangepriceamount(double changepriceamount) {
        this.changepriceamount = changepriceamount;
    }

    public ProductInfoBean getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(ProductInfoBean productinfo) {
        this.productinfo = productinfo;
    }

    public int getPromotionid() {
        return promotionid;
    }

    public void setPromotionid(int promotionid) {
        this.promotionid = promotionid;
    }

    public String getPromotionname() {
        return promotionname;
    }

    public void setPromotionname(String promotionname) {
        this.promotionname = promotionname;
    }

    public int getPromotiontype() {
        return promotiontype;
    }

    public void setPromotiontype(int promotiontype) {
        this.promotiontype = promotiontype;
    }

    public String getProductcount() {
        return productcount;
    }

    public void setProductcount(String productcount) {
        this.productcount = productcount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isgift() {
        return isgift;
    }

    public void setIsgift(boolean isgift) {
        this.isgift = isgift;
    }

    public int getCoopid() {
        return coopid;
    }

    public void setCoopid(int coopid) {
        this.coopid = coopid;
    }

    public String getCoopname() {
        return coopname;
    }

    public void setCoopname(String coopname) {
        this.coopname = coopname;
    }
}
