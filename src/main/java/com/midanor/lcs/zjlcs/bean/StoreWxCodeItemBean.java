/*
 * Holds one bound user's id, nickname and avatar. Only nickname has a setter, so this class cannot
 * change wxuserid or headimgurl, and they stay 0 and null unless filled some other way.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A WeChat user bound to a store.
 */
public class StoreWxCodeItemBean implements Serializable {
    private int wxuserid;//微信用户id
    private String nickname;//昵称
    private String headimgurl;//头像

    public int getWxuserid() {
        return wxuserid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

}
