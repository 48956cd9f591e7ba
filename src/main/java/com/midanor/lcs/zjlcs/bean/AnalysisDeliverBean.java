/*
 * Collects delivery statistics: four summary counts kept as strings, a delivery chart, a ranked
 * member list and a per-member table list. It also has result, descr and datatag fields, the same
 * trio AnalysisOrderTableBean carries. Every field starts null or 0 and is filled only through its
 * setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisDeliverBean implements Serializable{

	/**
	 * These counts are strings, so arithmetic needs parsing first. Integer.parseInt("12") gives
	 * 12, while an empty or non-numeric string throws NumberFormatException.
	 */
	private String undelivercount;
	private String delivercount;
	private String deliverpaidcount;
	private String unpaidcount;
	private AnalysisChartDataBean deliverchart;
	/**
	 * The ranking rows are AnalysisDeliverItemBean, while the per-member table rows in
	 * memberstatlist use a different type, AnalysisDeliverTableItemBean.
	 */
	private ArrayList<AnalysisDeliverItemBean> rankmemberlist;
	private ArrayList<AnalysisDeliverTableItemBean> memberstatlist;
	/**
	 * result is an int that defaults to 0, and nothing in this class reads or checks it.
	 */
	private int result;
	private String descr;
	private String datatag;
	
	
	public String getUndelivercount() {
		return undelivercount;
	}
	public void setUndelivercount(String undelivercount) {
		this.undelivercount = undelivercount;
	}
	public String getDelivercount() {
		return delivercount;
	}
	public void setDelivercount(String delivercount) {
		this.delivercount = delivercount;
	}
	public String getDeliverpaidcount() {
		return deliverpaidcount;
	}
	public void setDeliverpaidcount(String deliverpaidcount) {
		this.deliverpaidcount = deliverpaidcount;
	}
	public String getUnpaidcount() {
		return unpaidcount;
	}
	public void setUnpaidcount(String unpaidcount) {
		this.unpaidcount = unpaidcount;
	}
	public AnalysisChartDataBean getDeliverchart() {
		return deliverchart;
	}
	public void setDeliverchart(AnalysisChartDataBean deliverchart) {
		this.deliverchart = deliverchart;
	}
	public ArrayList<AnalysisDeliverItemBean> getRankmemberlist() {
		return rankmemberlist;
	}
	public void setRankmemberlist(ArrayList<AnalysisDeliverItemBean> rankmemberlist) {
		this.rankmemberlist = rankmemberlist;
	}
	
	public ArrayList<AnalysisDeliverTableItemBean> getMemberstatlist() {
		return memberstatlist;
	}
	public void setMemberstatlist(ArrayList<AnalysisDeliverTableItemBean> memberstatlist) {
		this.memberstatlist = memberstatlist;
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
