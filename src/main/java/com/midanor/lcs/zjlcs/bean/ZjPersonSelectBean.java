package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A member offered in the person pickers, with the picker's checked state. memberid is an Integer:
 * callers compare it with intValue() and print it with toString().
 */
public class ZjPersonSelectBean implements Serializable {
    private Integer memberid;//成员id
    private String membername;//姓名
    private String namepinyin;//姓名拼音，用于按字母排序
    private String avatar;//头像
    private int depid;//部门id
    private String depname;//部门
    private String officepostionname;//职位
    private boolean ischecked;//是否选中

    public Integer getMemberid() {
        return memberid;
    }

    public void setMemberid(Integer memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getNamepinyin() {
        return namepinyin;
    }

    public void setNamepinyin(String namepinyin) {
        this.namepinyin = namepinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getDepid() {
        return depid;
    }

    public void setDepid(int depid) {
        this.depid = depid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getOfficepostionname() {
        return officepostionname;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    /**
     * Gson maps the object's keys onto the fields of the same name; a JSONException passes to the
     * caller.
     */
    public static ZjPersonSelectBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, ZjPersonSelectBean.class);
    }
}
