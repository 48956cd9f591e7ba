/*
 * Describes one visit plan for display and editing: its title, creator, executors, status, task
 * counts, start and end times in global and repeat forms, repeat settings and the lists of tasks,
 * executors and day numbers. Apart from the accessors, the one piece of logic is the static parse
 * method, which turns a JSONObject into an instance by delegating to JSONUtil.parseJson with this
 * class as the target type. The counts, status fields and lists are all set independently, so
 * nothing in the class keeps them consistent with each other. Callers that build the object from
 * JSON go through parse, while others can fill it field by field.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitPlanDetailsBean implements Serializable {

    private String creator;
    /**
     * The total and complete counts are separate ints; nothing here checks that completetaskcount
     * stays at or below totaltaskcount, or that either matches the size of tasklist.
     */
    private int totaltaskcount;
    private int completetaskcount;
    private int plantype;
    /**
     * The "new" status pair sits beside the older statusdescr text, and each field is stored and
     * read only through its own accessors.
     */
    private int statusnew;
    private String statusdescrnew;
    private String executor;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text to decide whether
     * the plan may be changed.
     */
    private String canmodify;
    private String title;
    private int followmemberid;
    private String followmembername;
    private String statusdescr;
    /**
     * Start and end times come in global and repeat forms, each with a separate week-name text;
     * all are raw Strings with no parsing or ordering check.
     */
    private String globalstarttime;
    private String globalendtime;
    private String repeatstarttime;
    private String repeatendtime;
    private String remark;
    /**
     * Repeat settings as ints that default to 0; how loopmode, interval and aheadminutes combine
     * is not decided in this class.
     */
    private int loopmode;
    private int interval;
    private int aheadminutes;
    private String repeatstartweekname;
    private String repeatendweekname;
    private String globalstartweekname;
    private String globalendweekname;
    /**
     * Display texts that sit beside the numeric repeat and advance settings; they are stored
     * separately, so changing aheadminutes does not update aheaddesc.
     */
    private String aheaddesc;
    private String repeatdesc;
    /**
     * Both lists stay null until set, and their getters return the stored list itself. Serializing
     * the object needs the list implementation and its element types to be Serializable.
     */
    private List<VisitTaskDetailBean> tasklist;
    private List<ExecutorBean> executorlist;
    /**
     * Boxed Integers in an ArrayList, so elements can be null, and unboxing a null element throws
     * NullPointerException.
     */
    private ArrayList<Integer> daynumberlist;

    public int getPlantype() {
        return plantype;
    }

    public void setPlantype(int plantype) {
        this.plantype = plantype;
    }

    public int getStatusnew() {
        return statusnew;
    }

    public void setStatusnew(int statusnew) {
        this.statusnew = statusnew;
    }

    public String getStatusdescrnew() {
        return statusdescrnew;
    }

    public void setStatusdescrnew(String statusdescrnew) {
        this.statusdescrnew = statusdescrnew;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public String getCanmodify() {
        return canmodify;
    }

    public void setCanmodify(String canmodify) {
        this.canmodify = canmodify;
    }

    public int getTotaltaskcount() {
        return totaltaskcount;
    }

    public void setTotaltaskcount(int totaltaskcount) {
        this.totaltaskcount = totaltaskcount;
    }

    public int getCompletetaskcount() {
        return completetaskcount;
    }

    public void setCompletetaskcount(int completetaskcount) {
        this.completetaskcount = completetaskcount;
    }

    public String getTitle() {
        return title;
    }

    public int getFollowmemberid() {
        return followmemberid;
    }

    public void setFollowmemberid(int followmemberid) {
        this.followmemberid = followmemberid;
    }

    public String getFollowmembername() {
        return followmembername;
    }

    public void setFollowmembername(String followmembername) {
        this.followmembername = followmembername;
    }

    /**
     * setTitle sits apart from getTitle in this file, but the pair behaves like every other
     * accessor here.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatusdescr() {
        return statusdescr;
    }

    public void setStatusdescr(String statusdescr) {
        this.statusdescr = statusdescr;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<VisitTaskDetailBean> getTasklist() {
        return tasklist;
    }

    public void setTasklist(List<VisitTaskDetailBean> tasklist) {
        this.tasklist = tasklist;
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

    public ArrayList<Integer> getDaynumberlist() {
        return daynumberlist;
    }

    public void setDaynumberlist(ArrayList<Integer> daynumberlist) {
        this.daynumberlist = daynumberlist;
    }

    /**
     * setRepeatdesc is separated from its getter by the daynumberlist accessors, with no effect on
     * behaviour.
     */
    public void setRepeatdesc(String repeatdesc) {
        this.repeatdesc = repeatdesc;
    }

    /**
     * A static factory that passes the class token so the result comes back already typed as
     * VisitPlanDetailsBean; it declares JSONException, so callers must catch or rethrow it, and
     * the mapping rules for keys and values belong to JSONUtil.
     */
    public static VisitPlanDetailsBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, VisitPlanDetailsBean.class);
    }
}
