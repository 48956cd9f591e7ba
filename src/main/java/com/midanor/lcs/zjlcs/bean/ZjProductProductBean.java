/*
 * Holds one catalog product as seen by a buyer: box and bottle counts, brand ids, prices,
 * promotion info, images, stock data, availability strings and a selection state. The product can
 * also carry both a list of ZjOrgcoopBean entries and a single chosen ZjOrgcoopBean. All fields
 * are plain storage behind getters and setters with no validation. The static parse method builds
 * an instance from a JSON object through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjProductProductBean implements Serializable {
    /**
     * boxnum and bottlenum are independent ints. Nothing here converts one into the other using
     * outerpacksizef.
     */
    private int boxnum;

    public int getBoxnum() {
        return boxnum;
    }

    public void setBoxnum(int boxnum) {
        this.boxnum = boxnum;
    }

    private int bottlenum;

    public int getBottlenum() {
        return bottlenum;
    }

    public void setBottlenum(int bottlenum) {
        this.bottlenum = bottlenum;
    }

    /**
     * The id is a boxed Integer, so it is null until set. Unboxing it into an int while null
     * throws NullPointerException.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The checked state has two setters, setChecked and setIsChecked, which both write this field.
     * Its one getter, isChecked, is declared further down.
     */
    private boolean isChecked = false;

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * addable, sellable and unsellablereason are Strings, not booleans. The class neither
     * interprets them nor links sellable to the reason text.
     */
    private String addable;

    public String getAddable() {
        return addable;
    }

    public void setAddable(String addable) {
        this.addable = addable;
    }

    private String productname;

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    private int brandid;

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    private int brandseriesid;

    public int getBrandseriesid() {
        return brandseriesid;
    }

    public void setBrandseriesid(int brandseriesid) {
        this.brandseriesid = brandseriesid;
    }

    private double outerpacksizef;

    public double getOuterpacksizef() {
        return outerpacksizef;
    }

    public void setOuterpacksizef(double outerpacksizef) {
        this.outerpacksizef = outerpacksizef;
    }

    private boolean inbulk;

    public boolean isInbulk() {
        return inbulk;
    }

    public void setInbulk(boolean inbulk) {
        this.inbulk = inbulk;
    }

    /**
     * iscompeting has two getters, isIscompeting and iscompeting, and both return this same field.
     */
    private boolean iscompeting;

    private double purchaseprice;

    public boolean isIscompeting() {
        return iscompeting;
    }

    public double getPurchaseprice() {
        return purchaseprice;
    }

    public void setPurchaseprice(double purchaseprice) {
        this.purchaseprice = purchaseprice;
    }

    /**
     * The shown price is text stored separately from purchaseprice. The two are not kept
     * consistent by this class.
     */
    private String purchasepriceshown;

    public String getPurchasepriceshown() {
        return purchasepriceshown;
    }

    public void setPurchasepriceshown(String purchasepriceshown) {
        this.purchasepriceshown = purchasepriceshown;
    }

    public boolean iscompeting() {
        return iscompeting;
    }

    public void setIscompeting(boolean iscompeting) {
        this.iscompeting = iscompeting;
    }

    private String promotionname;

    public String getPromotionname() {
        return promotionname;
    }

    public void setPromotionname(String promotionname) {
        this.promotionname = promotionname;
    }

    private int promotiontype;

    public int getPromotiontype() {
        return promotiontype;
    }

    public void setPromotiontype(int promotiontype) {
        this.promotiontype = promotiontype;
    }

    /**
     * The list of options and the single orgcoopbean below are separate fields. Setting one never
     * updates the other, and nothing checks that the chosen bean is in the list.
     */
    private List<ZjOrgcoopBean> orgcooplist;

    public List<ZjOrgcoopBean> getOrgcooplist() {
        return orgcooplist;
    }

    public void setOrgcooplist(List<ZjOrgcoopBean> orgcooplist) {
        this.orgcooplist = orgcooplist;
    }

    private List<String> imagelist;

    public List<String> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<String> imagelist) {
        this.imagelist = imagelist;
    }

    private ZjOrgcoopBean orgcoopbean;

    public ZjOrgcoopBean getOrgcoopbean() {
        return orgcoopbean;
    }

    public void setOrgcoopbean(ZjOrgcoopBean orgcoopbean) {
        this.orgcoopbean = orgcoopbean;
    }

    /**
     * shopcount starts at 1, so a fresh bean reports 1 before any setter runs. A parsed value, if
     * JSONUtil assigns one, replaces it.
     */
    private int shopcount = 1;
    public int getShopcount() {
        return shopcount;
    }

    public void setShopcount(int shopcount) {
        this.shopcount = shopcount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    private String sellable;
    public String getSellable() {
        return sellable;
    }

    public void setSellable(String sellable) {
        this.sellable = sellable;
    }

    private String unsellablereason;
    public String getUnsellablereason() {
        return unsellablereason;
    }

    public void setUnsellablereason(String unsellablereason) {
        this.unsellablereason = unsellablereason;
    }

    /**
     * The warning flag, threshold and stock type are stored independently. The class does not
     * compute stockwarning from stockthreshold.
     */
    private boolean stockwarning;

    public boolean isStockwarning() {
        return stockwarning;
    }

    public void setStockwarning(boolean stockwarning) {
        this.stockwarning = stockwarning;
    }

    private int stockthreshold;
    public int getStockthreshold() {
        return stockthreshold;
    }

    public void setStockthreshold(int stockthreshold) {
        this.stockthreshold = stockthreshold;
    }

    private int stocktype;
    public int getStocktype() {
        return stocktype;
    }

    public void setStocktype(int stocktype) {
        this.stocktype = stocktype;
    }
    
    private boolean starmark;

    public boolean isStarmark() {
        return starmark;
    }

    public void setStarmark(boolean starmark) {
        this.starmark = starmark;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class as the target type. A JSONException from it
     * propagates to the caller.
     */
    public static ZjProductProductBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjProductProductBean.class);
    }
}
