/*
 * Wraps a single stock list table, of the StoreStockListTableBean type below, with the
 * result/descr/datatag status trio.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * @描述:库存列表返回数据
 */

public class StoreStockListBean implements Serializable {

  //库存列表
  private StoreStockListTableBean stocktable;
  //1：成功；0：失败
  private int result;
  //返回描述
  private String descr;
  //返回附加数据
  private String datatag;

  /**
   * Null until set; the getter returns the stored table object itself.
   */
  public StoreStockListTableBean getStocktable() {
    return stocktable;
  }

  public void setStocktable(StoreStockListTableBean stocktable) {
    this.stocktable = stocktable;
  }

  /**
   * Reads 0 until set.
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

}
