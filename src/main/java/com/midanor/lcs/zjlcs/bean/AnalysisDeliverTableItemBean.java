/*
 * One row of the per-member delivery table held in AnalysisDeliverBean.memberstatlist. It has
 * delivered, paid and unpaid-delivered order counts, a real name and a date, all stored as
 * strings.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AnalysisDeliverTableItemBean implements Serializable{

	/**
	 * Because the counts are text, "5" and "05" are different values, and sorting rows by these
	 * strings puts "10" before "9".
	 */
	private String orderdelivercount;
	private String paiedcount;
	private String unpaiddelivercount;
	private String realname;
	private String date;

	public String getOrderdelivercount() {
		return orderdelivercount;
	}

	public void setOrderdelivercount(String orderdelivercount) {
		this.orderdelivercount = orderdelivercount;
	}

	public String getPaiedcount() {
		return paiedcount;
	}

	public void setPaiedcount(String paiedcount) {
		this.paiedcount = paiedcount;
	}

	public String getUnpaiddelivercount() {
		return unpaiddelivercount;
	}

	public void setUnpaiddelivercount(String unpaiddelivercount) {
		this.unpaiddelivercount = unpaiddelivercount;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
