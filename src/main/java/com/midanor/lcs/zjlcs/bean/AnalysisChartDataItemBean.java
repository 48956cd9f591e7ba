package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One cell of a report row (AnalysisChartDataBean.data); the server sends every cell, numbers
 * included, as text.
 */
public class AnalysisChartDataItemBean implements Serializable {
    private String value; // 单元格内容

    public String getValue() {
        return value;
    }
}
