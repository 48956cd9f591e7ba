/*
 * Describes one private schedule entry: its title, creator, executors, start and completion flags,
 * a global date range, a repeat time range, a loop mode with day interval and reminder lead time,
 * week names and descriptive texts, and a list of weekday numbers. The fields are only stored and
 * read back; no method checks that dates follow their stated formats or that the ranges and mode
 * agree. The static parse method builds an instance from a JSONObject through JSONUtil.parseJson
 * and lets JSONException reach the caller.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的私人日程JavaBean类
 */
public class PrivateAgendaInfoBean implements Serializable {
    private String title;		 //	私人日程标题
    /**
     * Primitive, so it reads false until set; there is no null state to mark an unknown value.
     */
    private boolean startmark;     //开始标记
    private boolean iscomplete;    //完成 ，//如果是false则表示代办，哪怕完成时间到了
    private String creator;		 //	创建人
    /**
     * Declared as List and filled by setExecutorlist with whatever list is passed; the getter
     * returns that same reference.
     */
    private List<ExecutorBean> executorlist;//	执行者人员列表
    /**
     * Global times hold only a date while the repeat times also hold hours and minutes; all four
     * are plain strings and are never parsed here.
     */
    private String globalstarttime;//	全局起始时间(yyyy-MM-dd)
    private String globalendtime;  //	全局截至时间(yyyy-MM-dd)
    private String repeatstarttime;//	重复起始时间(yyyy-MM-dd HH:mm)
    private String repeatendtime;  //	重复截至时间(yyyy-MM-dd HH:mm)
    private String remark;         //备注
    /**
     * Defaults to 0 until set, which is none of the four listed modes.
     */
    private int loopmode;			 //	循环模式(1-无限循环，2-指定范围，3-单次任务，4-交办重复)
    /**
     * interval and aheadminutes are both 0 until set; a 0 interval is stored as is, with no check.
     */
    private int interval;		 //	间隔天数
    private int aheadminutes;	 //	提醒提前分钟
    private String repeatstartweekname;//	重复起始周名字
    private String repeatendweekname;	//	重复截至周名字
    private String globalstartweekname;//	全局起始周名字
    private String globalendweekname;	//	全局截至周名字
    private String aheaddesc;			 //	提前描述
    private String repeatdesc;		//	重复描述
    /**
     * Boxed Integers in an ArrayList, so elements may be null, and unboxing a null one into an int
     * throws NullPointerException.
     */
    private ArrayList<Integer> daynumberlist; //	日期列表(一周内的日期)

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isStartmark() {
        return startmark;
    }

    public void setStartmark(boolean startmark) {
        this.startmark = startmark;
    }

    /**
     * Returns false both for a bean that was never set and for one marked pending, so callers
     * cannot tell those apart.
     */
    public boolean iscomplete() {
        return iscomplete;
    }

    public void setIscomplete(boolean iscomplete) {
        this.iscomplete = iscomplete;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<ExecutorBean> getExecutorlist() {
        return executorlist;
    }

    public void setExecutorlist(List<ExecutorBean> executorlist) {
        this.executorlist = executorlist;
    }

    public String getGlobalstarttime() {
        return globalstarttime;
    }

    public void setGlobalstarttime(String globalstarttime) {
        this.globalstarttime = globalstarttime;
    }

    public String getGlobalendtime() {
        return globalendtime;
    }

    public void setGlobalendtime(String globalendtime) {
        this.globalendtime = globalendtime;
    }

    public String getRepeatstarttime() {
        return repeatstarttime;
    }

    public void setRepeatstarttime(String repeatstarttime) {
        this.repeatstarttime = repeatstarttime;
    }

    public String getRepeatendtime() {
        return repeatendtime;
    }

    public void setRepeatendtime(String repeatendtime) {
        this.repeatendtime = repeatendtime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLoopmode() {
        return loopmode;
    }

    public void setLoopmode(int loopmode) {
        this.loopmode = loopmode;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getAheadminutes() {
        return aheadminutes;
    }

    public void setAheadminutes(int aheadminutes) {
        this.aheadminutes = aheadminutes;
    }

    public String getRepeatstartweekname() {
        return repeatstartweekname;
    }

    public void setRepeatstartweekname(String repeatstartweekname) {
        this.repeatstartweekname = repeatstartweekname;
    }

    public String getRepeatendweekname() {
        return repeatendweekname;
    }

    public void setRepeatendweekname(String repeatendweekname) {
        this.repeatendweekname = repeatendweekname;
    }

    public String getGlobalstartweekname() {
        return globalstartweekname;
    }

    public void setGlobalstartweekname(String globalstartweekname) {
        this.globalstartweekname = globalstartweekname;
    }

    public String getGlobalendweekname() {
        return globalendweekname;
    }

    public void setGlobalendweekname(String globalendweekname) {
        this.globalendweekname = globalendweekname;
    }

    public String getAheaddesc() {
        return aheaddesc;
    }

    public void setAheaddesc(String aheaddesc) {
        this.aheaddesc = aheaddesc;
    }

    public String getRepeatdesc() {
        return repeatdesc;
    }

    public void setRepeatdesc(String repeatdesc) {
        this.repeatdesc = repeatdesc;
    }

    /**
     * Returns the stored ArrayList itself; adding a day through it changes this bean.
     */
    public ArrayList<Integer> getDaynumberlist() {
        return daynumberlist;
    }

    public void setDaynumberlist(ArrayList<Integer> daynumberlist) {
        this.daynumberlist = daynumberlist;
    }

    /**
     * 解析数据并返回JavaBean
     */
    public static PrivateAgendaInfoBean parse(JSONObject jsonObject)
            throws JSONException {
        // Named parse, unlike the parser methods of the order beans.
        return JSONUtil.parseJson(
                jsonObject, PrivateAgendaInfoBean.class);
    }

}
