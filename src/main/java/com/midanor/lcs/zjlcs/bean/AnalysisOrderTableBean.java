/*
 * Wraps a list of AnalysisOrderTableChildBean rows together with the result, descr and datatag
 * trio that AnalysisDeliverBean also carries.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisOrderTableBean implements Serializable{
	
	/**
	 * Null until setOrderlist is called. The setter stores the caller's list reference itself, so
	 * later changes to that list show through getOrderlist.
	 */
	private ArrayList<AnalysisOrderTableChildBean> orderlist ;
	private int result;
	private String descr;
	private String datatag;
	public ArrayList<AnalysisOrderTableChildBean> getOrderlist() {
		return orderlist;
	}
	public void setOrderlist(ArrayList<AnalysisOrderTableChildBean> orderlist) {
		this.orderlist = orderlist;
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
