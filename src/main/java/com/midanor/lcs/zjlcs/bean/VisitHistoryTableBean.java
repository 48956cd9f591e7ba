/*
 * Same shape as VisitHistoryTable2Bean except that its AnalysisChartDataBean field is named
 * detailtable; that field name is the only difference between the two classes.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class VisitHistoryTableBean implements Serializable {
    /**
     * Only 0 and -1 are described, but the int accepts any value and no method checks it.
     */
    private int result;//0 表示成功 -1 无记录
    private String descr;//描述
    private String datatag;//操作码 Verb常量值
    private AnalysisChartDataBean detailtable;

    public AnalysisChartDataBean getDetailtable() {
        return detailtable;
    }

    public void setDetailtable(AnalysisChartDataBean detailtable) {
        this.detailtable = detailtable;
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
