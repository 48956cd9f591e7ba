/*
 * Models the full detail of a task as it is filled from a JSON object by the static parse method.
 * parse hands the object and this class to JSONUtil.parseJson, and everything else is a plain
 * accessor. The fields cover the task's identity and status, execution counters and progress,
 * approval links, which action button to show, the creator and executors, and a scheduling block.
 * That block has global and repeat start and end times, a loop mode with its interval, a reminder
 * lead time, week names and the list of looping days.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情
 *
 */
public class MyTaskDetailsBean implements Serializable {
    private int taskid;
    private String taskname;
    private String tasktypename;
    /**
     * The task type id is held apart from tasktypename, and nothing here checks that the two
     * agree.
     */
    private int tasktypeid;

    public int getTasktypeid() {
        return tasktypeid;
    }

    public void setTasktypeid(int tasktypeid) {
        this.tasktypeid = tasktypeid;
    }

    /**
     * taskstatus and termtaskstatus are free text; no set of allowed values is enforced.
     */
    private String taskstatus;
    /**
     * The on-time, unfinished and overdue counters are independent ints, and no total is derived
     * from them here.
     */
    private int ontimeexecute;//准时执行数
    private String termtaskstatus;
    private int unfinishedexecute;//未完成执行数
    private int overdueexecute;//超时执行数
    private String terminatereason;//终止原因
    /**
     * The finished tag is an int and not a boolean, so values other than 1 and 0 pass through
     * unchecked; a caller testing for completion should compare against 1.
     */
    private int executionfinishedtag;//已执行完成标识值：1-已执行完成,0-未执行完成

    public int getOntimeexecute() {
        return ontimeexecute;
    }

    public void setOntimeexecute(int ontimeexecute) {
        this.ontimeexecute = ontimeexecute;
    }

    public int getUnfinishedexecute() {
        return unfinishedexecute;
    }

    public void setUnfinishedexecute(int unfinishedexecute) {
        this.unfinishedexecute = unfinishedexecute;
    }

    public int getExecutionfinishedtag() {
        return executionfinishedtag;
    }

    public void setExecutionfinishedtag(int executionfinishedtag) {
        this.executionfinishedtag = executionfinishedtag;
    }


    public String getTermtaskstatus() {
        return termtaskstatus;
    }

    public void setTermtaskstatus(String termtaskstatus) {
        this.termtaskstatus = termtaskstatus;
    }

    public int getOverdueexecute() {
        return overdueexecute;
    }

