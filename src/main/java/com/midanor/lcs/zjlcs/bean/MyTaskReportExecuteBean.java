/*
 * Wraps a reported task execution as a child detail object plus the result, descr and datatag
 * status fields, in the same shape as MyOrgListBean.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MyTaskReportExecuteBean implements Serializable {
    /**
     * The nested detail holds the reported content and stays null until it is set.
     */
    private MyTaskReportExecuteChildBean customtaskdetails;
    /**
     * result is an int status and descr and datatag are strings; no code here interprets them.
     */
    private int result;
    private String descr;
    private String datatag;

    public MyTaskReportExecuteChildBean getCustomtaskdetails() {
        return customtaskdetails;
    }

    public void setCustomtaskdetails(MyTaskReportExecuteChildBean customtaskdetails) {
        this.customtaskdetails = customtaskdetails;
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
