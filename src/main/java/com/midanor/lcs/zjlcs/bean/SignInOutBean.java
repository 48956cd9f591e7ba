/*
 * Holds one sign-in or sign-out record: attendance config, sign id and sign type as nullable
 * Integers, plus location, date, warning, remark, image address and type description as strings.
 * The static parse method builds an instance from a JSON object via JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInOutBean implements Serializable {
	/**
	 * Integer fields stay null when never set; assigning a null getter result to an int throws
	 * NullPointerException, so callers should check for null first.
	 */
	private Integer attendanceconfigid;
	private String finalpoint;
	private String address;
	/**
	 * Kept as the string it was given; no date parsing occurs here.
	 */
	private String signdate;
	private String warning;
	private String userremark;
	private String imgurl;
	private Integer signtype;
	private String signtypedesc;
	private Integer signid;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getSignid() {
		return signid;
	}

	public void setSignid(Integer signid) {
		this.signid = signid;
	}

	public Integer getAttendanceconfigid() {
		return attendanceconfigid;
	}

	public void setAttendanceconfigid(Integer attendanceconfigid) {
		this.attendanceconfigid = attendanceconfigid;
	}

	public String getFinalpoint() {
		return finalpoint;
	}

	public void setFinalpoint(String finalpoint) {
		this.finalpoint = finalpoint;
	}

	public Integer getSigntype() {
		return signtype;
	}

	public void setSigntype(Integer signtype) {
		this.signtype = signtype;
	}

	public String getSigndate() {
		return signdate;
	}

	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public String getUserremark() {
		return userremark;
	}

	public void setUserremark(String userremark) {
		this.userremark = userremark;
	}

	public String getSigntypedesc() {
		return signtypedesc;
	}

	public void setSigntypedesc(String signtypedesc) {
		this.signtypedesc = signtypedesc;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Passes the object and this class to JSONUtil.parseJson; any JSONException goes to the
	 * caller.
	 */
	public static SignInOutBean parse(JSONObject json)throws JSONException{
		return JSONUtil.parseJson(json, SignInOutBean.class);
	}
}
