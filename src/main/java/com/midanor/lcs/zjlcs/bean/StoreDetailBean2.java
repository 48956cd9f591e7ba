/*
 * Bundles two chart-data objects of the same type, one under recordvisittable and one under
 * reportordertable, with plain accessors and no status fields of its own.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * @描述:表单实体类
 */

public final class StoreDetailBean2 implements Serializable {
    //终端轨迹
    private AnalysisChartDataBean recordvisittable;
    //订单统计表
    private AnalysisChartDataBean reportordertable;

    /**
     * Both getters return null until the matching setter runs.
     */
    public AnalysisChartDataBean getRecordvisittable() {
        return recordvisittable;
    }

    public void setRecordvisittable(AnalysisChartDataBean recordvisittable) {
        this.recordvisittable = recordvisittable;
    }

    public AnalysisChartDataBean getReportordertable() {
        return reportordertable;
    }

    public void setReportordertable(AnalysisChartDataBean reportordertable) {
        this.reportordertable = reportordertable;
    }
}
