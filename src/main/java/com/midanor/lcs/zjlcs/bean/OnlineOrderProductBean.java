/*
 * Represents one product line in an online order: catalog data such as name, barcode, brand,
 * series and category; pricing and promotion fields; gift, selection and sale flags; a quantity
 * and a line total; return pricing and units; and stock-warning data. Identity rests on the int id
 * alone, because equals and hashCode ignore every other field. Collections therefore treat two
 * beans with the same id as one product, whatever their quantity or price.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * (线上订货)订单商品
 * 
 * com.midanor.lcs.zjlcs.bean
 */
public class OnlineOrderProductBean implements Serializable {

	private int id;
	private String productname;
	private String productbarcode;
	private int brandid;
	private int brandseriesid;
	private String brandname; //品牌
	private String seriesname; //系列
	private int categoryid;
	private double outerpacksizef;
	private boolean inbulk; //是否散装

	/**
	 * purchaseprice and purchasepriceshown are independent. Setting the number does not update the
	 * display String.
	 */
	private double purchaseprice;
	private String purchasepriceshown;
	private boolean iscompeting;//是否竞品
	private ArrayList<String> imagelist;//回调图片
	private String promotionname;//促销文字提示
	private int promotiontype;//促销类型
	private boolean isgift;//是否是赠品
	private boolean addable;//是否能被选中
	private boolean sellable;//是否可售
	private String unsellablereason;//不可售原因
	/**
	 * buySum is only stored. Nothing here multiplies purchaseprice by num, so it changes only when
	 * setBuySum is called.
	 */
	private double buySum;//单个商品总金额数
	/**
	 * The explicit 0.00 matches the default a double field would get anyway.
	 */
	private double discountPrice = 0.00;
	/**
	 * num is a double, so it can hold fractional quantities such as 1.5. No lower bound is
	 * checked.
	 */
	private double num;

	//添加退货
	private double returnsaleprice;
	private int saleunit;
	private int returnunit;

	private boolean stockwarning;//库存预警
	private int stockthreshold;// 库存阈值

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getReturnsaleprice() {
		return returnsaleprice;
	}

	public void setReturnsaleprice(double returnsaleprice) {
		this.returnsaleprice = returnsaleprice;
	}

	public int getSaleunit() {
		return saleunit;
	}

	public void setSaleunit(int saleunit) {
		this.saleunit = saleunit;
	}

	public int getReturnunit() {
		return returnunit;
	}

	public void setReturnunit(int returnunit) {
		this.returnunit = returnunit;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductbarcode() {
		return productbarcode;
	}

	public void setProductbarcode(String productbarcode) {
		this.productbarcode = productbarcode;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getBrandseriesid() {
		return brandseriesid;
	}

	public void setBrandseriesid(int brandseriesid) {
		this.brandseriesid = brandseriesid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public double getOuterpacksizef() {
		return outerpacksizef;
	}

	public void setOuterpacksizef(double outerpacksizef) {
		this.outerpacksizef = outerpacksizef;
	}

	public boolean isInbulk() {
		return inbulk;
	}

	public void setInbulk(boolean inbulk) {
		this.inbulk = inbulk;
	}

	public double getPurchaseprice() {
		return purchaseprice;
	}

	public void setPurchaseprice(double purchaseprice) {
		this.purchaseprice = purchaseprice;
	}

	public String getPurchasepriceshown() {
		return purchasepriceshown;
	}

	public void setPurchasepriceshown(String purchasepriceshown) {
		this.purchasepriceshown = purchasepriceshown;
	}

	/**
	 * iscompeting() and isIscompeting() both return the same field, and so do isgift() and
	 * isIsgift() further down.
	 */
	public boolean iscompeting() {
		return iscompeting;
	}

	public void setIscompeting(boolean iscompeting) {
		this.iscompeting = iscompeting;
	}

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public String getPromotionname() {
		return promotionname;
	}

	public void setPromotionname(String promotionname) {
		this.promotionname = promotionname;
	}

	public int getPromotiontype() {
		return promotiontype;
	}

	public void setPromotiontype(int promotiontype) {
		this.promotiontype = promotiontype;
	}

	public boolean isgift() {
		return isgift;
	}

	public void setIsgift(boolean isgift) {
		this.isgift = isgift;
	}

	public boolean isAddable() {
		return addable;
	}

	public void setAddable(boolean addable) {
		this.addable = addable;
	}

	public boolean isSellable() {
		return sellable;
	}

	public void setSellable(boolean sellable) {
		this.sellable = sellable;
	}

	public String getUnsellablereason() {
		return unsellablereason;
	}

	public void setUnsellablereason(String unsellablereason) {
		this.unsellablereason = unsellablereason;
	}

	public double getBuySum() {
		return buySum;
	}

	public void setBuySum(double buySum) {
		this.buySum = buySum;
	}

	public boolean isIscompeting() {
		return iscompeting;
	}

	public boolean isIsgift() {
		return isgift;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public boolean isStockwarning() {
		return stockwarning;
	}

	public void setStockwarning(boolean stockwarning) {
		this.stockwarning = stockwarning;
	}

	public int getStockthreshold() {
		return stockthreshold;
	}

	public void setStockthreshold(int stockthreshold) {
		this.stockthreshold = stockthreshold;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without a separate null
		// check. An instance of a subclass can still compare equal to this bean.
		if (!(o instanceof OnlineOrderProductBean)) {
			return false;
		}
		OnlineOrderProductBean product = (OnlineOrderProductBean) o;
		// Only the ids are compared. A bean with id 42 and num 3 equals another with id 42 and num
		// 5, so contains or indexOf on a list finds either one, and a HashSet keeps only the first
		// one added.
		return id == product.getId();
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashCode consistent with equals. If id changes after the bean goes
		// into a HashSet or becomes a HashMap key, it stays in its old bucket and lookups miss it.
		return id;
	}
}
