/*
 * Wraps a list of log entries together with the result/descr/datatag status trio, using plain
 * accessors only.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述:执行日志实体
 */

public final class StoreDetailBean5 implements Serializable {
    //状态：1：执行成功，0：执行失败(错误描述信息在descr属性内)
    private int result;
    //返回结果描述信息
    private String descr;
    //附加数据
    private String datatag;


    /**
     * Null until setLoglist runs; the getter returns the stored list itself rather than a copy.
     */
    private ArrayList<LogBean> loglist;

    public ArrayList<LogBean> getLoglist() {
        return loglist;
    }

    public void setLoglist(ArrayList<LogBean> loglist) {
        this.loglist = loglist;
    }

    /**
     * An unset result reads as 0, which the status comment lists as failure.
     */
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
