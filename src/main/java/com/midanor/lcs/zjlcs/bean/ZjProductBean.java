package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 终端促销商品（productpromotionlist 的一项）：商品信息及其促销标题、类型
 */
public class ZjProductBean implements Serializable {
    private String thumb;//商品缩略图
    private String productname;//商品名称
    private String orgname;//供货商
    private String purchasepricestr;//进货价文字
    private double outerpacksizef;//每箱数量
    private boolean inbulk;//散装
    private int type;//促销类型：1 减价，其余为赠送
    private String title;//促销内容

    public String getThumb() {
        return thumb;
    }

    public String getProductname() {
        return productname;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getPurchasepricestr() {
        return purchasepricestr;
    }

    public double getOuterpacksizef() {
        return outerpacksizef;
    }

    public boolean isInbulk() {
        return inbulk;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public static ZjProductBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjProductBean.class);
    }
}
