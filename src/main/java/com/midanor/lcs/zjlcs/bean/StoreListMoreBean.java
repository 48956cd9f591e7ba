/*
 * Carries one store count string and one list of child entries, plus the result/descr/datatag
 * status trio, through plain accessors.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店列表查询更多实体类
 */

public class StoreListMoreBean implements Serializable {
    /**
     * A text count set separately from storelist, so it need not match the list's size.
     */
    private String storecount;

    public String getStorecount() {
        return storecount;
    }

    public void setStorecount(String storecount) {
        this.storecount = storecount;
    }

    public ArrayList<StoreListChildBean> getStorelist() {
        return storelist;
    }

    public void setStorelist(ArrayList<StoreListChildBean> storelist) {
        this.storelist = storelist;
    }

    /**
     * The accessors above can use this field even though it is declared later, because field
     * visibility inside a Java class does not depend on declaration order.
     */
    private ArrayList<StoreListChildBean> storelist;
    //状态：1：执行成功，0：执行失败(错误描述信息在descr属性内)
    private int result;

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

    /**
     * descr and datatag are null until set.
     */
    private String descr;
    private String datatag;
}
