package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One product row of the store's product analysis ("productlist"): sold quantity and amount in
 * the chosen period.
 */
public class ZjMommodListBean implements Serializable {
    private String productname;//产品名称
    private String thumb;//产品图片
    private String salenum;//销售数量
    private String salemoney;//销售金额

    public String getProductname() {
        return productname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSalenum() {
        return salenum;
    }

    public String getSalemoney() {
        return salemoney;
    }
}
