package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A promotion that applies to an order, with its gift groups. isChecked is the user's choice on the
 * settlement screen.
 */
public class ZjPromotionBean implements Serializable {
    private int promotionid;//活动id
    private String promotionname;//活动名称
    private String discount;//优惠金额
    private List<ZjPromotionGiftBean> grouplist;//赠品组
    private boolean isChecked;

    public int getPromotionid() {
        return promotionid;
    }

    public void setPromotionid(int promotionid) {
        this.promotionid = promotionid;
    }

    public String getPromotionname() {
        return promotionname;
    }

    public void setPromotionname(String promotionname) {
        this.promotionname = promotionname;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public List<ZjPromotionGiftBean> getGrouplist() {
        return grouplist;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
