/*
 * Holds one schedule item: task type, schedule and timing ids, title, completion and start flags,
 * start time text, and a reference type with its data id. Accessors only store and return values.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class ScheduleInfoBean implements Serializable {
	//任务类型
	private int taskstyle;

	/**
	 * Integer rather than int, so these ids can be null; unboxing a null one into an int throws
	 * NullPointerException.
	 */
	private Integer scheduleid;
	private Integer timingid;
	private String	title;
	private boolean iscomplete;
	private String	starttime;
	private boolean startmark;
	/**
	 * refertype and referdataid carry the same names as in PushScheduleBean.
	 */
	private int	refertype;
	private int referdataid;

	public int getTaskstyle() {
		return taskstyle;
	}

	public void setTaskstyle(int taskstyle) {
		this.taskstyle = taskstyle;
	}

	public Integer getScheduleid() {
		return scheduleid;
	}

	public void setScheduleid(Integer scheduleid) {
		this.scheduleid = scheduleid;
	}

	public Integer getTimingid() {
		return timingid;
	}

	public void setTimingid(Integer timingid) {
		this.timingid = timingid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Read by this name, without the is or get prefix that isStartmark uses.
	 */
	public boolean iscomplete() {
		return iscomplete;
	}

	public void setIscomplete(boolean iscomplete) {
		this.iscomplete = iscomplete;
	}

	public boolean isStartmark() {
		return startmark;
	}

	public void setStartmark(boolean startmark) {
		this.startmark = startmark;
	}

	public int getRefertype() {
		return refertype;
	}

	public void setRefertype(int refertype) {
		this.refertype = refertype;
	}

	public int getReferdataid() {
		return referdataid;
	}

	public void setReferdataid(int referdataid) {
		this.referdataid = referdataid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
}
