package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 日常报表列表的一组：报表标题和说明文字。
 */
public class ZjReportGroupBean implements Serializable {
    private String title; // 报表标题
    private String text1; // 说明文字

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText1() {
        return text1;
    }
}
