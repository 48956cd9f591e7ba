/*
 * Holds a store's id, picture, name and audit value, and fills them from a JSONObject through the
 * static parse method.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjAddterminalBean implements Serializable {

    /**
     * Integer rather than int, so it is null until set; unboxing it into an int while it is null
     * throws NullPointerException, and the same holds for audit.
     */
    private Integer storeid;
    private String storepic;
    private String storename;
    private Integer audit;

    public Integer getStoreid() {
        return storeid;
    }

    public void setStoreid(Integer storeid) {
        this.storeid = storeid;
    }

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public Integer getAudit() {
        return audit;
    }

    public void setAudit(Integer audit) {
        this.audit = audit;
    }

    /**
     * Delegates to JSONUtil.parseJson with this class and returns what it gives; JSONException is
     * not caught here.
     */
    public static ZjAddterminalBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, ZjAddterminalBean.class);
    }
}
