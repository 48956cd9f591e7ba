/*
 * A plain Serializable holder for one store's id, name and picture. Each field has a getter and a
 * setter, and no value is checked, so storeid reads 0 and the two strings read null until they are
 * set.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A store in a store list.
 */
public class StoreListChildBean implements Serializable {
    private int storeid;//门店id
    private String storename;//门店名称
    private String storepic;//门店图片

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

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

}
