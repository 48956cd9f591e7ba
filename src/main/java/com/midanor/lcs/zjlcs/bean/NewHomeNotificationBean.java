package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * An unread notice shown on the home screen; argjson is the push payload opened when it is tapped.
 */
public class NewHomeNotificationBean implements Serializable {
    private String title; // 标题
    private String argjson; // 跳转参数

    public String getTitle() {
        return title;
    }

    public String getArgjson() {
        return argjson;
    }
}
