/*
 * Holds one waiting plan's task and cycle ids, name, note, start time, status, creator and
 * executor. Every field has a getter and a setter except creatorid, which has only a getter and so
 * is read-only here.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A visit plan of a store that is still waiting to be carried out.
 */
public class WaittingVisitPlanBean implements Serializable {
    private int taskid;//任务id
    private int timingid;//周期id
    private String planname;//计划名称
    private String remark;//备注
    private String starttime;//开始时间
    /**
     * The codes are not ordered by progress: 3 is tomorrow's plan and -1 a stopped one, so a range
     * test such as status >= 1 mixes them. A missing status reads as 0.
     */
    private int status;//0 未开始 1 进行中 2 已结束 3 明天的 -1 已中止
    private int creatorid;//创建者id
    private int memberid;//执行人id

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

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

}
