/*
 * Groups three lists of the same element type, for products, competing items and promotions, each
 * paired with a count field held as a string. Each count and its list are set separately, so
 * nothing here keeps a count equal to its list's size.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述:进销存分析实体类
 */

public final class StoreDetailBean4 implements Serializable {
    //产品数量
    private String productcount;
    //产品数据列表
    private ArrayList<ProductCommonBean> productlist;
    //竞品（批次）数量
    private String competecount;
    //竞品数据列表
    private ArrayList<ProductCommonBean> competelist;
    //竞品促销数量
    private String competepromotioncount;
    //竞品上的促销
    private ArrayList<ProductCommonBean> promotionlist;

    /**
     * Counts are text, so comparing one with a list size needs a parse first, and a null count can
     * sit beside a non-null list or the other way round.
     */
    public String getProductcount() {
        return productcount;
    }

    public void setProductcount(String productcount) {
        this.productcount = productcount;
    }

    /**
     * Each list is shared by reference among the setter's caller, this bean and any getter caller;
     * no copy is made.
     */
    public ArrayList<ProductCommonBean> getProductlist() {
        return productlist;
    }

    public void setProductlist(ArrayList<ProductCommonBean> productlist) {
        this.productlist = productlist;
    }

    public String getCompetecount() {
        return competecount;
    }

    public void setCompetecount(String competecount) {
        this.competecount = competecount;
    }

    public ArrayList<ProductCommonBean> getCompetelist() {
        return competelist;
    }

    public void setCompetelist(ArrayList<ProductCommonBean> competelist) {
        this.competelist = competelist;
    }

    public String getCompetepromotioncount() {
        return competepromotioncount;
    }

    public void setCompetepromotioncount(String competepromotioncount) {
        this.competepromotioncount = competepromotioncount;
    }

    public ArrayList<ProductCommonBean> getPromotionlist() {
        return promotionlist;
    }

    public void setPromotionlist(ArrayList<ProductCommonBean> promotionlist) {
        this.promotionlist = promotionlist;
    }
}
