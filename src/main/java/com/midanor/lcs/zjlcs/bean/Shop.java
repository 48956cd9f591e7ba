/*
 * Holds one shop promotion as three display strings with getters and setters, and no ids or
 * numeric values.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 店铺促销活动：商品名称、活动时段与促销内容
 */
public class Shop implements Serializable {
    private String name;//商品名称
    /**
     * The duration is one text span rather than separate start and end times, so it cannot be
     * compared as dates without parsing.
     */
    private String duration;//活动时段
    private String salePromotion;//促销内容

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSalePromotion() {
        return salePromotion;
    }

    public void setSalePromotion(String salePromotion) {
        this.salePromotion = salePromotion;
    }
}
