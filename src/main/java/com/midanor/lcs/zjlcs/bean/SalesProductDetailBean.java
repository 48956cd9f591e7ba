package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Details of an on-sale product or competing product of a store ("productDetail" /
 * "competeDetail"), with its sales report for the chart.
 */
public class SalesProductDetailBean implements Serializable {
    private int productid;//产品id
    private String productname;//产品名称
    private String brandname;//品牌
    private String seriesname;//系列
    private String categoryName;//品类
    private String gradeName;//档次
    private String capacity;//容量
    private String alcohol;//酒精度
    private double outerpacksizef;//包装规格
    private boolean inbulk;//是否散装
    private int saleunit;//销售单位 1箱/桶
    private double purchaseprice;//进货价
    private String purchasepriceshown;//进货价（显示用）
    private int promotionCount;//可参与活动数
    private List<String> images;//产品图片
    private AnalysisChartDataBean report;//销售报表

    public int getProductid() {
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

    public String getCategoryName() {
        return categoryName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getAlcohol() {
        return alcohol;
    }

    public double getOuterpacksizef() {
        return outerpacksizef;
    }

    public boolean isInbulk() {
        return inbulk;
    }

    public int getSaleunit() {
        return saleunit;
    }

    public double getPurchaseprice() {
        return purchaseprice;
    }

    public String getPurchasepriceshown() {
        return purchasepriceshown;
    }

    public int getPromotionCount() {
        return promotionCount;
    }

    public List<String> getImages() {
        return images;
    }

    public AnalysisChartDataBean getReport() {
        return report;
    }
}
