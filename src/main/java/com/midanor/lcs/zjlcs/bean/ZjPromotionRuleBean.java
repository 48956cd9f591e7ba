/*
 * Holds a promotion rule: the list of ZjPromotionBean entries it covers and a discount value kept
 * as text. The static parse method builds an instance from JSON through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjPromotionRuleBean implements Serializable {

    private List<ZjPromotionBean> promotionlist;

    public List<ZjPromotionBean> getPromotionlist() {
        return promotionlist;
    }

    public void setPromotionlist(List<ZjPromotionBean> promotionlist) {
        this.promotionlist = promotionlist;
    }

    /**
     * The discount is a String that this class never parses or checks.
     */
    private String discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public static ZjPromotionRuleBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjPromotionRuleBean.class);
    }
}
