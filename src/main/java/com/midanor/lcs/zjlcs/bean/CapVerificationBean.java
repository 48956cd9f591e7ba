/*
 * Describes one record made of a store id, a cap id, a total, a remark, a list of image URLs, a
 * creation time and a list of CapVerificationChildBean product lines. It also has a local eidt
 * flag that is not among the keys in the sample above. total is stored on its own and nothing
 * derives it from products, so keeping the two consistent is up to the caller.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 进货验收 车信息
 */
public class CapVerificationBean implements Serializable {
    /**
     * storeid : integer
     * capid : integer
     * total : integer
     * remark : string
     * imgurls : ["string"]
     * createtime : string
     * products : [{"productid":"integer","quantity":"""}]
     */

    private int storeid;
    private int capid;
    private int total;
    private String remark;
    /**
     * imgurls and products start as null, not as empty lists, so callers must check for null
     * before iterating them.
     */
    private ArrayList<String> imgurls;
    /**
     * createtime is kept as a raw string, and no parsing or format check happens here.
     */
    private String createtime;
    private ArrayList<CapVerificationChildBean> products;

    // 自己加的属性
    private boolean eidt; // 是否可已编辑
    
    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public int getCapid() {
        return capid;
    }

    public void setCapid(int capid) {
        this.capid = capid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<CapVerificationChildBean> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<CapVerificationChildBean> products) {
        this.products = products;
    }

    public ArrayList<String> getImgurls() {
        return imgurls;
    }

    public void setImgurls(ArrayList<String> imgurls) {
        this.imgurls = imgurls;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * isEidt and setEidt follow the field's own spelling, so the bean property is named eidt.
     */
    public boolean isEidt() {
        return eidt;
    }

    public void setEidt(boolean eidt) {
        this.eidt = eidt;
    }
}
