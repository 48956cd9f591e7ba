/*
 * Holds chart entries for one product together with a sales amount and a sales volume. The
 * constructor sets the list, amount and volume but not salecount, which stays null until
 * setSalecount is called. salesvolumes is an int while salesamount is a double.
 */
package com.midanor.lcs.zjlcs.bean;

import java.util.ArrayList;

public class OneProductChartBean {
	private ArrayList<OneProductChartListBean> list;
	private double salesamount;
	private int salesvolumes;
	/**
	 * This is the only field the constructor does not take.
	 */
	private String salecount;
	
	public OneProductChartBean(ArrayList<OneProductChartListBean> list,
			double salesamount, int salesvolumes) {
		super();
		this.list = list;
		this.salesamount = salesamount;
		this.salesvolumes = salesvolumes;
	}
	public ArrayList<OneProductChartListBean> getList() {
		return list;
	}
	public void setList(ArrayList<OneProductChartListBean> list) {
		this.list = list;
	}
	public double getSalesamount() {
		return salesamount;
	}
	public void setSalesamount(double salesamount) {
		this.salesamount = salesamount;
	}
	public int getSalesvolumes() {
		return salesvolumes;
	}
	public void setSalesvolumes(int salesvolumes) {
		this.salesvolumes = salesvolumes;
	}
	public String getSalecount() {
		return salecount;
	}
	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}
	
	
	
}
