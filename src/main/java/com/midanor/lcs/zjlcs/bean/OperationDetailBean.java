/*
 * Holds one operation log entry as two strings, its content text and its time, with getters only.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 一条操作记录：内容（可含电话、金额）和时间。
 */
public class OperationDetailBean implements Serializable {
    private String content; // 操作内容
    private String datetime; // 操作时间

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }
}
