/*
 * Carries one store visit entry: the store's id and name, status codes and text, step progress,
 * star and executable flags, the people assigned, and the schedule settings, which are the plan
 * and repeat windows, interval, loop mode, lead minutes and day numbers. An instance is built from
 * JSON by the static parse method, which passes the object and this class to JSONUtil.parseJson.
 * Every other member is a plain get or set, so no field is computed from another. Java
 * serialization of an instance also needs the ExecutorBean elements in executorlist to be
 * serializable.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreVisitBean implements Serializable {

    private int storeid; //门店ID

    private int feature;

    private String storename;

    private String remark;//备注

    private String creator;//创建者

    /**
     * Text shown beside status; the class does not keep it in step with the status code, so the
     * source must supply both.
     */
    private String statusdescr;

    /**
     * Stored as a raw int; nothing here rejects a value outside the codes listed to the right.
     */
    private int status;//拜访状态 0未开始，1正常，2延期，3取消 TaskStatus

    private int storevisitid;//拜访记录ID 0为从未被拜访过 不为0时前端可跳转到拜访详情界面查看所有拜访内容

    private int totalstepcount;//拜访步骤总数

    /**
     * No code here relates this count to totalstepcount, so anything that shows progress has to
     * allow for the two different bases noted to the right.
     */
    private int executedstepcount;//已拜访步骤数量   executedstepcount[步骤从0开始]	stepcount[步骤从1开始]

    private boolean executable;//当天是否允许拜访

    private boolean starmark;//是否星标 true 星标 false 未星标

    /**
     * The timing fields below are stored as plain strings; this class does no date parsing, so
     * their format is whatever the payload supplies.
     */
    private int scheduleid;//周期拜访ID 0为非周期拜访

    private List<ExecutorBean> executorlist;//执行拜访记录人集合

    private String globalstarttime;//计划开始时间
    private String globalendtime;//计划结束时间
    private String repeatstarttime;//重复开始时间
    private String repeatendtime;//重复结束时间
    /**
     * Read together with loopmode; neither value is checked here.
     */
    private int interval;//间隔
    private int loopmode;//周期类型 PLANLOOPMODE 0无 1日周期 2周周期 3月周期
    private int aheadminutes;//上级提前分钟

    /**
     * These week-name strings are stored separately and are not computed from the matching time
     * fields above.
     */
    private String repeatstartweekname;//周期拜访开始时间星期描述
    private String repeatendweekname;//周期拜访结束时间星期描述
    private String globalstartweekname;//拜访计划开始时间星期描述   yyyy-MM-dd 周x
    private String globalendweekname;//拜访计划结束时间星期描述     yyyy-MM-dd 周x

    /**
     * visitstatus is a separate int from status, and no method links the two.
     */
    private int visittaskid;
    private int visitstatus;
    /**
     * Ready-made text for the lead time and repeat rule; nothing here derives it from
     * aheadminutes, interval or loopmode.
     */
    private String aheaddesc;
    private String repeatdesc;
    /**
     * The elements are boxed Integers, so an element can be null, and the list itself is null
     * until set.
     */
    private ArrayList<Integer> daynumberlist;
    private int planid;
    private String plantitle;

    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public int getVisitstatus() {
        return visitstatus;
    }

    public void setVisitstatus(int visitstatus) {
        this.visitstatus = visitstatus;
    }

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public String getPlantitle() {
        return plantitle;
    }

    public void setPlantitle(String plantitle) {
        this.plantitle = plantitle;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public int getVisittaskid() {
        return visittaskid;
    }

    public void setVisittaskid(int visittaskid) {
        this.visittaskid = visittaskid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getStatusdescr() {
        return statusdescr;
    }

    public void setStatusdescr(String statusdescr) {
        this.statusdescr = statusdescr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getTotalstepcount() {
        return totalstepcount;
    }

    public void setTotalstepcount(int totalstepcount) {
        this.totalstepcount = totalstepcount;
    }

    public int getExecutedstepcount() {
        return executedstepcount;
    }

    public void setExecutedstepcount(int executedstepcount) {
        this.executedstepcount = executedstepcount;
    }

    public int getStorevisitid() {
        return storevisitid;
    }

    public void setStorevisitid(int storevisitid) {
        this.storevisitid = storevisitid;
    }

    public boolean isExecutable() {
        return executable;
    }

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    public boolean isStarmark() {
        return starmark;
    }

    public void setStarmark(boolean starmark) {
        this.starmark = starmark;
    }

    public int getScheduleid() {
        return scheduleid;
    }

    public void setScheduleid(int scheduleid) {
        this.scheduleid = scheduleid;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller also change
     * this bean.
     */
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

    public ArrayList<Integer> getDaynumberlist() {
        return daynumberlist;
    }

    public void setDaynumberlist(ArrayList<Integer> daynumberlist) {
        this.daynumberlist = daynumberlist;
    }

    /**
     * Delegates all the work to JSONUtil.parseJson with this class as the target type; any
     * JSONException is not caught here and passes to the caller.
     */
    public static StoreVisitBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, StoreVisitBean.class);
    }
}
