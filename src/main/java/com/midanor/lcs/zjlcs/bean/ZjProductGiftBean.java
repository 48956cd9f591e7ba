/*
 * Holds one product that can appear as a gift line: id, name, images, displayed and numeric
 * purchase price, quantities, pack size, bulk flag, sale unit and selection state. Fields are
 * plain storage with getters and setters. The static parse method fills an instance from JSON
 * through JSONUtil, and toString prints a subset of the fields.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjProductGiftBean implements Serializable {

    private int productid;

    private String productname;

    private List<String> imagelist;

    /**
     * The shown price is a String kept apart from the numeric purchaseprice. Nothing here formats
     * one from the other, so setting only one leaves them out of step.
     */
    private String purchasepriceshown;

    private double purchaseprice;

    private boolean ischecked;

    /**
     * isgift is a boxed Boolean: getIsgift returns null until it is set, and unboxing that null
     * into a boolean throws NullPointerException.
     */
    private Boolean isgift;

    private double num;

    /**
     * settlementnum is stored apart from num. Neither is computed from the other or from
     * outerpacksizef.
     */
    private double settlementnum;



    public double getSettlementnum() {
        return settlementnum;
    }

    public void setSettlementnum(double settlementnum) {
        this.settlementnum = settlementnum;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }


    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public  List<String> getImagelist() {
        return imagelist;
    }

    public  void setImagelist( List<String> imagelist) {
        this.imagelist = imagelist;
    }

    public String getPurchasepriceshown() {
        return purchasepriceshown;
    }


    private double outerpacksizef;

    public double getOuterpacksizef() {
        return outerpacksizef;
    }

    public void setOuterpacksizef(double outerpacksizef) {
        this.outerpacksizef = outerpacksizef;
    }

    private boolean inbulk;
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

    public String getSaleunit() {
        return saleunit;
    }

    public void setSaleunit(String saleunit) {
        this.saleunit = saleunit;
    }

    /**
     * The field is declared after its accessors. Java resolves fields regardless of order, so this
     * has no effect on behavior.
     */
    private String saleunit;

    public boolean isIschecked() {
        return ischecked;
    }

    public void setPurchasepriceshown(String purchasepriceshown) {
        this.purchasepriceshown = purchasepriceshown;
    }

    public Boolean getIsgift() {
        return isgift;
    }

    public void setIsgift(Boolean isgift) {
        this.isgift = isgift;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    /**
     * This method and isIschecked both return the same ischecked field, so either name gives the
     * same value. The only setter is setIschecked.
     */
    public boolean ischecked() {
        return ischecked;
    }
    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public static ZjProductGiftBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjProductGiftBean.class);
    }

    /**
     * The output covers productid, productname, imagelist, purchasepriceshown, isgift, num and
     * ischecked. Settlement quantity, numeric price, pack size, bulk flag and sale unit do not
     * appear. A null isgift prints as "null".
     */
    @Override
    public String toString() {
        return "ZjProductGiftBean{" +
                "productid=" + productid +
                ", productname='" + productname + '\'' +
                ", imagelist=" + imagelist +
                ", purchasepriceshown='" + purchasepriceshown + '\'' +
                ", isgift=" + isgift +
                ", num=" + num +
                ", ischecked=" + ischecked +
                '}';
    }
}
