/*
 * Describes one task: its id and type, options, address, description with image URLs, executors
 * and creator, global and repeat time windows with their week-day texts, loop and reminder
 * settings, edit permissions and a star mark. All state sits in mutable fields behind plain
 * getters and setters. The static parse method builds an instance from a JSONObject by passing
 * this class to JSONUtil.parseJson, so that call fills the fields rather than code in this file.
 * Any field it leaves unfilled keeps its Java default: 0 for ints, false for booleans, and null
 * for Strings, lists and beans.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewReprotingDetailsBean implements Serializable {

    /**
     * taskid and tasktypeid are ints, so a missing id reads as 0 rather than null.
     */
    private int taskid;
    private String taskname;
    private int tasktypeid;
    private String tasktypename;
    private String oacode;
    /**
     * The option, image URL and executor lists are stored by reference. A change made through a
     * returned list is visible to every holder of this bean.
     */
    private List<ZjMyTaskDetailListOptionsBean> listtaskoption;
    private String address;//地址
    private String executiondescription;
    private List<String> listimgurl;


    private List<ExecutorBean> executorlist;
    /**
     * All four start and end times are Strings, so nothing here checks that a start comes before
     * its end, or how the global and repeat windows relate.
     */
    private String globalstarttime;
    private String globalendtime;
    private String repeatstarttime;
    private String repeatendtime;
    private String remark;
    /**
     * loopmode, interval and aheadminutes are stored as given with no range checks. A zero or
     * negative interval is accepted.
     */
    private int loopmode;
    private int interval;
    private int aheadminutes;
    private String repeatstartweekname;//开始时间周文本
    private String repeatendweekname;//结束时间周文本
    private String globalstartweekname;//上报周起始
    private String globalendweekname;//上报周结束
    /**
     * The getters for isallowendedit and isallowedit have exactly the same names as these fields,
     * which Java allows because methods and fields live in separate namespaces.
     */
    private boolean isallowendedit;
    private boolean isallowedit;
    private boolean starmark;
    /**
     * taskcreator has the same type as the entries of executorlist but is kept as a separate
     * reference, and it need not appear in that list.
     */
    private ExecutorBean taskcreator;//创建人
    /**
     * aheaddesc and repeatdesc are independent Strings. Changing aheadminutes, loopmode or
     * interval does not update them.
     */
    private String aheaddesc;
    private String repeatdesc;

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public int getTasktypeid() {
        return tasktypeid;
    }

    public void setTasktypeid(int tasktypeid) {
        this.tasktypeid = tasktypeid;
    }

    public String getTasktypename() {
        return tasktypename;
    }

    public void setTasktypename(String tasktypename) {
        this.tasktypename = tasktypename;
    }

    public String getOacode() {
        return oacode;
    }

    public void setOacode(String oacode) {
        this.oacode = oacode;
    }

    public List<ZjMyTaskDetailListOptionsBean> getListtaskoption() {
        return listtaskoption;
    }

    public void setListtaskoption(List<ZjMyTaskDetailListOptionsBean> listtaskoption) {
        this.listtaskoption = listtaskoption;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExecutiondescription() {
        return executiondescription;
    }

    public void setExecutiondescription(String executiondescription) {
        this.executiondescription = executiondescription;
    }

    public List<String> getListimgurl() {
        return listimgurl;
    }

    public void setListimgurl(List<String> listimgurl) {
        this.listimgurl = listimgurl;
    }

    public ExecutorBean getTaskcreator() {
        return taskcreator;
    }

    public void setTaskcreator(ExecutorBean taskcreator) {
        this.taskcreator = taskcreator;
    }

    /**
     * starmark reads as false unless it was set.
     */
    public boolean isStarmark() {
        return starmark;
    }

    public void setStarmark(boolean starmark) {
        this.starmark = starmark;
    }

    public boolean isallowendedit() {
        return isallowendedit;
    }

    public void setIsallowendedit(boolean isallowendedit) {
        this.isallowendedit = isallowendedit;
    }

    public boolean isallowedit() {
        return isallowedit;
    }

    public void setIsallowedit(boolean isallowedit) {
        this.isallowedit = isallowedit;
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
     * Hands this class to JSONUtil.parseJson and returns the result. JSONException is not caught
     * here, so callers must handle it.
     */
    public static NewReprotingDetailsBean parse(JSONObject json) throws JSONException {
        return JSONUtil.parseJson(json, NewReprotingDetailsBean.class);
    }
}
