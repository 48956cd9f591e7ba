/*
 * Holds the data for one display-inspection form: two option lists of ZjBaseSelectBean (taglist
 * and gradeenum), a list of LableTypeBean field definitions and an int gradeshowtype, each filled
 * only through its setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class AddDisplayInspectionBean implements Serializable {
	private List<ZjBaseSelectBean> taglist;
	/**
	 * Defaults to 0 until setGradeshowtype is called, and the three lists stay null until set, so
	 * code that iterates them must check for null first.
	 */
	private int gradeshowtype;
	private List<LableTypeBean> fieldList;
	private List<ZjBaseSelectBean> gradeenum;
	public List<ZjBaseSelectBean> getTaglist() {
		return taglist;
	}
	public void setTaglist(List<ZjBaseSelectBean> taglist) {
		this.taglist = taglist;
	}
	public int getGradeshowtype() {
		return gradeshowtype;
	}
	public void setGradeshowtype(int gradeshowtype) {
		this.gradeshowtype = gradeshowtype;
	}
	public List<LableTypeBean> getFieldList() {
		return fieldList;
	}
	public void setFieldList(List<LableTypeBean> fieldList) {
		this.fieldList = fieldList;
	}
	public List<ZjBaseSelectBean> getGradeenum() {
		return gradeenum;
	}
	public void setGradeenum(List<ZjBaseSelectBean> gradeenum) {
		this.gradeenum = gradeenum;
	}
	
	
}
