/*
 * Gathers gift-analysis results: a list of AnalysisChartDataBean charts, four more lists that each
 * hold their own item type, and an int result with a string datatag. Unlike AnalysisDeliverBean
 * and AnalysisOrderTableBean, it has no descr field.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisPresentBean implements Serializable {

	/**
	 * All five lists start null and are replaced whole by their setters. There is no add method,
	 * so callers build a list and pass it in.
	 */
	private ArrayList<AnalysisChartDataBean> list;
	private ArrayList<AnalysisPresentItemBean> giftlist;
	private ArrayList<AnalysisPresentItem2Bean> statingiftstatisticslist;
	private ArrayList<AnalysisPresentItem3Bean> statingiftdetaillist;
	private ArrayList<AnalysisPresentItem4Bean> statingiftuselist;

	public ArrayList<AnalysisChartDataBean> getList() {
		return list;
	}

	public void setList(ArrayList<AnalysisChartDataBean> list) {
		this.list = list;
	}

	/**
	 * These fields are declared after the list accessors, which has no effect on behaviour. They
	 * default to 0 and null.
	 */
	private int result;
	private String datatag;

	public ArrayList<AnalysisPresentItemBean> getGiftlist() {
		return giftlist;
	}

	public void setGiftlist(ArrayList<AnalysisPresentItemBean> giftlist) {
		this.giftlist = giftlist;
	}

	public ArrayList<AnalysisPresentItem2Bean> getStatingiftstatisticslist() {
		return statingiftstatisticslist;
	}

	public void setStatingiftstatisticslist(ArrayList<AnalysisPresentItem2Bean> statingiftstatisticslist) {
		this.statingiftstatisticslist = statingiftstatisticslist;
	}

	public ArrayList<AnalysisPresentItem3Bean> getStatingiftdetaillist() {
		return statingiftdetaillist;
	}

	public void setStatingiftdetaillist(ArrayList<AnalysisPresentItem3Bean> statingiftdetaillist) {
		this.statingiftdetaillist = statingiftdetaillist;
	}

	public ArrayList<AnalysisPresentItem4Bean> getStatingiftuselist() {
		return statingiftuselist;
	}

	public void setStatingiftuselist(ArrayList<AnalysisPresentItem4Bean> statingiftuselist) {
		this.statingiftuselist = statingiftuselist;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDatatag() {
		return datatag;
	}

	public void setDatatag(String datatag) {
		this.datatag = datatag;
	}

}
