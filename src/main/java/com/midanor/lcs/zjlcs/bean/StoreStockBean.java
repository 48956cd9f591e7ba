/*
 * Packs stock data: two integer totals, a stock table object, a sales table of the
 * StoreSaleRespBean type above, and the result/descr/datatag status trio. Nested tables are held
 * by reference, so a caller reading through getSaletable sees the same headers and cells as any
 * other holder of that table.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * @描述:库存情况返回数据
 */

public class StoreStockBean implements Serializable {

  //当前库存量
  private int currenttotalstock;
  //其余库存量
  private int lasttotalstock;
  //当前库存
  private StoreStockRespbean stocktable;
  //售罄商品
  private StoreSaleRespBean saletable;
  //1：成功；0：失败
  private int result;
  //返回描述
  private String descr;
  //返回附加数据
  private String datatag;

  /**
   * The totals are ints, unlike the text counts in the store detail beans, and read 0 until set.
   */
  public int getCurrenttotalstock() {
    return currenttotalstock;
  }

  public void setCurrenttotalstock(int currenttotalstock) {
    this.currenttotalstock = currenttotalstock;
  }

  public int getLasttotalstock() {
    return lasttotalstock;
  }

  public void setLasttotalstock(int lasttotalstock) {
    this.lasttotalstock = lasttotalstock;
  }

  public StoreStockRespbean getStocktable() {
    return stocktable;
  }

  public void setStocktable(StoreStockRespbean stocktable) {
    this.stocktable = stocktable;
  }

  /**
   * Null until set, so callers must check it before reaching into its headers or data.
   */
  public StoreSaleRespBean getSaletable() {
    return saletable;
  }

  public void setSaletable(StoreSaleRespBean saletable) {
    this.saletable = saletable;
  }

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
