package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A product row of the price and stock collection screen.
 */
public class PriceAndSaveBean implements Serializable {
    private String name;//产品名称
    private String price;//价格
    private String saveNumber;//库存

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaveNumber() {
        return saveNumber;
    }

    public void setSaveNumber(String saveNumber) {
        this.saveNumber = saveNumber;
    }
}
