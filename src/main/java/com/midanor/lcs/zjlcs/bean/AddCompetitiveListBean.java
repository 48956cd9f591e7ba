package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the public competitor library (one row of "publiclist"); source 1 marks a product
 * that can be added to the store directly.
 */
public class AddCompetitiveListBean implements Serializable {
    private String productid;//产品id
    private String productname;//产品名称
    private String brandname;//品牌名称
    private String seriesname;//系列名称
    private String categoryname;//品类名称
    private String alcohol;//酒精度
    private String capacity;//容量
    private int source;//来源
    private List<String> imageurl;//图片地址

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getAlcohol() {
        return alcohol;
    }

    public String getCapacity() {
        return capacity;
    }

    public int getSource() {
        return source;
    }

    public List<String> getImageurl() {
        return imageurl;
    }
}
