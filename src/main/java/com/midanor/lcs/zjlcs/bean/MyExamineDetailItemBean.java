package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One approver step of an approval (MyExamineDetailBean.detiallist); the first entry is the
 * applicant.
 */
public class MyExamineDetailItemBean implements Serializable {
    private int id; // 审批明细id
    private int memberid; // 审批人id
    private String membername; // 审批人
    private String images; // 头像
    private String auditdate; // 审批时间
    private int auditstatus; // 1同意 -1拒绝
    private String auditstatusdesc; // 状态描述
    private String remark; // 审批意见
    private boolean isapproval; // 是否已审批

    public int getId() {
        return id;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getMembername() {
        return membername;
    }

    public String getImages() {
        return images;
    }

    public String getAuditdate() {
        return auditdate;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public String getAuditstatusdesc() {
        return auditstatusdesc;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isapproval() {
        return isapproval;
    }
}
