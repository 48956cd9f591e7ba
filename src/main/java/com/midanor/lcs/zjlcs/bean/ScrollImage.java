/*
 * Describes one scrolling banner image: ids, display text, image and link addresses, jump type,
 * enable flag and audit fields, all as strings. The static parse method reads the Banner array of
 * a JSON object and converts each element into a ScrollImage through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, including IsEnable and SerialNumber, so setting a value converts
 * nothing and callers must interpret flags and numbers themselves.
 */
public class ScrollImage implements Serializable {
	//ID,
	private String Id;
	//序列号,
	private  String SerialNumber;
	//图片路径,
	private  String ImgUrl;
	//标题,
	private  String Title;
	//副标题,
	private  String SubTitle;
	//跳转类型,
	private  String Type;
	//是否可用,
	private  String IsEnable;
	//创建人,
	private  String CreateBy;
	//创建时间,
	private  String CreateTime;
	//修改人,
	private  String UpdateBy;
	//修改时间,
	private  String UpdateTime;
	//备注
	private  String Remark;
	//跳转链接地址,
	private  String LinkUrl;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(String isEnable) {
		IsEnable = isEnable;
	}

	public String getCreateBy() {
		return CreateBy;
	}

	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateBy() {
		return UpdateBy;
	}

	public void setUpdateBy(String updateBy) {
		UpdateBy = updateBy;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * Returns one entry per Banner element, in array order; for example, an array of three objects
	 * gives a three-item list with element 0 first, and an empty array gives an empty list rather
	 * than null.
	 */
	public static List<ScrollImage> parse(JSONObject json)throws JSONException{
		// With org.json, getJSONArray throws JSONException if Banner is absent or not an array, so
		// the method exits with that exception instead of returning a list.
		JSONArray array = json.getJSONArray("Banner");
		List<ScrollImage> list = new ArrayList<ScrollImage>();
		if(array!=null){
			int len = array.length();
			for(int i=0;i<len;i++){
				// getJSONObject throws JSONException for an element that is not an object, which
				// stops the loop and discards the items already added.
				list.add(JSONUtil.parseJson(array.getJSONObject(i), ScrollImage.class));
			}
		}
		return list;
	}
}
