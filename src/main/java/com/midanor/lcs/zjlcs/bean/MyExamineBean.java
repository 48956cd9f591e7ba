/*
 * Wraps an approval list response: a total count, a status string, a description, a data tag and
 * the list of approval items, all stored without validation.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyExamineBean implements Serializable {
    private int totalcount;
    /**
     * result is a String here, unlike the int result in the coupon and circle beans, so
     * comparisons must use equals rather than ==.
     */
    private String result;
    private String descr;
    private String datatag;
    private ArrayList<MyExamineItemBean> approvallist;

    /**
     * Hands back the stored list itself, so callers share it with this bean.
     */
    public ArrayList<MyExamineItemBean> getApprovallist() {
        return approvallist;
    }

    public void setApprovallist(ArrayList<MyExamineItemBean> approvallist) {
        this.approvallist = approvallist;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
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
