/*
 * Response for a single-product analysis: a list of AnalysisSingleProductItemBean rows, with a
 * result code, a description text and a data tag.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisSingleProductBean implements Serializable {
   /**
    * Held by reference, so getList returns the stored list itself, or null if setList was never
    * called.
    */
   private ArrayList<AnalysisSingleProductItemBean> list;
   private int result;
   private String descr;
   private String datatag;

    public ArrayList<AnalysisSingleProductItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<AnalysisSingleProductItemBean> list) {
        this.list = list;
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
