package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * The product part of an order line: name, main image and sale price.
 */
public class ProductInfoBean implements Serializable {
    private String productname;//产品名称
    private String mainimage;//主图
    private double saleprice;//售价

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getMainimage() {
        return mainimage;
    }

    public void setMainimage(String mainimage) {
        this.mainimage = mainimage;
    }

    public double getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(double saleprice) {
        this.saleprice = saleprice;
    }

}
