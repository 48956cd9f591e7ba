/*
 * Holds the data for switching accounts: the current org id and a list of ZjAccountBean entries,
 * built from a JSONObject by parse.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjSwitchAccountBean implements Serializable{
    /**
     * Boxed Integer, so it is null when unset, and comparing it with an id from memberorglist
     * needs equals or a null check rather than ==.
     */
    private Integer currorgid;//当前账号orgid
    private List<ZjAccountBean>memberorglist;

    public Integer getCurrorgid() {
        return currorgid;
    }

    public void setCurrorgid(Integer currorgid) {
        this.currorgid = currorgid;
    }

     /**
      * Relies on JSONUtil.parseJson alone, so how memberorglist items become ZjAccountBean objects
      * is decided entirely inside that call.
      */
     public static ZjSwitchAccountBean parse(JSONObject jo) throws JSONException {
        return JSONUtil.parseJson(jo,ZjSwitchAccountBean.class);
    }

    public List<ZjAccountBean> getMemberorglist() {
        return memberorglist;
    }

    public void setMemberorglist(List<ZjAccountBean> memberorglist) {
        this.memberorglist = memberorglist;
    }
}
