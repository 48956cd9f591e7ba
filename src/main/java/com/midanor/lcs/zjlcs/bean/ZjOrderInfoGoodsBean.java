/*
 * Holds the summary of one order: status codes, buyer and sender contact strings, amounts, flags
 * for which actions are enabled, delivery display data and the list of product rows. Each field
 * has a plain getter and setter with no validation, so callers fully control the state. The
 * productlist field links each order to its ZjOrderInfoDetailProductsBean rows, so an order and
 * its rows travel together as one serializable object graph. The static parse method builds an
 * instance from a JSON object through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjOrderInfoGoodsBean implements Serializable {
    /**
     * Like the other primitive flags here, this is false until a setter or parse assigns it.
     */
    private boolean priorsend;

    public boolean isPriorsend() {
        return priorsend;
    }

    public void setPriorsend(boolean priorsend) {
        this.priorsend = priorsend;
    }

    private String memberphonenumber;

    public String getMemberphonenumber() {
        return memberphonenumber;
    }

    public void setMemberphonenumber(String memberphonenumber) {
        this.memberphonenumber = memberphonenumber;
    }

    private String sendmemberphone;

    public String getSendmemberphone() {
        return sendmemberphone;
    }

    public void setSendmemberphone(String sendmemberphone) {
        this.sendmemberphone = sendmemberphone;
    }

    /**
     * The status is an int code that defaults to 0 when unset. The separate orderstatustip,
     * goodsstatus and ordertip fields are stored independently, and nothing in the class keeps
     * them in step.
     */
    private int ordersstatus;
    public int getOrdersstatus() {
        return ordersstatus;
    }

    public void setOrdersstatus(int ordersstatus) {
        this.ordersstatus = ordersstatus;
    }

    private String cancelremark;

    public String getCancelremark() {
        return cancelremark;
    }

    public void setCancelremark(String cancelremark) {
        this.cancelremark = cancelremark;
    }
    /**
     * Both cancel flags are independent booleans. The class never derives them from ordersstatus,
     * so whoever sets one must keep it consistent with the status.
     */
    private boolean enablecancel;
    private boolean enablecancelsent;

    public boolean isEnablecancel() {
        return enablecancel;
    }

    public void setEnablecancel(boolean enablecancel) {
        this.enablecancel = enablecancel;
    }

    public boolean isEnablecancelsent() {
        return enablecancelsent;
    }

    public void setEnablecancelsent(boolean enablecancelsent) {
        this.enablecancelsent = enablecancelsent;
    }

    /**
     * paidamount and payamount are separate doubles, and neither is computed from the other. As
     * doubles they carry binary rounding: for example, 0.1 + 0.2 yields 0.30000000000000004.
     */
    private double paidamount;

    public double getPaidamount() {
        return paidamount;
    }

    public void setPaidamount(double paidamount) {
        this.paidamount = paidamount;
    }

    private int skunum;

    public int getSkunum() {
        return skunum;
    }

    public void setSkunum(int skunum) {
        this.skunum = skunum;
    }

    private int orderstatustip;

    public int getOrderstatustip() {
        return orderstatustip;
    }

    public void setOrderstatustip(int orderstatustip) {
        this.orderstatustip = orderstatustip;
    }

    private int ordertype;
    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    private String membername;

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    private String sendmembername;

    public String getSendmembername() {
        return sendmembername;
    }

    public void setSendmembername(String sendmembername) {
        this.sendmembername = sendmembername;
    }

    private double payamount;

    public double getPayamount() {
        return payamount;
    }

    public void setPayamount(double payamount) {
        this.payamount = payamount;
    }

    private String fulladdress;

    public String getFulladdress() {
        return fulladdress;
    }

    public void setFulladdress(String fulladdress) {
        this.fulladdress = fulladdress;
    }

    /**
     * The checked flag is only changed through setChecked. No other member of the class reads or
     * writes it.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean enablesent;
    public boolean isEnablesent() {
        return enablesent;
    }

    public void setEnablesent(boolean enablesent) {
        this.enablesent = enablesent;
    }

    private String truename;

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The order id is a boxed Integer, so unlike the int fields it stays null until set. Unboxing
     * a null value into an int throws NullPointerException.
     */
    private Integer orderid;

    public Integer getOrderid() {
        return orderid;
    }

    public void setOrderid(Integer orderid) {
        this.orderid = orderid;
    }

    private String ordercode;

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    private String storename;
    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    /**
     * The order time is kept as a raw String. No parsing or format check happens here.
     */
    private String ordertime;

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }


    private int goodsstatus;

    public int getGoodsstatus() {
        return goodsstatus;
    }

    public void setGoodsstatus(int goodsstatus) {
        this.goodsstatus = goodsstatus;
    }

    private String ordertip;

    public String getOrdertip() {
        return ordertip;
    }

    public void setOrdertip(String ordertip) {
        this.ordertip = ordertip;
    }

    /**
     * The list is stored and returned by reference, so changes a caller makes through
     * getProductlist show up in this order. It is null until set.
     */
    private List<ZjOrderInfoDetailProductsBean> productlist;
    public List<ZjOrderInfoDetailProductsBean> getProductlist() {
        return productlist;
    }

    public void setProductlist(List<ZjOrderInfoDetailProductsBean> productlist) {
        this.productlist = productlist;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class as the target type. A JSONException from it
     * propagates to the caller.
     */
    public static ZjOrderInfoGoodsBean parse(JSONObject json) throws JSONException{
        return JSONUtil.parseJson(json,ZjOrderInfoGoodsBean.class);
    }

    /**
     * This field alone starts with an uppercase letter, while its accessors are still named
     * getLastDeliverTime and setLastDeliverTime.
     */
    private String LastDeliverTime;

    public String getLastDeliverTime() {
        return LastDeliverTime;
    }

    /**
     * The assignment needs no "this." only because the parameter differs in case from the field.
     * If the two names were made identical, the line would assign the parameter to itself.
     */
    public void setLastDeliverTime(String lastDeliverTime) {
        LastDeliverTime = lastDeliverTime;
    }

    /**
     * This display flag is independent of LastDeliverTime. The class does not set it from whether
     * a time is present.
     */
    private boolean showplansendtime;
    public boolean isShowplansendtime() {
        return showplansendtime;
    }

    public void setShowplansendtime(boolean showplansendtime) {
        this.showplansendtime = showplansendtime;
    }
}
