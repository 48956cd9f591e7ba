/*
 * Holds one named promotion gift group: a group name, the list of ZjPromotionGroupGiftBean entries
 * in it, and a selection flag. The static parse method builds it from JSON through JSONUtil.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjPromotionGiftBean implements Serializable {
    private String groupname;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    /**
     * The list is stored and returned by reference and is null until set.
     */
    private List<ZjPromotionGroupGiftBean> list;

    public List<ZjPromotionGroupGiftBean> getList() {
        return list;
    }

    public void setList(List<ZjPromotionGroupGiftBean> list) {
        this.list = list;
    }

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // The parameter name differs from the field name, so the plain assignment writes the field
        // without needing "this.".
        isChecked = checked;
    }

    public static ZjPromotionGiftBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjPromotionGiftBean.class);
    }
}
