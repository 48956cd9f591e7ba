/*
 * Holds one store's detail record as a plain mutable data holder: a numeric store id, descriptive
 * strings, several count and total fields kept as text, and the result/descr/datatag status trio.
 * Each method only reads or writes its own field, so nothing here validates or converts a value.
 * The class is final and Serializable, so instances can go through Java serialization whole but
 * cannot be subclassed to add behavior.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * @描述:门店详情实体
 */

public final class StoreDetailBean implements Serializable {
  /**
   * Primitive int, so an instance whose setStoreid was never called reports 0 rather than null,
   * and callers cannot tell an unset id from an id of 0.
   */
  private int storeid;
  private String storename;
  private String storepic;
  private String phone;
  private String address;
  /**
   * These count fields are Strings, not numbers, so any arithmetic or comparison needs a parse by
   * the caller; an unset count reads as null.
   */
  private String saleproductcount;
  private String laststockcount;
  private String currentstockcount;
  private String salevisitcount;
  //状态：1：执行成功，0：执行失败(错误描述信息在descr属性内)
  private int result;
  //返回结果描述信息
  private String descr;
  //附加数据
  private String datatag;
  //产品动销（SKU）-标题副标题
  private String promotionproductcount;
  //促销任务-标题副标题
  private String promotioncount;
  //临时促销申请-标题副标题
  private String promotionexcount;
  //门店劵-标题副标题
  private String couponcount;
  //积分余额
  private String integraltotal;
  //积分兑换
  private String exchangetotal;

  /**
   * Getter and setter pairs store and return the value as given, with no null check or trimming;
   * integraltotal and exchangetotal are text like the counts above.
   */
  public String getIntegraltotal() {
    return integraltotal;
  }

  public void setIntegraltotal(String integraltotal) {
    this.integraltotal = integraltotal;
  }

  public String getExchangetotal() {
    return exchangetotal;
  }

  public void setExchangetotal(String exchangetotal) {
    this.exchangetotal = exchangetotal;
  }

  public int getStoreid() {
    return storeid;
  }

  public void setStoreid(int storeid) {
    this.storeid = storeid;
  }

  public String getStorename() {
    return storename;
  }

  public void setStorename(String storename) {
    this.storename = storename;
  }

  public String getStorepic() {
    return storepic;
  }

  public void setStorepic(String storepic) {
    this.storepic = storepic;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getSaleproductcount() {
    return saleproductcount;
  }

  public void setSaleproductcount(String saleproductcount) {
    this.saleproductcount = saleproductcount;
  }

  public String getLaststockcount() {
    return laststockcount;
  }

  public void setLaststockcount(String laststockcount) {
    this.laststockcount = laststockcount;
  }

  public String getCurrentstockcount() {
    return currentstockcount;
  }

  public void setCurrentstockcount(String currentstockcount) {
    this.currentstockcount = currentstockcount;
  }

  public String getSalevisitcount() {
    return salevisitcount;
  }

  public void setSalevisitcount(String salevisitcount) {
    this.salevisitcount = salevisitcount;
  }

  /**
   * A bean whose result was never set returns 0, which the field's status comment classes as
   * failure.
   */
  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public String getDescr() {
    return descr;
  }

  public void setDescr(String descr) {
    this.descr = descr;
  }

  public String getDatatag() {
    return datatag;
  }

  public void setDatatag(String datatag) {
    this.datatag = datatag;
  }

  public String getPromotionproductcount() {
    return promotionproductcount;
  }

  public void setPromotionproductcount(String promotionproductcount) {
    this.promotionproductcount = promotionproductcount;
  }

  public String getPromotioncount() {
    return promotioncount;
  }

  public void setPromotioncount(String promotioncount) {
    this.promotioncount = promotioncount;
  }

  public String getPromotionexcount() {
    return promotionexcount;
  }

  public void setPromotionexcount(String promotionexcount) {
    this.promotionexcount = promotionexcount;
  }

  public String getCouponcount() {
    return couponcount;
  }

  public void setCouponcount(String couponcount) {
    this.couponcount = couponcount;
  }

}
