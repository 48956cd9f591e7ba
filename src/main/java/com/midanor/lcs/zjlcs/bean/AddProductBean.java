/*
 * Carries one product entry: its id and name, a stock date kept as a plain string, box and bottle
 * quantities, and a member name, each read and written through its own accessor.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AddProductBean implements Serializable{
	private int productid;
	private String productname;
	/**
	 * Stored exactly as given with no parsing or format check, so whatever date text the caller
	 * supplies comes back unchanged.
	 */
	private String stockdate;
	/**
	 * boxnum and bottlenum are separate ints that start at 0; nothing here converts one into the
	 * other or checks them against each other.
	 */
	private int boxnum;
	private int bottlenum;
	
	private String membername;
	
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
	public String getStockdate() {
		return stockdate;
	}
	public void setStockdate(String stockdate) {
		this.stockdate = stockdate;
	}
	public int getBoxnum() {
		return boxnum;
	}
	public void setBoxnum(int boxnum) {
		this.boxnum = boxnum;
	}
	public int getBottlenum() {
		return bottlenum;
	}
	public void setBottlenum(int bottlenum) {
		this.bottlenum = bottlenum;
	}
	public String getMembername(String name) {
		return membername;
	}
	public void setMembername(String membername) {
		this.membername = membername;
	}
	
	
	
}
