/*
 * Carries the full detail of one task as mutable properties: identity and timing strings, status,
 * creator, two executor lists, approval settings, execution figures and a list of execution
 * entries, each a ZjMyTaskDetailListBean. The static parse method delegates to JSONUtil.parseJson
 * with this class token. The setters only assign, so nothing checks one field against another or
 * derives one value from the rest.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZjMyTaskDetailBean implements Serializable {

    /**
     * A primitive int, so it reads 0 until set, as do the other int fields of this class.
     */
    private int taskid;

    private String oacode;

    private String taskname;

    /**
     * starttime, endtime, createtime and the repeat times are all held as raw strings; ordering or
     * comparing them requires parsing them first.
     */
    private String starttime;

    private String endtime;

    /**
     * taskstatus is a String, not a numeric code, so compare it with equals rather than ==.
     */
    private String taskstatus;

    private String taskdescription;

    private String terminatereason;

    /**
     * creator is a plain String kept apart from the taskcreator ExecutorBean; either one can be
     * set without the other.
     */
    private String creator;

    private String createtime;

    /**
     * listtaskexecutor holds plain strings while listexecutor holds ExecutorBean objects; the two
     * are set independently and nothing keeps them the same length or order.
     */
    private List<String> listtaskexecutor;

    private String executedesc;

    private List<ExecutorBean> listexecutor;
    //创建人
    private ExecutorBean taskcreator;

    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean starmark;

    /**
     * isexecute is an int flag, not a boolean like starmark, and reads 0 when unset.
     */
    private int isexecute;
    //执行详情描述
    private String aheaddesc;
    //指定执行人描述
    private String repeatdesc;
    /**
     * Stored as raw strings like the other times; nothing checks that the end comes after the
     * start.
     */
    private String repeatstarttime;
    private String repeatendtime;

    /**
     * Zero is not one of the listed styles, yet it is what an unset int reads as, so code
     * branching on this value should handle a value outside 1 to 4.
     */
    private int taskstyle;//任务类型 1.指定人 ；2 Boss查看；3聊天转发 4我参与的

    /**
     * Reads 0 when unset, which matches neither listed type.
     */
    private int tasktypeid;//任务类型 2暑期活动 3离任审计

    /**
     * Reads 0 when unset; the class does not tie it to approvaltype.
     */
    private int approvalid;//审批流ID

    /**
     * Because 0 means no approval flow, a bean whose approvaltype was never set is
     * indistinguishable from one that explicitly has none.
     */
    private int approvaltype;//审批流 0 无审批流 1有普通审批流 2有动态审批流

    /**
     * executepercent, alreayexecute and noexecute are stored exactly as given; the class never
     * computes one from the others, so a caller that needs them consistent must set all three.
     */
    private int executepercent;//执行比例

    private int alreayexecute;//已执行的值

    private int noexecute;//待执行的值

    /**
     * ismein and isfinishdetail are int flags, read through get-prefixed getters rather than
     * boolean is-getters.
     */
    private int ismein;//是否我参与的任务

    private int isfinishdetail;//是否结束任务

    /**
     * The list reference is stored as given and stays null until set.
     */
    private List<ZjMyTaskDetailListBean> listtaskexecution;//任务执行列表


    public ExecutorBean getTaskcreator() {
        return taskcreator;
    }

    public void setTaskcreator(ExecutorBean taskcreator) {
        this.taskcreator = taskcreator;
    }

    public int getTasktypeid() {
        return tasktypeid;
    }

    public void setTasktypeid(int tasktypeid) {
        this.tasktypeid = tasktypeid;
    }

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

    public int getExecutepercent() {
        return executepercent;
    }

    public void setExecutepercent(int executepercent) {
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

    public List<ExecutorBean> getListexecutor() {
        return listexecutor;
    }

    public void setListexecutor(List<ExecutorBean> listexecutor) {
        this.listexecutor = listexecutor;
    }

    public boolean isStarmark() {
        return starmark;
    }

    public void setStarmark(boolean starmark) {
        this.starmark = starmark;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getOacode() {
        return oacode;
    }

    public void setOacode(String oacode) {
        this.oacode = oacode;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    public String getTerminatereason() {
        return terminatereason;
    }

    public void setTerminatereason(String terminatereason) {
        this.terminatereason = terminatereason;
    }

    public List<ZjMyTaskDetailListBean> getListtaskexecution() {
        return listtaskexecution;
    }

    public void setListtaskexecution(List<ZjMyTaskDetailListBean> listtaskexecution) {
        this.listtaskexecution = listtaskexecution;
    }

    public int getIsmein() {
        return ismein;
    }

    public void setIsmein(int ismein) {
        this.ismein = ismein;
    }

    public int getIsfinishdetail() {
        return isfinishdetail;
    }

    public void setIsfinishdetail(int isfinishdetail) {
        this.isfinishdetail = isfinishdetail;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<String> getListtaskexecutor() {
        return listtaskexecutor;
    }

    public void setListtaskexecutor(List<String> listtaskexecutor) {
        this.listtaskexecutor = listtaskexecutor;
    }


    public int getIsexecute() {
        return isexecute;
    }

    public void setIsexecute(int isexecute) {
        this.isexecute = isexecute;
    }

    public String getExecutedesc() {
        return executedesc;
    }

    public void setExecutedesc(String executedesc) {
        this.executedesc = executedesc;
    }



    /**
     * A JSONException from JSONUtil.parseJson propagates to the caller unchanged.
     */
    public static ZjMyTaskDetailBean parse(JSONObject jsonObject) throws JSONException {
        return JSONUtil.parseJson(jsonObject, ZjMyTaskDetailBean.class);
    }
}
