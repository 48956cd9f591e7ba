/*
 * Describes one chart: column header texts, whether to show them, a two-level list of
 * AnalysisChartDataItemBean, and an int showtype. The constructor stores all four arguments as
 * given. Because data is nested, both the outer and the inner ArrayLists stay shared with the
 * caller, so a change at either level shows through getData.
 */
package com.midanor.lcs.zjlcs.bean;

import java.util.ArrayList;

public class OneProductChartListBean {
	private ArrayList<String> headers;
	private boolean showheader;
	private ArrayList<ArrayList<AnalysisChartDataItemBean>> data;
	private int showtype;
	public OneProductChartListBean(ArrayList<String> headers,
			boolean showheader,
			ArrayList<ArrayList<AnalysisChartDataItemBean>> data, int showtype) {
		super();
		this.headers = headers;
		this.showheader = showheader;
		this.data = data;
		this.showtype = showtype;
	}
	public ArrayList<String> getHeaders() {
		return headers;
	}
	public void setHeaders(ArrayList<String> headers) {
		this.headers = headers;
	}
	public boolean isShowheader() {
		return showheader;
	}
	public void setShowheader(boolean showheader) {
		this.showheader = showheader;
	}
	public ArrayList<ArrayList<AnalysisChartDataItemBean>> getData() {
		return data;
	}
	public void setData(ArrayList<ArrayList<AnalysisChartDataItemBean>> data) {
		this.data = data;
	}
	public int getShowtype() {
		return showtype;
	}
	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}
	
	
	
}
