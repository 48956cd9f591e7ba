/*
 * Holds one responsible person of a supervised outlet. It is read-only once parse has built it
 * from a JSON object.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 督导终端的负责人（memberList 中的一项）：姓名和电话。
 */
public class SteeringMemberBean implements Serializable {
    private String name;//姓名
    private String phonenum;//电话

    public String getName() {
        return name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class, and a JSONException thrown there reaches
     * the caller.
     */
    public static SteeringMemberBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, SteeringMemberBean.class);
    }
}
