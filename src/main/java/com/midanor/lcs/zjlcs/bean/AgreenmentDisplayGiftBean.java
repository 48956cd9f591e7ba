/*
 * Holds one product line of an agreement's gift or requirement list: product id, image string,
 * name, quantity, a bulk flag, pack size and sale unit. The accessors are camel case
 * (getProductId, isInBulk) while the fields are all lower case, so the JavaBean property names
 * differ from the field names.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AgreenmentDisplayGiftBean implements Serializable {
	private int productid;
	private String images;
	private String productname;
	/**
	 * num, packsize and saleunit are independent ints; nothing here multiplies them together or
	 * checks one against another.
	 */
	private int num;
	private boolean inbulk;
	private int packsize;
	private int saleunit;

	public int getProductId() {
		return productid;
	}

	public void setProductId(int productid) {
		this.productid = productid;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getProductName() {
		return productname;
	}

	public void setProductName(String productname) {
		this.productname = productname;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isInBulk() {
		return inbulk;
	}

	public void setInBulk(boolean inbulk) {
		this.inbulk = inbulk;
	}

	public int getPackSize() {
		return packsize;
	}

	public void setPackSize(int packsize) {
		this.packsize = packsize;
	}

	public int getSaleUnit() {
		return saleunit;
	}

	public void setSaleUnit(int saleunit) {
		this.saleunit = saleunit;
	}

}
