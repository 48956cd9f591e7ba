/*
 * Holds a store-wide activity's content, date range, person in charge, contact and note, all as
 * text. The fields have only getters, so parse is the only way this class fills them, and it does
 * so by delegating to JSONUtil.parseJson.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 终端的全场活动（应答中的 fullcourt）：内容、起止日期、负责人、联系方式和备注
 */
public class ZjFullcourtBean implements Serializable {
    private String title;//活动内容
    private String startdate;//开始日期
    private String enddate;//结束日期
    private String chargeperson;//负责人
    private String contact;//联系方式
    private String remark;//备注

    public String getTitle() {
        return title;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getChargeperson() {
        return chargeperson;
    }

    public String getContact() {
        return contact;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * A JSONException from JSONUtil reaches the caller. Keys missing from the object leave their
     * fields null.
     */
    public static ZjFullcourtBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjFullcourtBean.class);
    }
}
