/*
 * Holds one product line with promotion details: ids, name, quantities, prices, image, promotion
 * id, name and type, plus a discount price, pack size and bulk flag. Each value is set and read
 * through plain accessors with no checks or derived values. The static parse method builds an
 * instance from a JSON object through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjProductItemBean implements Serializable {

    /**
     * The int num and the String floatnum below are separate fields. The class never converts
     * between them, so a fractional amount can only live in floatnum as text. Likewise the double
     * price and the String packingprice are unrelated in code.
     */
    private int productid;
    /**
     * 商品名称
     */
    private String productname;
    /**
     * 数量
     */
    private int num;
    /**
     * 浮动数量
     */
    private String floatnum;
    /**
     * 进货价
     */
    private double price;
    /**
     * 包装价格
     */
    private String packingprice;
    /**
     * 图片地址
     */
    private String imgurl;
    /**
     * 酒厂
     */
    private String coopname;
    /**
     * 促销ID
     */
    private int promotionid;
    /**
     * 活动名称
     */
    private String promotionname;
    /**
     * 促销类型
     */
    private int promotiontype;
    /**
     * 活动类型
     */
    private String  promotiontypename;

    /**
     * discountPrice is the only field given an explicit initializer. That 0 equals the default for
     * a double, so a new or partly parsed bean reports 0 until setDiscountPrice runs.
     */
    private double discountPrice = 0;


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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getFloatnum() {
        return floatnum;
    }

    public void setFloatnum(String floatnum) {
        this.floatnum = floatnum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPackingprice() {
        return packingprice;
    }

    public void setPackingprice(String packingprice) {
        this.packingprice = packingprice;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCoopname() {
        return coopname;
    }

    public void setCoopname(String coopname) {
        this.coopname = coopname;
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

    public String getPromotiontypename() {
        return promotiontypename;
    }

    public void setPromotiontypename(String promotiontypename) {
        this.promotiontypename = promotiontypename;
    }

    /**
     * Returns the stored value as is. It is not computed from price or from the promotion fields.
     */
    public double getDiscountPrice() {
        return discountPrice;
    }

    /**
     * The pack size is a double, so fractional sizes such as 0.5 are representable. No member here
     * relates it to num or inbulk.
     */
    private double packsizef;

    public double getPacksizef() {
        return packsizef;
    }

    public void setPacksizef(double packsizef) {
        this.packsizef = packsizef;
    }

    private boolean inbulk;

    public boolean isInbulk() {
        return inbulk;
    }

    public void setInbulk(boolean inbulk) {
        this.inbulk = inbulk;
    }

    /**
     * @param discountPrice the discountPrice to set
     */
    public void setDiscountPrice(double discountPrice) {
        // Any value is accepted, including a negative one or one above price. No comparison with
        // price is made.
        this.discountPrice = discountPrice;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class as the target type. A JSONException it
     * raises propagates to the caller.
     */
    public static ZjProductItemBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjProductItemBean.class);
    }
}
