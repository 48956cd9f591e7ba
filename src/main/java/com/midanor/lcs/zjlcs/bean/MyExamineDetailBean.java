/*
 * Holds the detail view of one approval: a list of detail items, a list of string-to-string maps,
 * a key, an approval type, a timing id and the response status fields. Every method only reads or
 * writes one field.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MyExamineDetailBean implements Serializable {
    private ArrayList<MyExamineDetailItemBean> detiallist;
    private String key;
    /**
     * result is a String, as in the approval list bean.
     */
    private String result;
    private String descr;
    private String datatag;
    /**
     * Each element is a separate HashMap<String, String>, so entries may carry different keys; the
     * list and its maps are returned without copying.
     */
    private ArrayList<HashMap<String, String>> diccontent;
    /**
     * approvaltype and timingid are ints and read as 0 until set.
     */
    private int approvaltype;
    private int timingid;

    public int getTimingid() {
        return timingid;
    }

    public void setTimingid(int timingid) {
        this.timingid = timingid;

    }

    public ArrayList<MyExamineDetailItemBean> getDetiallist() {
        return detiallist;
    }

    public void setDetiallist(ArrayList<MyExamineDetailItemBean> detiallist) {
        this.detiallist = detiallist;
    }

    public int getApprovaltype() {
        return approvaltype;
    }

    public void setApprovaltype(int approvaltype) {
        this.approvaltype = approvaltype;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<HashMap<String, String>> getDiccontent() {
        return diccontent;
    }

    public void setDiccontent(ArrayList<HashMap<String, String>> diccontent) {
        this.diccontent = diccontent;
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
