package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A brand (id and name).
 */
public class ZjBrandBean implements Serializable {
    private int id;//品牌id
    private String brandname;//品牌名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    /**
     * Gson maps the object's keys onto the fields of the same name; a JSONException passes to the
     * caller.
     */
    public static ZjBrandBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjBrandBean.class);
    }
}
