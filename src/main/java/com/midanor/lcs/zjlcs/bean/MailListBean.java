/*
 * Carries a contact list in three parts: departments, members, and a toplist that also holds
 * MailMemberBean items. Each setter stores the list reference it is given and each getter returns
 * it, so all three lists are null until set.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class MailListBean implements Serializable {

    private List<MailDepBean> deplist;
    private List<MailMemberBean> memberlist;
    private List<MailMemberBean> toplist;


    public List<MailMemberBean> getToplist() {
        return toplist;
    }

    public void setToplist(List<MailMemberBean> toplist) {
        this.toplist = toplist;
    }

    public List<MailMemberBean> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<MailMemberBean> memberlist) {
        this.memberlist = memberlist;
    }

    public List<MailDepBean> getDeplist() {
        return deplist;
    }

    public void setDeplist(List<MailDepBean> deplist) {
        this.deplist = deplist;
    }
}
