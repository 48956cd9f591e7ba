/*
 * Carries an order's review setup: a list of approvers and a list of copied members, both of
 * OrderExamineItemsBean, plus result, descr and datatag values, with plain accessors.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderExamineBean implements Serializable {

    private ArrayList<OrderExamineItemsBean> approverlist;// 审核人列表
    private ArrayList<OrderExamineItemsBean> ccmemberlist;// 抄送人列表
    private int result;
    private String descr;
    private String datatag;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this bean; it
     * stays null until set.
     */
    public ArrayList<OrderExamineItemsBean> getApproverlist() {
        return approverlist;
    }

    public void setApproverlist(ArrayList<OrderExamineItemsBean> approverlist) {
        this.approverlist = approverlist;
    }

    public ArrayList<OrderExamineItemsBean> getCcmemberlist() {
        return ccmemberlist;
    }

    public void setCcmemberlist(ArrayList<OrderExamineItemsBean> ccmemberlist) {
        this.ccmemberlist = ccmemberlist;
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
