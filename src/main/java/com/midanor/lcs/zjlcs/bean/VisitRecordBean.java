package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One visit record of a store (an element of "visitResultList"): who visited, when, and the note.
 */
public class VisitRecordBean implements Serializable {
    private String avatar; // 拜访人头像
    private String realname; // 拜访人姓名
    private String phonenumber; // 拜访人电话
    private String createtime; // 拜访时间
    private String remark; // 拜访记录

    public String getAvatar() {
        return avatar;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Maps one element of "visitResultList"; a JSONException reaches the caller.
     */
    public static VisitRecordBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, VisitRecordBean.class);
    }
}
