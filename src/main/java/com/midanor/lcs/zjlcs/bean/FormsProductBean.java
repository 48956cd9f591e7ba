/*
 * Wraps one page of the product sales ranking, a date range plus FormsProductChildBean rows;
 * getProductlist returns the stored list itself, so editing that list edits this object.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品销售排行一页（getproductstat 的回应）：统计起止日期和产品列表。
 */
public class FormsProductBean implements Serializable {
    private String starttime; // 统计开始日期
    private String endtime; // 统计结束日期
    private ArrayList<FormsProductChildBean> productlist; // 产品排行

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public ArrayList<FormsProductChildBean> getProductlist() {
        return productlist;
    }
}
