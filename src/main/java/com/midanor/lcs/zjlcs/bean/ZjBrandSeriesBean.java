package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A brand and a series just created together: the ids come from the server, the names from the
 * form.
 */
public class ZjBrandSeriesBean implements Serializable {
    private int brandid;//品牌id
    private int seriesid;//系列id
    private String brandName;//品牌名称
    private String seriesName;//系列名称

    public int getBrandid() {
        return brandid;
    }

    public int getSeriesid() {
        return seriesid;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * Reads brandid and seriesid from the server's answer.
     */
    public static ZjBrandSeriesBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjBrandSeriesBean.class);
    }
}
