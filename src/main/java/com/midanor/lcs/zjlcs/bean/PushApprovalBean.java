/*
 * Holds one pushed approval notice: approval id and title, audit status, approval and operation
 * type codes, and who operated and when, each stored by a plain setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class PushApprovalBean implements Serializable {

	private int ApprovalId;
	private int AuditStatusType;
	private String ApprovalTitle;
	private String OperateByName;
	/**
	 * Operate time is kept as text, in no format checked here.
	 */
	private String OperateTime;
	private int OperateType;
	private int ApprovalType;

	public int getApprovalId() {
		return ApprovalId;
	}

	public void setApprovalId(int approvalId) {
		// The parameter differs from the field only in case, so this writes the field; giving the
		// parameter the field's exact name without this. would assign it to itself.
		ApprovalId = approvalId;
	}

	public int getAuditStatusType() {
		return AuditStatusType;
	}

	public void setAuditStatusType(int auditStatusType) {
		AuditStatusType = auditStatusType;
	}

	public String getApprovalTitle() {
		return ApprovalTitle;
	}

	public void setApprovalTitle(String approvalTitle) {
		ApprovalTitle = approvalTitle;
	}

	public String getOperateByName() {
		return OperateByName;
	}

	public void setOperateByName(String operateByName) {
		OperateByName = operateByName;
	}

	public String getOperateTime() {
		return OperateTime;
	}

	public void setOperateTime(String operateTime) {
		OperateTime = operateTime;
	}

	public int getOperateType() {
		return OperateType;
	}

	public void setOperateType(int operateType) {
		OperateType = operateType;
	}

	public int getApprovalType() {
		return ApprovalType;
	}

	public void setApprovalType(int approvalType) {
		ApprovalType = approvalType;
	}
	

}
