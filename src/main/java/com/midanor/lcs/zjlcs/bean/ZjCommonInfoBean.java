/*
 * Gathers one response's shared settings in a single object. These are the visit and order time
 * strings, work begin and end values, a frequency, a sign-up distance, and a result code with a
 * description and area version. It also holds many lists of ZjBaseSelectBean options for
 * categories, store types, vivid grades and types, promotions, orders, payment, delivery, goods
 * status and invoice types. The static parse method builds it from a JSONObject by delegating to
 * JSONUtil. Every other member stores or returns a field as is, so the class adds no checks or
 * defaults of its own.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class's shape;
 * adding, removing or retyping a field changes it, and bytes written before such a change fail to
 * deserialize.
 */
public class ZjCommonInfoBean implements Serializable {

    private String salevisittime;
    private String storeordertime;
    /**
     * workend, workbegin and frequency are primitive ints, so a value never set reads 0 rather
     * than null, and code reading them cannot tell a missing value from an explicit 0.
     */
    private int workend;
    private int workbegin;
    private int frequency;
    /**
     * result and areaversion are Integer, so they may be null; comparing result with == against an
     * int unboxes it and throws NullPointerException when it is null.
     */
    private Integer result;
    private Integer areaversion;
    private String descr;
    /**
     * ZjBaseSelectBean is used without an import, so it lives in this same package.
     */
    private List<ZjBaseSelectBean> category;
    private List<ZjBaseSelectBean> exhibitiontypelist;
    private List<ZjBaseSelectBean> storetypelist;
    private List<ZjBaseSelectBean> comcompetitorlist;
    private List<ZjBaseSelectBean> commonareatypelist;
    private List<ZjBaseSelectBean> commoncooptypelist;
    private List<ZjBaseSelectBean> commonproductgradelist;
    private List<ZjBaseSelectBean> storelevellist;
    private List<ZjBaseSelectBean> vividgradelist;
    private List<ZjBaseSelectBean> vividtypelist;
    private List<ZjBaseSelectBean> promotiontypelist;
    private List<ZjBaseSelectBean> promotionintensitylist;
    /**
     * Primitive like the work hours, so it reads 0 when unset.
     */
    private int signupdistance;
    private List<ZjBaseSelectBean> customtasktypelist;

    /**
     * The order, payment, delivery, goods and invoice option lists follow the same pattern as the
     * lists above, and each is null until set.
     */
    private List<ZjBaseSelectBean> orderstatuslist;
    private List<ZjBaseSelectBean> paytypelist;
    private List<ZjBaseSelectBean> paystatuslist;
    private List<ZjBaseSelectBean> delivertypelist;
    private List<ZjBaseSelectBean> goodsstatuslist;
    private List<ZjBaseSelectBean> invoicetypelist;



    public String getSalevisittime() {
        return salevisittime;
    }

    public void setSalevisittime(String salevisittime) {
        this.salevisittime = salevisittime;
    }

    public String getStoreordertime() {
        return storeordertime;
    }

    public void setStoreordertime(String storeordertime) {
        this.storeordertime = storeordertime;
    }

    /**
     * Getters and setters do not follow the field declaration order; each one still maps to the
     * field of the same name, so find them by name, not position.
     */
    public List<ZjBaseSelectBean> getCustomtasktypelist() {
        return customtasktypelist;
    }

    public void setCustomtasktypelist(List<ZjBaseSelectBean> customtasktypelist) {
        this.customtasktypelist = customtasktypelist;
    }

