/*
 * Holds one report chart or table: an int report id, column headers, a flag for showing those
 * headers, a grid of AnalysisChartDataItemBean cells and an int show type. AnalysisDeliverBean,
 * AnalysisOrderBean and AnalysisPresentBean all embed it.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisChartDataBean implements Serializable{
private int reportid;
/**
 * Nothing ties the number of headers to the width of a data row, so a row may have more or fewer
 * cells than there are headers.
 */
private ArrayList<String> headers;
private boolean showheader;
// rows of cells
private ArrayList<ArrayList<AnalysisChartDataItemBean>> data;
private int showtype;
	public int getReportid() {
		return reportid;
	}
	public void setReportid(int reportid) {
		this.reportid = reportid;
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
