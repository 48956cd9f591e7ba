/*
 * Describes a sales table as a header list, a show-header flag, a nested list of cells and a
 * show-type code.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述:销售表格
 */

public class StoreSaleRespBean implements Serializable {

  //表头
  private ArrayList<String> headers;
  /**
   * Defaults to false when never set.
   */
  private boolean showheader;

  public boolean isShowheader() {
    return showheader;
  }

  public void setShowheader(boolean showheader) {
    this.showheader = showheader;
  }

  public ArrayList<String> getHeaders() {
    return headers;
  }

  public void setHeaders(ArrayList<String> headers) {
    this.headers = headers;
  }

  //数据
  private ArrayList<ArrayList<SaleTableBean>> data;
  //显示类型
  private int showtype;

  /**
   * A list of lists, and nothing checks that the inner lists have equal lengths or match the
   * header count.
   */
  public ArrayList<ArrayList<SaleTableBean>> getData() {
    return data;
  }

  public void setData(ArrayList<ArrayList<SaleTableBean>> data) {
    this.data = data;
  }

  /**
   * Defaults to 0 when unset, and no value is given a meaning here.
   */
  public int getShowtype() {
    return showtype;
  }

  public void setShowtype(int showtype) {
    this.showtype = showtype;
  }

}
