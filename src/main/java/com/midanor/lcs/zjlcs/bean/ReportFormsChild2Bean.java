/*
 * Holds one category row of a report: the category name and two amounts, one for products and one
 * for gifts, as used in the categorystatlist of ReportFormsBean.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class ReportFormsChild2Bean implements Serializable {
	private String categoryname;
	/**
	 * Both amounts are double and start at 0.0.
	 */
	private double productpayamount;
	private double giftpayamount;

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public double getProductpayamount() {
		return productpayamount;
	}

	public void setProductpayamount(double productpayamount) {
		this.productpayamount = productpayamount;
	}

	public double getGiftpayamount() {
		return giftpayamount;
	}

	public void setGiftpayamount(double giftpayamount) {
		this.giftpayamount = giftpayamount;
	}
}
