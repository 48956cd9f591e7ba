package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A report entry the server hides for the signed-in user. The table is refilled on every login.
 */
@Table(name = "ZjHiddenactionidBean")
public class ZjHiddenactionidBean implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "actionid")
    private String actionid;//隐藏的报表名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActionid() {
        return actionid;
    }

    /**
     * Gson maps the object's keys onto the fields of the same name; a JSONException passes to the
     * caller.
     */
    public static ZjHiddenactionidBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjHiddenactionidBean.class);
    }
}
