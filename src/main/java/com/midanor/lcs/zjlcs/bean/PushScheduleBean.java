/*
 * Holds four integer ids for a pushed schedule item, set and read through plain accessors with no
 * checks.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class PushScheduleBean implements Serializable {
	/**
	 * ScheduleInfoBean has fields of the same four names, but there scheduleid and timingid are
	 * nullable Integer; here all four are int and read 0 when never set.
	 */
	private int referdataid;
	private int refertype;
	private int scheduleid;
	private int timingid;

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

	public int getScheduleid() {
		return scheduleid;
	}

	public void setScheduleid(int scheduleid) {
		this.scheduleid = scheduleid;
	}

	public int getTimingid() {
		return timingid;
	}

	public void setTimingid(int timingid) {
		this.timingid = timingid;
	}


}
