package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A product line of an earlier order, used to refill the cart for "buy again".
 */
public class ProductCheckedBean implements Serializable {
    private int productid;//产品id
    private double num;//购买数量

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

}
