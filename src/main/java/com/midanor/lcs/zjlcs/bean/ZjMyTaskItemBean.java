/*
 * Summarises one task for a list: organisation, creator, timing, status, style, a permission flag,
 * progress figures, a term window and counts of on-time, overdue and unfinished executions. It has
 * no parse method, so values arrive only through the setters, which assign without checks.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class ZjMyTaskItemBean implements Serializable {

    /**
     * The int fields all read 0 until set, so an unset orgid, taskid or createby cannot be told
     * apart from a real 0.
     */
    private int orgid;
    private String creatorphone;
    private String createtime;
    private int taskid;
    private String taskname;
    private String taskstatus;
    private String taskdescription;
    private String avatar;
    private int datastatus;
    private int createby;
    private String creator;
    private int taskstyle;
    private int timingid;
    /**
     * This field has two getters, isIsallowexcute and isallowexcute, which both return it, and a
     * single setter, setIsallowexcute.
     */
    private boolean isallowexcute;
    private String repeatendtime;
    /**
     * A float here while ZjMyTaskDetailBean stores executepercent as an int; casting across drops
     * the fraction, so 62.5f becomes 62.
     */
    private float executepercent;
    /**
     * totalexecute and alreayexecute are stored independently, and executepercent is never
     * computed from them.
     */
    private int totalexecute;
    private int alreayexecute;
    /**
     * The term window is kept as two raw strings; nothing checks their format or order.
     */
    private String termstarttime;
    private String termendtime;
    /**
     * The three counts are stored on their own; nothing checks that they add up to totalexecute.
     */
    private int ontimeexecute;
    private int overdueexecute;
    private int unfinishedexecute;

    public int getOntimeexecute() {
        return ontimeexecute;
    }

    public void setOntimeexecute(int ontimeexecute) {
        this.ontimeexecute = ontimeexecute;
    }

    public int getOverdueexecute() {
        return overdueexecute;
    }

    public void setOverdueexecute(int overdueexecute) {
        this.overdueexecute = overdueexecute;
    }

    public int getUnfinishedexecute() {
        return unfinishedexecute;
    }

    public void setUnfinishedexecute(int unfinishedexecute) {
        this.unfinishedexecute = unfinishedexecute;
    }

    /**
     * Returns the same field as isallowexcute(); either getter may be used.
     */
    public boolean isIsallowexcute() {
        return isallowexcute;
    }

    public String getTermendtime() {
        return termendtime;
    }

    public void setTermendtime(String termendtime) {
        this.termendtime = termendtime;
    }

    public String getTermstarttime() {
        return termstarttime;
    }

    public void setTermstarttime(String termstarttime) {
        this.termstarttime = termstarttime;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getTimingid() {
        return timingid;
    }

    public void setTimingid(int timingid) {
        this.timingid = timingid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getTaskdescription() {
        return taskdescription;
    }

    public void setTaskdescription(String taskdescription) {
        this.taskdescription = taskdescription;
    }

    public int getCreateby() {
        return createby;
    }

    public void setCreateby(int createby) {
        this.createby = createby;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatorphone() {
        return creatorphone;
    }

    public void setCreatorphone(String creatorphone) {
        this.creatorphone = creatorphone;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getTaskstyle() {
        return taskstyle;
    }

    public void setTaskstyle(int taskstyle) {
        this.taskstyle = taskstyle;
    }

    /**
     * Second getter for the same field.
     */
    public boolean isallowexcute() {
        return isallowexcute;
    }

    public void setIsallowexcute(boolean isallowexcute) {
        this.isallowexcute = isallowexcute;
    }

    public String getRepeatendtime() {
        return repeatendtime;
    }

    public void setRepeatendtime(String repeatendtime) {
        this.repeatendtime = repeatendtime;
    }

    public float getExecutepercent() {
        return executepercent;
    }

    public void setExecutepercent(float executepercent) {
        this.executepercent = executepercent;
    }

    public int getTotalexecute() {
        return totalexecute;
    }

    public void setTotalexecute(int totalexecute) {
        this.totalexecute = totalexecute;
    }

    public int getAlreayexecute() {
        return alreayexecute;
    }

    public void setAlreayexecute(int alreayexecute) {
        this.alreayexecute = alreayexecute;
    }
}
