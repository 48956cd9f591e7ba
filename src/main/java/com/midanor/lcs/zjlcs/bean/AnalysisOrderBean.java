/*
 * Holds order-analysis figures for four metrics: order count, paid amount, payable amount and
 * delivery count. Each has a value, a trend and a rate field, twelve doubles in all, plus a list
 * of AnalysisChartDataBean charts. No method derives a trend or a rate from the values, so every
 * figure comes from whoever fills the bean.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisOrderBean implements Serializable{

	/**
	 * Counts are doubles as well, so String.valueOf(3.0) yields "3.0", and a display that wants
	 * "3" must format the value first.
	 */
	private double ordercount;
	private double ordercounttrend;
	private double paiedamount;
	/**
	 * paiedamountrend keeps this spelling in the field and in
	 * getPaiedamountrend/setPaiedamountrend, so any mapping by name has to use it exactly as
	 * written.
	 */
	private double paiedamountrend;
	private double payamount;
	private double payamountrend;
	private double ordercountrate;
	private double paiedamountrate;
	private double payamountrate;
	private double delivercount;
	private double delivercounttrend;
	private double delivercountrate;
	/**
	 * chartlist starts null with no default empty list, so iterating it before setChartlist is
	 * called throws NullPointerException.
	 */
	private ArrayList<AnalysisChartDataBean> chartlist;
	public double getPayamount() {
		return payamount;
	}
	public void setPayamount(double payamount) {
		this.payamount = payamount;
	}
	public double getPayamountrend() {
		return payamountrend;
	}
	public void setPayamountrend(double payamountrend) {
		this.payamountrend = payamountrend;
	}
	public double getPaiedamount() {
		return paiedamount;
	}
	public void setPaiedamount(double paiedamount) {
		this.paiedamount = paiedamount;
	}
	public double getPaiedamountrend() {
		return paiedamountrend;
	}
	public void setPaiedamountrend(double paiedamountrend) {
		this.paiedamountrend = paiedamountrend;
	}
	public double getOrdercount() {
		return ordercount;
	}
	public void setOrdercount(double ordercount) {
		this.ordercount = ordercount;
	}
	public double getOrdercounttrend() {
		return ordercounttrend;
	}
	public void setOrdercounttrend(double ordercounttrend) {
		this.ordercounttrend = ordercounttrend;
	}
	public double getDelivercount() {
		return delivercount;
	}
	public void setDelivercount(double delivercount) {
		this.delivercount = delivercount;
	}
	public double getDelivercounttrend() {
		return delivercounttrend;
	}
	public void setDelivercounttrend(double delivercounttrend) {
		this.delivercounttrend = delivercounttrend;
	}
	public ArrayList<AnalysisChartDataBean> getChartlist() {
		return chartlist;
	}
	public void setChartlist(ArrayList<AnalysisChartDataBean> chartlist) {
		this.chartlist = chartlist;
	}
	public double getPayamountrate() {
		return payamountrate;
	}
	public void setPayamountrate(double payamountrate) {
		this.payamountrate = payamountrate;
	}
	public double getPaiedamountrate() {
		return paiedamountrate;
	}
	public void setPaiedamountrate(double paiedamountrate) {
		this.paiedamountrate = paiedamountrate;
	}
	public double getOrdercountrate() {
		return ordercountrate;
	}
	public void setOrdercountrate(double ordercountrate) {
		this.ordercountrate = ordercountrate;
	}
	public double getDelivercountrate() {
		return delivercountrate;
	}
	public void setDelivercountrate(double delivercountrate) {
		this.delivercountrate = delivercountrate;
	}
	
}
