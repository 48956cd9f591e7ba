/*
 * Holds one cell of the sales-visit analysis grid, with a value string, a detail type, a unit and
 * a parm string, and is built from a JSONObject by parse.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjSalesVistiAnalysisRowsBean implements Serializable {

    private String value;
    /**
     * Boxed Integer, so it can be null when no detail type was set, and callers that unbox it must
     * check for that.
     */
    private Integer detailtype;
    private String unit;
    private String parm;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getDetailtype() {
        return detailtype;
    }

    public void setDetailtype(Integer detailtype) {
        this.detailtype = detailtype;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getParm() {
        return parm;
    }

    public void setParm(String parm) {
        this.parm = parm;
    }

    /**
     * Delegates the conversion to JSONUtil.parseJson with this class as the target type and lets
     * JSONException reach the caller.
     */
    public static ZjSalesVistiAnalysisRowsBean parse(JSONObject jo) throws JSONException {
        return JSONUtil.parseJson(jo, ZjSalesVistiAnalysisRowsBean.class);
    }
}
