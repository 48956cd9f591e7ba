/*
 * Holds a search result summary: seven integer hit counts by category, past search strings, and a
 * list of SearchInfoBean entries. It extends MessageItem, and parse builds an instance from a JSON
 * object through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import com.midanor.lcs.zjlcs.ui.holder.MessageItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared final, so no class can extend it; as a MessageItem subclass it can be passed wherever a
 * MessageItem is accepted.
 */
public final class SearchBean extends MessageItem implements Serializable {

	/**
	 * Counts are int and read 0 until set, so an unset count cannot be told apart from zero hits.
	 */
	private int contactcount;
	private int compatecount;
	private int skucount;
	private int storecount;
	private int sentcount;
	private int approvalcount;
	private int taskcount;
	private List<String> searchhistory;
	private List<SearchInfoBean> infolist;

	public int getContactcount() {
		return contactcount;
	}
	public void setContactcount(int contactcount) {
		this.contactcount = contactcount;
	}
	public int getCompatecount() {
		return compatecount;
	}
	public void setCompatecount(int compatecount) {
		this.compatecount = compatecount;
	}
	public int getSkucount() {
		return skucount;
	}
	public void setSkucount(int skucount) {
		this.skucount = skucount;
	}
	public int getStorecount() {
		return storecount;
	}
	public void setStorecount(int storecount) {
		this.storecount = storecount;
	}
	public int getSentcount() {
		return sentcount;
	}
	public void setSentcount(int sentcount) {
		this.sentcount = sentcount;
	}
	public int getApprovalcount() {
		return approvalcount;
	}
	public void setApprovalcount(int approvalcount) {
		this.approvalcount = approvalcount;
	}
	public int getTaskcount() {
		return taskcount;
	}
	public void setTaskcount(int taskcount) {
		this.taskcount = taskcount;
	}
	public List<String> getSearchhistory() {
		return searchhistory;
	}
	public void setSearchhistory(List<String> searchhistory) {
		this.searchhistory = searchhistory;
	}
	public List<SearchInfoBean> getInfolist() {
		return infolist;
	}
	public void setInfolist(List<SearchInfoBean> infolist) {
		this.infolist = infolist;
	}
	
	/**
	 * Delegates the whole conversion to JSONUtil.parseJson with SearchBean as the target and
	 * catches nothing.
	 */
	public static SearchBean parse(JSONObject json)throws JSONException{
		return JSONUtil.parseJson(json, SearchBean.class);
	}
}
