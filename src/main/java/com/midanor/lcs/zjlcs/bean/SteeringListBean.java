/*
 * Holds one outlet of the supervision list. parse fills the plain fields from JSON, and the member
 * list is attached afterwards through setMemberlist, which is the only setter.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 督导列表中的一个终端：店名、门头照、地址、联系电话和负责人列表。
 */
public class SteeringListBean implements Serializable {
    private int id;//终端id
    private String name;//终端名称
    private String storepic;//门头照
    private String chargepersoncontact;//负责人电话
    private String address;//地址
    /**
     * 服务端的 memberList 由调用方逐项解析后 setMemberlist 填入。
     */
    private List<SteeringMemberBean> memberlist;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStorepic() {
        return storepic;
    }

    public String getChargepersoncontact() {
        return chargepersoncontact;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the held list itself, not a copy, so edits by a caller change this bean.
     */
    public List<SteeringMemberBean> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<SteeringMemberBean> memberlist) {
        this.memberlist = memberlist;
    }

    /**
     * Delegates to JSONUtil.parseJson, and any JSONException reaches the caller. Callers should
     * then call setMemberlist with the members they parsed.
     */
    public static SteeringListBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, SteeringListBean.class);
    }
}
