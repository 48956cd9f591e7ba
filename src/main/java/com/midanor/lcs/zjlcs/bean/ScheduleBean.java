/*
 * Holds one day of a schedule: day number and weekday as text, a fuller day description and a
 * checked flag. The static parse method builds an instance from JSON.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleBean implements Serializable {
	private  String dayNumber;
	private  String weekDay;
	private  boolean ischecked;
	private  String daydetailed;

	public String getDaydetailed() {
		return daydetailed;
	}

	public void setDaydetailed(String daydetailed) {
		this.daydetailed = daydetailed;
	}

	public  String getDayNumber() {
		return dayNumber;
	}

	public  void setDayNumber(String dayNumber) {
		this.dayNumber = dayNumber;
	}

	public  String getWeekDay() {
		return weekDay;
	}

	public  void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public  boolean ischecked() {
		return ischecked;
	}

	public  void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	
	 /**
	  * Hands the whole object to JSONUtil.parseJson with this class as the target; no
	  * JSONException is caught here, so it reaches the caller.
	  */
	 public static ScheduleBean parse(JSONObject json)throws JSONException{
			return JSONUtil.parseJson(json, ScheduleBean.class);
		}

}
