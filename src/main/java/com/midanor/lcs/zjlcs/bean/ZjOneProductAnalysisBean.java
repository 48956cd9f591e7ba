/*
 * Holds one row of a first-level product analysis: a product name, two count strings and an int
 * product value. Values are set only through its two constructors or the setters. The class has no
 * parse method and, unlike the other beans, does not implement Serializable.
 */
package com.midanor.lcs.zjlcs.bean;

/**
 * 一级产品分析
 */
public class ZjOneProductAnalysisBean {
    private String productName;
    /**
     * nums and productnumbers are Strings, so numeric sorting or arithmetic requires parsing them
     * first.
     */
    private String nums;
    private String productnumbers;
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int product;

    /**
     * The argument order is nums, productName, productnumbers, not the field order; for example,
     * new ZjOneProductAnalysisBean("3", "A", "10") sets nums to "3", productName to "A" and
     * productnumbers to "10".
     */
    public ZjOneProductAnalysisBean(String nums, String productName, String productnumbers) {
        this.nums = nums;
        this.productName = productName;
        this.productnumbers = productnumbers;
    }


    /**
     * Same order as the three-argument constructor, with product first.
     */
    public ZjOneProductAnalysisBean(int product,String nums, String productName, String productnumbers) {
        this.product=product;
        this.nums = nums;
        this.productName = productName;
        this.productnumbers = productnumbers;
    }


    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductnumbers() {
        return productnumbers;
    }

    public void setProductnumbers(String productnumbers) {
        this.productnumbers = productnumbers;
    }
}
