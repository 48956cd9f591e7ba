/*
 * Carries one report response: an int result with a text description, order totals, week and month
 * targets against current amounts with their proportions, and three lists of per-product and
 * per-category statistics. Setters store values as given and getters return them without computing
 * anything, so any relation between a target, a current amount and its proportion is whatever the
 * sender supplied.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportFormsBean implements Serializable {
	/**
	 * Both product lists share the ReportFormsChildBean element type; the getter hands back the
	 * same list object it holds, so changes a caller makes to it show in this bean.
	 */
	private ArrayList<ReportFormsChildBean> productamountstatic;
	private ArrayList<ReportFormsChildBean> productnumtstatic;
	/**
	 * The int result and String descr pair has the same names and types in SalesActiveBean and
	 * SalesOrderDetailBean.
	 */
	private int result;
	private String descr;
	private double totalamount;
	private double submittotal;
	private double unsendtotal;
	private double unpaidtotal;
	private double weektargetamount;
	private double monthtargetamount;
	private double weekcurentamount;
	/**
	 * Proportions are int while amounts are double, so a proportion keeps no fractional part; a
	 * value of 66.7 can only be passed after a cast, which turns it into 66.
	 */
	private int weekproportion;
	private double monthcurentamount;
	private int monthproportion;
	/**
	 * Each entry is a ReportFormsChild2Bean holding one category name with product and gift
	 * amounts; the list is null until setCategorystatlist runs.
	 */
	private ArrayList<ReportFormsChild2Bean> categorystatlist;

	public double getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(double totalamount) {
		this.totalamount = totalamount;
	}

	public double getSubmittotal() {
		return submittotal;
	}

	public void setSubmittotal(double submittotal) {
		this.submittotal = submittotal;
	}

	public double getUnsendtotal() {
		return unsendtotal;
	}

	public void setUnsendtotal(double unsendtotal) {
		this.unsendtotal = unsendtotal;
	}

	public double getUnpaidtotal() {
		return unpaidtotal;
	}

	public void setUnpaidtotal(double unpaidtotal) {
		this.unpaidtotal = unpaidtotal;
	}

	public ArrayList<ReportFormsChildBean> getProductamountstatic() {
		return productamountstatic;
	}

	public void setProductamountstatic(ArrayList<ReportFormsChildBean> productamountstatic) {
		this.productamountstatic = productamountstatic;
	}

	public ArrayList<ReportFormsChildBean> getProductnumtstatic() {
		return productnumtstatic;
	}

	public void setProductnumtstatic(ArrayList<ReportFormsChildBean> productnumtstatic) {
		this.productnumtstatic = productnumtstatic;
	}

	public double getWeektargetamount() {
		return weektargetamount;
	}

	public void setWeektargetamount(double weektargetamount) {
		this.weektargetamount = weektargetamount;
	}

	public double getMonthtargetamount() {
		return monthtargetamount;
	}

	public void setMonthtargetamount(double monthtargetamount) {
		this.monthtargetamount = monthtargetamount;
	}

	public double getWeekcurentamount() {
		return weekcurentamount;
	}

	public void setWeekcurentamount(double weekcurentamount) {
		this.weekcurentamount = weekcurentamount;
	}

	public int getWeekproportion() {
		return weekproportion;
	}

	public void setWeekproportion(int weekproportion) {
		this.weekproportion = weekproportion;
	}

	public double getMonthcurentamount() {
		return monthcurentamount;
	}

	public void setMonthcurentamount(double monthcurentamount) {
		this.monthcurentamount = monthcurentamount;
	}

	public int getMonthproportion() {
		return monthproportion;
	}

	public void setMonthproportion(int monthproportion) {
		this.monthproportion = monthproportion;
	}

	public ArrayList<ReportFormsChild2Bean> getCategorystatlist() {
		return categorystatlist;
	}

	public void setCategorystatlist(ArrayList<ReportFormsChild2Bean> categorystatlist) {
		this.categorystatlist = categorystatlist;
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
}
