package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A promotion of an on-sale product; type 0 满赠, 1 满减, anything else 其他.
 */
public class SaleProductPromotionBean implements Serializable {
    private int type;//促销类型
    private String title;//促销标题

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
