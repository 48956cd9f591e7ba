/*
 * A response wrapper with the same result, descr and datatag fields as VisitHistoryBean, carrying
 * its table as an AnalysisChartDataBean named userstoretable. All members are plain get and set
 * pairs, and nothing links the table to the result code.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class VisitHistoryTable2Bean implements Serializable {
    private int result;//0 表示成功 -1 无记录
    private String descr;//描述
    private String datatag;//操作码 Verb常量值
    /**
     * Null until set; the getter returns the stored object, not a copy.
     */
    private AnalysisChartDataBean userstoretable;

    public AnalysisChartDataBean getUserstoretable() {
        return userstoretable;
    }

    public void setUserstoretable(AnalysisChartDataBean userstoretable) {
        this.userstoretable = userstoretable;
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
