/*
 * Pairs a list of OrdersDetailItemBean with result, descr and datatag, the same three trailing
 * fields OrderExamineBean carries; it only stores and returns values.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 修改订货单需要的详情数据
 */
public class OrdersDetailBean implements Serializable {
    private ArrayList<OrdersDetailItemBean> orderlist;//订货单详情列表
    private int result;
    private String descr;
    private String datatag;

    /**
     * Hands back the stored list reference, so edits by the caller change this bean's list; null
     * until set.
     */
    public ArrayList<OrdersDetailItemBean> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(ArrayList<OrdersDetailItemBean> orderlist) {
        this.orderlist = orderlist;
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
}
