/*
 * Carries an organisation list together with the id of the current organisation. It also holds the
 * result, descr and datatag status fields that MyTaskReportExecuteBean carries as well.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrgListBean implements Serializable {
	private int currorgid;
	/**
	 * The getter hands back this same list object, so changes made through it show up in this
	 * bean.
	 */
	private ArrayList<MyOrgListItemBean> orglist;
	private int result;
    private String descr;
    private String datatag;

    public int getCurrorgid() {
        return currorgid;
    }

    public void setCurrorgid(int currorgid) {
        this.currorgid = currorgid;
    }

    public ArrayList<MyOrgListItemBean> getOrglist() {
        return orglist;
    }

    public void setOrglist(ArrayList<MyOrgListItemBean> orglist) {
        this.orglist = orglist;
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
