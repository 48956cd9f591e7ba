/*
 * Carries one company message for both list rows and the detail screen; id, type, plain text and
 * banner have only getters, while title, content and createtime have setters so a caller can fill
 * or replace them after the object is built.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A company notice / update / briefing / warning message of the message lists, also opened alone
 * in CompanyNotificationDetailActivity.
 */
public class CompanyMessageListItemBean implements Serializable {
    private int id; // 消息id
    private int notitype; // 消息类型
    private String title; // 标题
    private String content; // 内容（html）
    private String plaintext; // 纯文本内容
    private String bannerimg; // 横幅图片
    private String createtime; // 创建时间
    /**
     * Changed through setIsread, but the class offers no getter for it, so the flag is written
     * here and not read back.
     */
    private boolean isread; // 是否已读

    public int getId() {
        return id;
    }

    public int getNotitype() {
        return notitype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlaintext() {
        return plaintext;
    }

    public String getBannerimg() {
        return bannerimg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
