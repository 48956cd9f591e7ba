/*
 * Describes one display agreement: title, type and date range as strings, proposal, bonus and
 * settlement-rule texts, two lists of AgreenmentDisplayGiftBean, closing name and time, and an int
 * id. Two extra flags, isExpand and isChecked, start false on every new instance and change only
 * through their setters.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AgreementDisplayBean implements Serializable {

	private String title;
	private String vividtype;
	/**
	 * startdate and enddate are plain strings, and nothing here parses or compares them, so any
	 * check that the end follows the start is left to the caller.
	 */
	private String startdate;
	private String enddate;
	private boolean isanyproduct;
	private String proposal;
	private String bonus;
	private String settlementrule;
	/**
	 * giftlist and requirelist share the element type AgreenmentDisplayGiftBean, so code written
	 * for one list's items fits the other's. Both stay null until set.
	 */
	private ArrayList<AgreenmentDisplayGiftBean> giftlist;
	private ArrayList<AgreenmentDisplayGiftBean> requirelist;
	private String closebyname;
	private String closetime;
	private int vividid;
	private boolean isExpand=false;
	private boolean isChecked=false;

	public int getVividid() {
		return vividid;
	}

	public void setVividid(int vividid) {
		this.vividid = vividid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVividtype() {
		return vividtype;
	}

	public void setVividtype(String vividtype) {
		this.vividtype = vividtype;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	/**
	 * isIsanyproduct follows the JavaBean naming rule for a boolean field that is itself called
	 * isanyproduct, which is why "Is" appears twice.
	 */
	public boolean isIsanyproduct() {
		return isanyproduct;
	}

	public void setIsanyproduct(boolean isanyproduct) {
		this.isanyproduct = isanyproduct;
	}

	public String getProposal() {
		return proposal;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getSettlementrule() {
		return settlementrule;
	}

	public void setSettlementrule(String settlementrule) {
		this.settlementrule = settlementrule;
	}

	public ArrayList<AgreenmentDisplayGiftBean> getGiftlist() {
		return giftlist;
	}

	public void setGiftlist(ArrayList<AgreenmentDisplayGiftBean> giftlist) {
		this.giftlist = giftlist;
	}

	public ArrayList<AgreenmentDisplayGiftBean> getRequirelist() {
		return requirelist;
	}

	public void setRequirelist(ArrayList<AgreenmentDisplayGiftBean> requirelist) {
		this.requirelist = requirelist;
	}

	public String getClosebyname() {
		return closebyname;
	}

	public void setClosebyname(String closebyname) {
		this.closebyname = closebyname;
	}

	public String getClosetime() {
		return closetime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	/**
	 * By JavaBean naming, the isExpand/setExpand pair gives the property name "expand" rather than
	 * "isExpand", and isChecked/setChecked likewise gives "checked".
	 */
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	

}
