/*
 * Wraps a list of SalesActiveItemBean entries together with an int result, a description and a
 * datatag string; it only stores and returns them.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesActiveBean implements Serializable {
	private String datatag;
	/**
	 * Null until setList runs; the getter returns the held list itself, not a copy.
	 */
	private ArrayList<SalesActiveItemBean> list;
	private String descr;
	private int result;

	public ArrayList<SalesActiveItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<SalesActiveItemBean> list) {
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
