/*
 * Holds a sign record with a member name, a sign date kept as a plain String and a warning text,
 * built from a JSONObject by parse.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjSignDataBean implements Serializable{
    private String membername;
    /**
     * Kept as text, so any date format is whatever the JSON supplied and nothing here checks or
     * converts it.
     */
    private String signdate;
    private String warning;

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getSigndate() {
        return signdate;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }
    /**
     * Delegates the conversion to JSONUtil.parseJson with this class as the target type and passes
     * JSONException on to the caller.
     */
    public static ZjSignDataBean parse(JSONObject jo) throws JSONException {
        return JSONUtil.parseJson(jo, ZjSignDataBean.class);
    }
}
