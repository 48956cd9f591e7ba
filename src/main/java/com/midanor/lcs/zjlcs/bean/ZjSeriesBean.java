package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product series of a brand (id and name).
 */
public class ZjSeriesBean implements Serializable {
    protected int id;//系列id
    protected String seriesname;//系列名称

    public int getId() {
        return id;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public static ZjSeriesBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjSeriesBean.class);
    }
}
