/*
 * Wraps a single list of AnalysisChartDataBean items under reportList; the setter keeps the
 * caller's list reference.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class InventoryPinBean implements Serializable {

    private List<AnalysisChartDataBean> reportList;
    public List<AnalysisChartDataBean> getReportList() {
        return reportList;
    }

    public void setReportList(List<AnalysisChartDataBean> reportList) {
        this.reportList = reportList;
    }
}
