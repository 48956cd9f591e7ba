/*
 * One entry of AnalysisPresentBean.statingiftstatisticslist: a date string, a sale amount as a
 * double and a sale count as a string that must be parsed before any arithmetic.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AnalysisPresentItem2Bean implements Serializable {
	private String date;
	private double saleamount;
	private String salecount;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getSaleamount() {
		return saleamount;
	}

	public void setSaleamount(double saleamount) {
		this.saleamount = saleamount;
	}

	public String getSalecount() {
		return salecount;
	}

	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}

}
