/*
 * Holds one notification switch; only isopen can be changed after loading, through setIsopen, so a
 * toggle updates the flag in place while id and name stay as read.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 一种消息提醒的开关（GETSYSNOTIFICATION 的 switchlist 一行）：消息类型、名称、是否开启。
 */
public class MessageBean implements Serializable {
    private int id; // 消息类型 notitype
    private String name; // 名称
    private boolean isopen; // 是否开启

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }
}
