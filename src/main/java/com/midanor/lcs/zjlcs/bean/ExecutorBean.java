package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A member taking part in a task, visit or agenda (executor, creator, liker or @-mentioned user).
 */
public class ExecutorBean implements Serializable {
    private int memberid; // 成员id
    private String membername; // 成员姓名

    public ExecutorBean() {
    }

    public ExecutorBean(int memberid, String membername) {
        this.memberid = memberid;
        this.membername = membername;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }
}
