/*
 * One row of the order table: a date and a member name, the order and paid-order counts as
 * strings, and the paid and payable amounts as doubles.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AnalysisOrderTableChildBean implements Serializable {
	private String date;
	private String ordercount;
	private String paiedordercount;
	/**
	 * Amounts are doubles, so sums can pick up binary rounding: 0.1 + 0.2 evaluates to
	 * 0.30000000000000004. A display has to round them, for example with String.format("%.2f",
	 * value).
	 */
	private double paiedamount;
	private double payamount;
	private String membername;

	public double getPayamount() {
		return payamount;
	}

	public void setPayamount(double payamount) {
		this.payamount = payamount;
	}

	public double getPaiedamount() {
		return paiedamount;
	}

	public void setPaiedamount(double paiedamount) {
		this.paiedamount = paiedamount;
	}

	public String getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(String ordercount) {
		this.ordercount = ordercount;
	}

	public String getPaiedordercount() {
		return paiedordercount;
	}

	public void setPaiedordercount(String paiedordercount) {
		this.paiedordercount = paiedordercount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

}
