/*
 * A response wrapper with a result code, description and operation tag, the total visit count, and
 * a record table held as a StoreStockRespbean of headers and rows. Nothing ties recordtable to
 * result, so the table can be null even when result is 0.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class VisitHistoryBean implements Serializable {
    private int result;//0 表示成功 -1 无记录
    private String descr;//描述
    private String datatag;//操作码 Verb常量值
    private StoreStockRespbean recordtable;//记录表

    /**
     * The field this reads is declared below these accessors; Java allows methods to use a field
     * declared later in the class.
     */
    public int getTotalvisitcount() {
        return totalvisitcount;
    }

    public void setTotalvisitcount(int totalvisitcount) {
        this.totalvisitcount = totalvisitcount;
    }

    private int totalvisitcount;//客户总拜访次数

    /**
     * Returns the stored table object itself, not a copy.
     */
    public StoreStockRespbean getRecordtable() {
        return recordtable;
    }

    public void setRecordtable(StoreStockRespbean recordtable) {
        this.recordtable = recordtable;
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
