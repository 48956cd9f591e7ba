/*
 * Holds one product's sales detail: id, image list, name, brand, series, category, capacity, sale
 * unit and price, two chart data sets for stock and sales, a price list and an order list. It also
 * holds the result, descr and datatag fields found in SalesActiveBean. Every accessor only stores
 * or returns its field, so this class performs no lookups or calculations.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesOrderDetailBean implements Serializable {
	private int productid;
	/**
	 * Image entries are plain strings; the getter returns this list itself, so edits by a caller
	 * change the bean.
	 */
	private ArrayList<String> listproductimgs;
	private String productname;
	private String brandname;
	private String seriesname;
	private String categoryname;
	/**
	 * Held as text, so no numeric check applies.
	 */
	private String capacity;
	private String saleunitname;
	/**
	 * Price is a double and reads 0.0 when unset.
	 */
	private double saleprice;
	/**
	 * Stock and sales data share the AnalysisChartDataBean type and are set independently.
	 */
	private AnalysisChartDataBean stocktable;
	private AnalysisChartDataBean saletable;
	private String datatag;
	/**
	 * listprice and listorder use different element types, SalesOrderDetailItemBean and
	 * SalesOrderDetailItem2Bean, so entries cannot be moved between the two lists.
	 */
	private ArrayList<SalesOrderDetailItemBean> listprice;
	private ArrayList<SalesOrderDetailItem2Bean> listorder;
	private int result;
	private String descr;

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public ArrayList<String> getListproductimgs() {
		return listproductimgs;
	}

	public void setListproductimgs(ArrayList<String> listproductimgs) {
		this.listproductimgs = listproductimgs;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getSaleunitname() {
		return saleunitname;
	}

	public void setSaleunitname(String saleunitname) {
		this.saleunitname = saleunitname;
	}

	public double getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(double saleprice) {
		this.saleprice = saleprice;
	}

	public AnalysisChartDataBean getStocktable() {
		return stocktable;
	}

	public void setStocktable(AnalysisChartDataBean stocktable) {
		this.stocktable = stocktable;
	}

	public AnalysisChartDataBean getSaletable() {
		return saletable;
	}

	public void setSaletable(AnalysisChartDataBean saletable) {
		this.saletable = saletable;
	}

	public ArrayList<SalesOrderDetailItemBean> getListprice() {
		return listprice;
	}

	public void setListprice(ArrayList<SalesOrderDetailItemBean> listprice) {
		this.listprice = listprice;
	}

	public ArrayList<SalesOrderDetailItem2Bean> getListorder() {
		return listorder;
	}

	public void setListorder(ArrayList<SalesOrderDetailItem2Bean> listorder) {
		this.listorder = listorder;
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
