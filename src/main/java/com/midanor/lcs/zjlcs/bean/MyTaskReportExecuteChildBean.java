/*
 * Holds the content of a reported task, which MyTaskReportExecuteBean carries as
 * customtaskdetails. It has the task's identity and type, its time strings, creator, status,
 * oacode and description, the list of report options, the address and execution text, and the
 * image addresses.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

//查看上报的内容
public class MyTaskReportExecuteChildBean implements Serializable {
    /**
     * Several fields share each declaration; the two ints default to 0.
     */
    private int taskid, tasktypeid;
    /**
     * All of these strings, times included, stay null until set and are never parsed here.
     */
    private String taskname, tasktypename, starttime, endtime, creator, createtime;
    private String taskstatus, oacode, taskdescription;

    /**
     * The option list holds MyTaskReportExecuteChild2Bean entries, and its getter returns the same
     * list object, so edits made through it change this bean.
     */
    private ArrayList<MyTaskReportExecuteChild2Bean> listtaskoption;
    /**
     * The address and the execution description are free text.
     */
    private String address, executiondescription;
    /**
     * The image list holds plain strings with no format check, and it stays null when no images
     * were given.
     */
    private ArrayList<String> listimgurl;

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

    public String getOacode() {
        return oacode;
    }

    public void setOacode(String oacode) {
        this.oacode = oacode;
    }

    public String getTaskdescription() {
        return taskdescription;
    }

    public void setTaskdescription(String taskdescription) {
        this.taskdescription = taskdescription;
    }

    public ArrayList<MyTaskReportExecuteChild2Bean> getListtaskoption() {
        return listtaskoption;
    }

    public void setListtaskoption(ArrayList<MyTaskReportExecuteChild2Bean> listtaskoption) {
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

    public ArrayList<String> getListimgurl() {
        return listimgurl;
    }

    public void setListimgurl(ArrayList<String> listimgurl) {
        this.listimgurl = listimgurl;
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
}
