/*
 * Carries the full detail of one order: identifiers and codes, member, store, shipper and
 * recipient details, a set of monetary amounts, status ints, date strings, boolean flags, and two
 * lists of product detail beans. Every method is a one-line getter or setter, so the bean computes
 * nothing: amounts are not summed, statuses are not derived from each other and flags are not
 * cross-checked. As a Serializable holder, its two lists and their elements must be serializable
 * too.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderDetailBean implements Serializable {
    /**
     * coopname, shippername and shippermobile are plain strings set separately from the member and
     * recipient fields.
     */
    private String coopname;
    private String shippername;
    private String shippermobile;
    /**
     * orderid is an int id, while ordercode and delivercode are strings; an unset orderid reads as
     * 0.
     */
    private int orderid;
    private String ordercode;
    private String delivercode;
    /**
     * memberid with membername, memberphonenumber and memberavatar follows an id-plus-details
     * pattern, as do storeid and storename below; an unset id reads as 0.
     */
    private int memberid;
    private String membername;
    private String memberphonenumber;
    private String memberavatar;
    private int storeid;
    private String storename;
    /**
     * The amount fields from payamount through couponprice are doubles, and no relation is
     * enforced between them; for example, nothing requires totalamount minus discountamount to
     * equal payamount. Doubles hold binary fractions, so 0.1 + 0.2 yields 0.30000000000000004;
     * round or format before comparing or showing amounts.
     */
    private double payamount;
    private double paidamount;
    private double totalamount;
    private double discountamount;
    /**
     * customdiscount, erase and promotionprice are further doubles stored beside discountamount;
     * any sum of them is left to callers.
     */
    private double customdiscount;
    private double erase;
    private double promotionprice;
    /**
     * balance, coinprice and couponprice are doubles too and read as 0.0 when the data never sets
     * them.
     */
    private double balance;
    private double coinprice;
    private double couponprice;
    /**
     * deliverytype, invoicekind and paymenttype are ints whose meanings are not defined here; an
     * unset one reads as 0, which callers cannot tell from a real 0.
     */
    private int deliverytype;
    private int invoicekind;
    private String invoicetitle;
    private int paymenttype;
    /**
     * ordertime, nextplandate, affirmtime and canceltime are kept as strings, so this class does
     * no parsing, time zone handling or ordering check.
     */
    private String ordertime;
    private String nextplandate;
    /**
     * Recipient name, mobile and the province, city, district and address parts are stored
     * separately; joining them into one address is left to callers.
     */
    private String recipientname;
    private String mobile;
    private String provincename;
    private String cityname;
    private String districtname;
    private String address;
    private String affirmtime;
    /**
     * paystatus, goodsstatus and orderstatus are independent ints; setting one never updates
     * another or statusdescr.
     */
    private int paystatus;
    private int goodsstatus;
    private int orderstatus;
    /**
     * exceptionremark and remark are separate free-text fields, and either may be null when never
     * set.
     */
    private String exceptionremark;
    private String canceltime;
    private String remark;
    /**
     * Each boolean flag from cancelable to enablecancelsent defaults to false when never set, and
     * the bean does not check any of them against the status ints.
     */
    private boolean cancelable;
    private boolean enabledeny;
    private boolean enablewrong;
    private boolean enablerecvmoney;
    private boolean enablesent;
    private boolean enablecancelsent;
    /**
     * statusdescr is free text stored apart from the status ints; listtype is an int that defaults
     * to 0.
     */
    private String statusdescr;
    private int listtype;
    /**
     * details and settlements share the element type MyOrderProductDetailBean but are separate
     * lists; each is null until its setter runs.
     */
    private ArrayList<MyOrderProductDetailBean> details;
    /**
     * showplansendtime and scancode default to false, like the other flags.
     */
    private boolean showplansendtime;
    private boolean scancode;

    /**
     * The fields from here on hold a list flag, order log text and time, a changed-price amount, a
     * surcharge, the settlement list and sender display data; the amounts are doubles like the
     * ones above.
     */
    private boolean enablerecvlist;
    private String orderlog;
    private String logtime;
    private double changepriceamount;
    private double surcharge;
    private ArrayList<MyOrderProductDetailBean> settlements;
    private String deliversendertitle;
    /**
     * showdeliversender defaults to false, so isShowdeliversender returns false unless a setter or
     * a deserializer sets it.
     */
    private boolean showdeliversender;
    
    public boolean isShowdeliversender() {
        return showdeliversender;
    }

    public void setShowdeliversender(boolean showdeliversender) {
        this.showdeliversender = showdeliversender;
    }

    public String getDeliversendertitle() {
        return deliversendertitle;
    }

    public void setDeliversendertitle(String deliversendertitle) {
        this.deliversendertitle = deliversendertitle;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    /**
     * Returns the stored list itself; changes made through it affect this bean and any other
     * holder of the same reference.
     */
    public ArrayList<MyOrderProductDetailBean> getSettlements() {
        return settlements;
    }

    public void setSettlements(ArrayList<MyOrderProductDetailBean> settlements) {
        this.settlements = settlements;
    }

    public double getChangepriceamount() {
        return changepriceamount;
    }

    public void setChangepriceamount(double changepriceamount) {
        this.changepriceamount = changepriceamount;
    }

    public boolean isEnablerecvlist() {
        return enablerecvlist;
    }

    public void setEnablerecvlist(boolean enablerecvlist) {
        this.enablerecvlist = enablerecvlist;
    }

    public String getOrderlog() {
        return orderlog;
    }

    public void setOrderlog(String orderlog) {
        this.orderlog = orderlog;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getDelivercode() {
        return delivercode;
    }

    public void setDelivercode(String delivercode) {
        this.delivercode = delivercode;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMemberphonenumber() {
        return memberphonenumber;
    }

    public void setMemberphonenumber(String memberphonenumber) {
        this.memberphonenumber = memberphonenumber;
    }

    public String getMemberavatar() {
        return memberavatar;
    }

    public void setMemberavatar(String memberavatar) {
        this.memberavatar = memberavatar;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    /**
     * payamount and paidamount are separate fields; nothing here derives one from the other or
     * from balance.
     */
    public double getPayamount() {
        return payamount;
    }

    public void setPayamount(double payamount) {
        this.payamount = payamount;
    }

    public double getPaidamount() {
        return paidamount;
    }

    public void setPaidamount(double paidamount) {
        this.paidamount = paidamount;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(double totalamount) {
        this.totalamount = totalamount;
    }

    public double getDiscountamount() {
        return discountamount;
    }

    public void setDiscountamount(double discountamount) {
        this.discountamount = discountamount;
    }

    public double getCustomdiscount() {
        return customdiscount;
    }

    public void setCustomdiscount(double customdiscount) {
        this.customdiscount = customdiscount;
    }

    public double getErase() {
        return erase;
    }

    public void setErase(double erase) {
        this.erase = erase;
    }

    public double getPromotionprice() {
        return promotionprice;
    }

    public void setPromotionprice(double promotionprice) {
        this.promotionprice = promotionprice;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getCoinprice() {
        return coinprice;
    }

    public void setCoinprice(double coinprice) {
        this.coinprice = coinprice;
    }

    public double getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(double couponprice) {
        this.couponprice = couponprice;
    }

    public int getDeliverytype() {
        return deliverytype;
    }

    public void setDeliverytype(int deliverytype) {
        this.deliverytype = deliverytype;
    }

    public int getInvoicekind() {
        return invoicekind;
    }

    public void setInvoicekind(int invoicekind) {
        this.invoicekind = invoicekind;
    }

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public int getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(int paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getNextplandate() {
        return nextplandate;
    }

    public void setNextplandate(String nextplandate) {
        this.nextplandate = nextplandate;
    }

    public String getRecipientname() {
        return recipientname;
    }

    public void setRecipientname(String recipientname) {
        this.recipientname = recipientname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAffirmtime() {
        return affirmtime;
    }

    public void setAffirmtime(String affirmtime) {
        this.affirmtime = affirmtime;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    public int getGoodsstatus() {
        return goodsstatus;
    }

    public void setGoodsstatus(int goodsstatus) {
        this.goodsstatus = goodsstatus;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getExceptionremark() {
        return exceptionremark;
    }

    public void setExceptionremark(String exceptionremark) {
        this.exceptionremark = exceptionremark;
    }

    public String getCanceltime() {
        return canceltime;
    }

    public void setCanceltime(String canceltime) {
        this.canceltime = canceltime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isEnabledeny() {
        return enabledeny;
    }

    public void setEnabledeny(boolean enabledeny) {
        this.enabledeny = enabledeny;
    }

    public boolean isEnablewrong() {
        return enablewrong;
    }

    public void setEnablewrong(boolean enablewrong) {
        this.enablewrong = enablewrong;
    }

    public boolean isEnablerecvmoney() {
        return enablerecvmoney;
    }

    public void setEnablerecvmoney(boolean enablerecvmoney) {
        this.enablerecvmoney = enablerecvmoney;
    }

    public boolean isEnablesent() {
        return enablesent;
    }

    public void setEnablesent(boolean enablesent) {
        this.enablesent = enablesent;
    }

    public boolean isEnablecancelsent() {
        return enablecancelsent;
    }

    public void setEnablecancelsent(boolean enablecancelsent) {
        this.enablecancelsent = enablecancelsent;
    }

    public String getStatusdescr() {
        return statusdescr;
    }

    public void setStatusdescr(String statusdescr) {
        this.statusdescr = statusdescr;
    }

    public int getListtype() {
        return listtype;
    }

    public void setListtype(int listtype) {
        this.listtype = listtype;
    }

    public String getCoopname() {
        return coopname;
    }

    public void setCoopname(String coopname) {
        this.coopname = coopname;
    }

    public String getShippername() {
        return shippername;
    }

    public void setShippername(String shippername) {
        this.shippername = shippername;
    }

    public String getShippermobile() {
        return shippermobile;
    }

    public void setShippermobile(String shippermobile) {
        this.shippermobile = shippermobile;
    }

    /**
     * Like getSettlements, returns the live list reference, not a copy.
     */
    public ArrayList<MyOrderProductDetailBean> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<MyOrderProductDetailBean> details) {
        this.details = details;
    }

    public boolean isShowplansendtime() {
        return showplansendtime;
    }

    public void setShowplansendtime(boolean showplansendtime) {
        this.showplansendtime = showplansendtime;
    }

    /**
     * isScancode follows the boolean is-prefix convention, so introspection sees a property named
     * scancode.
     */
    public boolean isScancode() {
        return scancode;
    }

    public void setScancode(boolean scancode) {
        this.scancode = scancode;
    }
}