    /**
     * Returns the list object held by the field, not a copy, so a caller that adds or removes
     * items changes the options every later reader sees; the same holds for each list getter here.
     */
    public List<ZjBaseSelectBean> getCategory() {
        return category;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list also show
     * up here.
     */
    public void setCategory(List<ZjBaseSelectBean> category) {
        this.category = category;
    }

    public int getWorkend() {
        return workend;
    }

    public void setWorkend(int workend) {
        this.workend = workend;
    }

    public int getWorkbegin() {
        return workbegin;
    }

    public void setWorkbegin(int workbegin) {
        this.workbegin = workbegin;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public List<ZjBaseSelectBean> getVividgradelist() {
        return vividgradelist;
    }

    public void setVividgradelist(List<ZjBaseSelectBean> vividgradelist) {
        this.vividgradelist = vividgradelist;
    }

    public List<ZjBaseSelectBean> getExhibitiontypelist() {
        return exhibitiontypelist;
    }

    public void setExhibitiontypelist(List<ZjBaseSelectBean> exhibitiontypelist) {
        this.exhibitiontypelist = exhibitiontypelist;
    }

    public List<ZjBaseSelectBean> getStoretypelist() {
        return storetypelist;
    }

    public void setStoretypelist(List<ZjBaseSelectBean> storetypelist) {
        this.storetypelist = storetypelist;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Integer getAreaversion() {
        return areaversion;
    }

    public void setAreaversion(Integer areaversion) {
        this.areaversion = areaversion;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public List<ZjBaseSelectBean> getComcompetitorlist() {
        return comcompetitorlist;
    }

    public void setComcompetitorlist(List<ZjBaseSelectBean> comcompetitorlist) {
        this.comcompetitorlist = comcompetitorlist;
    }

    public List<ZjBaseSelectBean> getCommonareatypelist() {
        return commonareatypelist;
    }

    public void setCommonareatypelist(List<ZjBaseSelectBean> commonareatypelist) {
        this.commonareatypelist = commonareatypelist;
    }

    public List<ZjBaseSelectBean> getCommoncooptypelist() {
        return commoncooptypelist;
    }

    public void setCommoncooptypelist(List<ZjBaseSelectBean> commoncooptypelist) {
        this.commoncooptypelist = commoncooptypelist;
    }

    public List<ZjBaseSelectBean> getCommonproductgradelist() {
        return commonproductgradelist;
    }

    public void setCommonproductgradelist(List<ZjBaseSelectBean> commonproductgradelist) {
        this.commonproductgradelist = commonproductgradelist;
    }

    public List<ZjBaseSelectBean> getStorelevellist() {
        return storelevellist;
    }

    public void setStorelevellist(List<ZjBaseSelectBean> storelevellist) {
        this.storelevellist = storelevellist;
    }

    public List<ZjBaseSelectBean> getVividtypelist() {
        return vividtypelist;
    }

    public void setVividtypelist(List<ZjBaseSelectBean> vividtypelist) {
        this.vividtypelist = vividtypelist;
    }

    public List<ZjBaseSelectBean> getPromotiontypelist() {
        return promotiontypelist;
    }

    public void setPromotiontypelist(List<ZjBaseSelectBean> promotiontypelist) {
        this.promotiontypelist = promotiontypelist;
    }

    public List<ZjBaseSelectBean> getPromotionintensitylist() {
        return promotionintensitylist;
    }

    public void setPromotionintensitylist(List<ZjBaseSelectBean> promotionintensitylist) {
        this.promotionintensitylist = promotionintensitylist;
    }

    public int getSignupdistance() {
        return signupdistance;
    }

    public void setSignupdistance(int signupdistance) {
        this.signupdistance = signupdistance;
    }

    public List<ZjBaseSelectBean> getOrderstatuslist() {
        return orderstatuslist;
    }

    public void setOrderstatuslist(List<ZjBaseSelectBean> orderstatuslist) {
        this.orderstatuslist = orderstatuslist;
    }

    public List<ZjBaseSelectBean> getPaytypelist() {
        return paytypelist;
    }

    public void setPaytypelist(List<ZjBaseSelectBean> paytypelist) {
        this.paytypelist = paytypelist;
    }

    public List<ZjBaseSelectBean> getPaystatuslist() {
        return paystatuslist;
    }

    public void setPaystatuslist(List<ZjBaseSelectBean> paystatuslist) {
        this.paystatuslist = paystatuslist;
    }

    public List<ZjBaseSelectBean> getDelivertypelist() {
        return delivertypelist;
    }

    public void setDelivertypelist(List<ZjBaseSelectBean> delivertypelist) {
        this.delivertypelist = delivertypelist;
    }

    public List<ZjBaseSelectBean> getGoodsstatuslist() {
        return goodsstatuslist;
    }

    public void setGoodsstatuslist(List<ZjBaseSelectBean> goodsstatuslist) {
        this.goodsstatuslist = goodsstatuslist;
    }

    public List<ZjBaseSelectBean> getInvoicetypelist() {
        return invoicetypelist;
    }

    public void setInvoicetypelist(List<ZjBaseSelectBean> invoicetypelist) {
        this.invoicetypelist = invoicetypelist;
    }

    /**
     * Hands the JSONObject and ZjCommonInfoBean.class to JSONUtil.parseJson and returns its
     * result; a JSONException from parsing reaches the caller unchanged.
     */
    public static ZjCommonInfoBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, ZjCommonInfoBean.class);
    }
}
