package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 对当前用户隐藏的一个报表（getmemberactionidlist 的 hiddenactionidlist 一行）。
 */
public class ZjReportHiddenactionidBean implements Serializable {
    private String actionid; // 隐藏的报表名称

    public String getActionid() {
        return actionid;
    }

    public static ZjReportHiddenactionidBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjReportHiddenactionidBean.class);
    }
}
