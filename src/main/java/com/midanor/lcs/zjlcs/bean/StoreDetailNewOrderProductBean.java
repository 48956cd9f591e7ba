/*
 * Combines order chart data with two product statistics lists, one for amount and one for
 * quantity, plus the result/descr/datatag status trio. The two lists have the same element type
 * and names as in StoreDetailBean3, but here they come with a status. Every accessor only reads or
 * writes one field.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述:动销情况
 */

public final class StoreDetailNewOrderProductBean implements Serializable {
    //订单情况
    private AnalysisChartDataBean orderstatic;
    //金额统计
    private ArrayList<ProductAmountBean> productamountstatic;
    //数量统计
    private ArrayList<ProductAmountBean> productnumstatic;
    //状态：1：执行成功，0：执行失败(错误描述信息在descr属性内)
    private int result;
    //返回结果描述信息
    private String descr;
    //附加数据
    private String datatag;

    /**
     * Null until set.
     */
    public AnalysisChartDataBean getOrderstatic() {
        return orderstatic;
    }

    public void setOrderstatic(AnalysisChartDataBean orderstatic) {
        this.orderstatic = orderstatic;
    }

    /**
     * The getter returns the stored list itself, not a copy, so edits by callers change this bean.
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

    /**
     * result is a primitive int and reads 0 until set.
     */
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
}
