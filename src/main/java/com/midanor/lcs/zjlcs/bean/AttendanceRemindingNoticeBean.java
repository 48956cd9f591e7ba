/*
 * Holds one attendance reminder as the server list gives it; id, html content and dates are
 * exposed through getters, while isread has a setter but no getter, so it can be updated here but
 * not read back.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 考勤提醒消息（getsignnotificationlist 的 signnotilist 一行）。
 */
public class AttendanceRemindingNoticeBean implements Serializable {
    private int notificationid; // 消息id，分页起始id
    private String content; // 内容（html）
    private String createtime; // 创建时间
    private String signdate; // 考勤日期
    private boolean isread; // 是否已读

    public int getNotificationid() {
        return notificationid;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getSigndate() {
        return signdate;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