    public void setOverdueexecute(int overdueexecute) {
        this.overdueexecute = overdueexecute;
    }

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

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }

    public String getTerminatereason() {
        return terminatereason;
    }

    public void setTerminatereason(String terminatereason) {
        this.terminatereason = terminatereason;
    }

    public String getTasktypename() {
        return tasktypename;
    }

    public void setTasktypename(String tasktypename) {
        this.tasktypename = tasktypename;
    }

    /**
     * Only a getter exists for the execution list; no setter is declared in this class.
     */
    private List<ZjMyTaskDetailListBean> listtaskexecution;
    private int approvaltype;//审批类型
    private int approvalid;//审批id
    /**
     * taskstyle is an int whose codes are not interpreted in this class.
     */
    private int taskstyle;
    /**
     * The percentage is stored as given; nothing here recomputes it from alreayexecute and
     * noexecute, so the three values can disagree.
     */
    private double executepercent;
    private int alreayexecute;
    private int noexecute;
    /**
     * The creator and each entry of executorlist use the same ExecutorBean type; both stay null
     * when unset.
     */
    private ExecutorBean taskcreator;
    /**
     * The star mark defaults to false.
     */
    private boolean starmark;
    /**
     * btnshowtype and executebtnshow are set independently, so the button type and its text are
     * not cross-checked.
     */
    private int btnshowtype;//按钮显示类型
    private String executebtnshow;//按钮文字
    /**
     * Codes outside 1 to 4 are kept as they are, because the int is never validated.
     */
    private int detailsoperatetype;//任务详情操作类型：1-任务执行人转派任务,2-执行,3-审批,4-详情
    private String detailsoperatedesc;//任务详情操作文案描述
    private List<ExecutorBean> executorlist;
    /**
     * The global and repeat start and end times are strings in whatever format the source
     * supplies, and start is never checked to come before end.
     */
    private String globalstarttime;
    private String globalendtime;
    private String repeatstarttime;
    private String repeatendtime;
    private String remark;
    /**
     * Reading this together with interval: a loopmode of 2 with an interval of 2 describes a cycle
     * every second week, and a loopmode of 3 with an interval of 1 describes a monthly cycle.
     */
    private int loopmode;//循环模式：1-不循环;2-按周循环;3-按月循环
    private int interval;//间隔（按周循环、按月循环周期数）
    /**
     * The lead time is a count of minutes held as an int; a 0 value cannot be told apart from an
     * unset one.
     */
    private int aheadminutes;//提前间隔分钟
    /**
     * The four week names are plain strings that run parallel to the matching time fields, with no
     * derivation between them.
     */
    private String repeatstartweekname;
    private String repeatendweekname;
    private String globalstartweekname;
    private String globalendweekname;
    /**
     * aheaddesc and repeatdesc are ready-made texts stored beside the numeric settings, not built
     * from them.
     */
    private String aheaddesc;
    private String repeatdesc;
    /**
     * The day list holds boxed Integers, is null until set, and the getter returns the same list
     * object.
     */
    private ArrayList<Integer> daynumberlist;//循环天

    public int getApprovaltype() {
        return approvaltype;
    }

    public void setApprovaltype(int approvaltype) {
        this.approvaltype = approvaltype;
    }

    public int getApprovalid() {
        return approvalid;
    }

    public void setApprovalid(int approvalid) {
        this.approvalid = approvalid;
    }

    public int getTaskstyle() {
        return taskstyle;
    }

    public void setTaskstyle(int taskstyle) {
        this.taskstyle = taskstyle;
    }

    public double getExecutepercent() {
        return executepercent;
    }

    public void setExecutepercent(double executepercent) {
        this.executepercent = executepercent;
    }

    public int getAlreayexecute() {
        return alreayexecute;
    }

    public void setAlreayexecute(int alreayexecute) {
        this.alreayexecute = alreayexecute;
    }

    public int getNoexecute() {
        return noexecute;
    }

    public void setNoexecute(int noexecute) {
        this.noexecute = noexecute;
    }

    public ExecutorBean getTaskcreator() {
        return taskcreator;
    }

    public void setTaskcreator(ExecutorBean taskcreator) {
        this.taskcreator = taskcreator;
    }

    public boolean isStarmark() {
        return starmark;
    }

    public void setStarmark(boolean starmark) {
        this.starmark = starmark;
    }

    public int getBtnshowtype() {
        return btnshowtype;
    }

    public void setBtnshowtype(int btnshowtype) {
        this.btnshowtype = btnshowtype;
    }

    public String getExecutebtnshow() {
        return executebtnshow;
    }

    public void setExecutebtnshow(String executebtnshow) {
        this.executebtnshow = executebtnshow;
    }

    public int getDetailsoperatetype() {
        return detailsoperatetype;
    }

    public void setDetailsoperatetype(int detailsoperatetype) {
        this.detailsoperatetype = detailsoperatetype;
    }

    public String getDetailsoperatedesc() {
        return detailsoperatedesc;
    }

    public void setDetailsoperatedesc(String detailsoperatedesc) {
        this.detailsoperatedesc = detailsoperatedesc;
    }

    public List<ZjMyTaskDetailListBean> getListtaskexecution() {
        return listtaskexecution;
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

    public ArrayList<Integer> getDaynumberlist() {
        return daynumberlist;
    }

    public void setDaynumberlist(ArrayList<Integer> daynumberlist) {
        this.daynumberlist = daynumberlist;
    }


    /**
     * Delegates all field mapping to JSONUtil.parseJson with this class as the target type, and
     * lets a JSONException from it propagate to the caller.
     */
    public static MyTaskDetailsBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, MyTaskDetailsBean.class);
    }
}
