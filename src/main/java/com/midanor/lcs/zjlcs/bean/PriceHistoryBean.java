/*
 * Records one price check of a competing product: who made it, when, the sale, purchase and
 * transaction prices, and stock and sold amounts counted both in boxes and in bottles. Every value
 * is stored and returned unchanged; apart from the two ids, all of them are kept as strings.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class PriceHistoryBean implements Serializable {

	private String creator;// " 创建人
	private int 	competingPriceId;//	竞品价格ID"
	private int productId;// " 竞品ID",
	private String 	date;//" 时间",
	/**
	 * Prices are text, so comparing or summing them needs parsing; plain string comparison would
	 * put "9" after "10".
	 */
	private String salePrice;//" 售价",
	private String 	buyPrice;//" 采购价",
	/**
	 * Box and bottle figures are separate fields; nothing here converts one unit into the other.
	 */
	private String 	stockinbox;//" 库存(件),
	private String 	stockinbottle;//" 库存(瓶),
	private String 	salecountinbox;//" 售出（件）,
	private String 	salecountinbottle;//" 售出（瓶,
	private String transactionPrice;//" 成交价,

	/**
	 * An explicit public no-argument constructor, so the class can still be created without
	 * arguments if other constructors are added later.
	 */
	public PriceHistoryBean(){
		super();
	}


	public String getCreator() {
		return creator;
	}


	public void setCreator(String creator) {
		this.creator = creator;
	}


	public int getCompetingPriceId() {
		return competingPriceId;
	}


	public void setCompetingPriceId(int competingPriceId) {
		this.competingPriceId = competingPriceId;
	}


	public int getProductId() {
		return productId;
	}


	public void setProductId(int productId) {
		this.productId = productId;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public String getSalePrice() {
		return salePrice;
	}


	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}


	public String getBuyPrice() {
		return buyPrice;
	}


	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}


	public String getStockinbox() {
		return stockinbox;
	}


	public void setStockinbox(String stockinbox) {
		this.stockinbox = stockinbox;
	}


	public String getStockinbottle() {
		return stockinbottle;
	}


	public void setStockinbottle(String stockinbottle) {
		this.stockinbottle = stockinbottle;
	}


	public String getSalecountinbox() {
		return salecountinbox;
	}


	public void setSalecountinbox(String salecountinbox) {
		this.salecountinbox = salecountinbox;
	}


	public String getSalecountinbottle() {
		return salecountinbottle;
	}


	public void setSalecountinbottle(String salecountinbottle) {
		this.salecountinbottle = salecountinbottle;
	}


	public String getTransactionPrice() {
		return transactionPrice;
	}


	public void setTransactionPrice(String transactionPrice) {
		this.transactionPrice = transactionPrice;
	}

}
