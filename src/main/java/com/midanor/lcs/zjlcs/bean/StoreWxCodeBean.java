/*
 * A response holding a result code, message and operation tag, a list of StoreWxCodeItemBean
 * entries, and the store's picture, name, address, QR code string and user name. The result value
 * tells a caller which part to use: the field note pairs 0 with the list view and 1 with the edit
 * view. The bean itself stores every field whatever the result is and enforces none of this.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点击我的微信后的返回响应bean
 * StoreWxCodeBean
 */
public class StoreWxCodeBean implements Serializable {
    private int result;//0 查看列表  1 编辑界面
    /**
     * Not cleared or checked against result; a caller has to test result itself before relying on
     * this text.
     */
    private String descr;//result为1时有值,操作结果信息
    private String datatag;//操作码 Verb常量值
    /**
     * Declared as the concrete ArrayList type; it is null until set, and the getter returns this
     * same list.
     */
    private ArrayList<StoreWxCodeItemBean> listwxuser;//为微信用户列表
    private String storepicture;//门店头像
    private String storename;//门店名称
    private String storeaddress;//所在地
    /**
     * Kept as a String, so the QR code stays in whatever text form was set; this bean does not
     * render or interpret it.
     */
    private String wxqrcode;//二维码
    private String wxuser;//微信名称

    public String getStorepicture() {
        return storepicture;
    }

    public void setStorepicture(String storepicture) {
        this.storepicture = storepicture;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getStoreaddress() {
        return storeaddress;
    }

    public void setStoreaddress(String storeaddress) {
        this.storeaddress = storeaddress;
    }

    public String getWxqrcode() {
        return wxqrcode;
    }

    public void setWxqrcode(String wxqrcode) {
        this.wxqrcode = wxqrcode;
    }

    public String getWxuser() {
        return wxuser;
    }

    public void setWxuser(String wxuser) {
        this.wxuser = wxuser;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }

    public ArrayList<StoreWxCodeItemBean> getListwxuser() {
        return listwxuser;
    }

    public void setListwxuser(ArrayList<StoreWxCodeItemBean> listwxuser) {
        this.listwxuser = listwxuser;
    }
}
