package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * An approver or cc member of an approval template.
 */
public class OrderExamineItemsBean implements Serializable {
    private int memberid; // 成员id
    private String realname; // 姓名
    private String avatar; // 头像

    public int getMemberId() {
        return memberid;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }
}
