package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One entry of a single-product ranking (AnalysisSingleProductBean.list).
 */
public class AnalysisSingleProductItemBean implements Serializable {
    private int id; // 商品id
    private String productname; // 商品名称
    private int productcount; // 数量（件）

    public int getId() {
        return id;
    }

    public String getProductname() {
        return productname;
    }

    public int getProductcount() {
        return productcount;
    }
}
