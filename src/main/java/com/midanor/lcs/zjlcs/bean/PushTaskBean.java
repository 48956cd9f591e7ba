/*
 * Carries one pushed custom-task record: its code and id, who performed an operation, the
 * operation type and time, a data status and a timing id. The class only stores these values for
 * other code to set and read.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class PushTaskBean implements Serializable {

	public String getCustomTaskCode() {
		return CustomTaskCode;
	}

	public void setCustomTaskCode(String customTaskCode) {
		CustomTaskCode = customTaskCode;
	}

	public int getCustomTaskId() {
		return CustomTaskId;
	}

	public void setCustomTaskId(int customTaskId) {
		CustomTaskId = customTaskId;
	}

	public String getOperateByName() {
		return OperateByName;
	}

	public void setOperateByName(String operateByName) {
		OperateByName = operateByName;
	}

	public int getOperateType() {
		return OperateType;
	}

	public void setOperateType(int operateType) {
		OperateType = operateType;
	}

	public String getOperateTime() {
		return OperateTime;
	}

	public void setOperateTime(String operateTime) {
		OperateTime = operateTime;
	}

	public int getDataStatus() {
		return DataStatus;
	}

	public void setDataStatus(int dataStatus) {
		DataStatus = dataStatus;
	}

	public int getTimingId() {
		return TimingId;
	}

	public void setTimingId(int timingId) {
		TimingId = timingId;
	}

	/**
	 * OperateByName : 操作人姓名
	 * OperateType : 操作类型
	 * OperateTime : 操作时间
	 */

	private String CustomTaskCode;
	/**
	 * Ints default to 0 and Strings to null, so a record whose setters never ran still returns 0
	 * for every id and status.
	 */
	private int CustomTaskId;
	private String OperateByName;
	private int OperateType;
	/**
	 * Kept as the text it was set with; nothing here parses or checks its format.
	 */
	private String OperateTime;
	private int DataStatus;
	private int TimingId;

}
