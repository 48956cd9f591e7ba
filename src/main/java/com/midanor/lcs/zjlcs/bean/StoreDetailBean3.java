/*
 * Pairs two lists of the same element type, one for amount statistics and one for quantity
 * statistics, through plain accessors with no status fields or logic.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述:动销分析实体类
 */

public final class StoreDetailBean3 implements Serializable {
    //金额统计
    private ArrayList<ProductAmountBean> productamountstatic;
    //数量统计
    private ArrayList<ProductAmountBean> productnumstatic;

    /**
     * The getter returns the stored list itself, so a caller mutating it changes this bean; each
     * list is null until set.
     */
    public ArrayList<ProductAmountBean> getProductamountstatic() {
        return productamountstatic;
    }

    public void setProductamountstatic(ArrayList<ProductAmountBean> productamountstatic) {
        this.productamountstatic = productamountstatic;
    }

    public ArrayList<ProductAmountBean> getProductnumstatic() {
        return productnumstatic;
    }

    public void setProductnumstatic(ArrayList<ProductAmountBean> productnumstatic) {
        this.productnumstatic = productnumstatic;
    }
}
