package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the default one, and
 * instances serialized before the change will no longer deserialize.
 */
public class AchievementsBean implements Serializable{
	private String content;
	private String cquantity;
	private String crate;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCquantity() {
		return cquantity;
	}
	public void setCquantity(String cquantity) {
		this.cquantity = cquantity;
	}
	public String getCrate() {
		return crate;
	}
	public void setCrate(String crate) {
		this.crate = crate;
	}
	/**
	 * Uses the cn.brisarex.common JSONUtil mapper, not the util-package helper that Address uses.
	 * Callers must handle the declared JSONException.
	 */
	public static AchievementsBean parse(JSONObject json) throws JSONException {
		return JSONUtil.parseJson(json, AchievementsBean.class);
	}
	
	
	
}
