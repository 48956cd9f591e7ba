package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 任务通知对象
 */
@Table(name = "MyTaskNotificationBean")
public class MyTaskNotificationBean {
    //用于primaryKey的字段
    @Column(autoGen = true, isId = true, name = "IDS")
    private int IDS;
    /**
     * The start, end, operate and creation times are stored as text columns, so ordering or
     * comparing them depends on the string format.
     */
    @Column(name = "starttime")
    private String starttime;
    @Column(name = "endtime")
    private String endtime;

    /**
     * notificationid is separate from IDS: IDS comes from the database through autoGen, while
     * notificationid is plain data. Nothing here declares it unique, so two rows can share one.
     */
    @Column(name = "notificationid")
    private int notificationid;
    /**
     * The custom task id, code and name sit in separate columns, and nothing checks that they
     * refer to the same task.
     */
    @Column(name = "customtaskid")
    private int customtaskid;
    @Column(name = "customtaskcode")
    private String customtaskcode;
    @Column(name = "customtaskname")
    private String customtaskname;
    /**
     * The operator name is text and the operate type is an int code with no meaning assigned in
     * this class.
     */
    @Column(name = "operatebyname")
    private String operatebyname;
    @Column(name = "operatetime")
    private String operatetime;
    @Column(name = "operatetype")
    private int operatetype;
    /**
     * taskstyle and datastatus are int codes, stored as given.
     */
    @Column(name = "taskstyle")
    private int taskstyle;
    @Column(name = "datastatus")
    private int datastatus;

    /**
     * The read flag is stored as a boolean column and defaults to false on a new object.
     */
    @Column(name = "isread")
    private boolean isread;
    /**
     * The timing id is an int column; 0 stands for both unset and a real 0.
     */
    @Column(name = "timingid")
    private int timingid;
    @Column(name = "createtime")
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public int getTimingid() {
        return timingid;
    }

    public void setTimingid(int timingid) {
        this.timingid = timingid;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    /**
     * Only converts JSON into an object; the result is written to the database only if a caller
     * saves it.
     */
    public static MyTaskNotificationBean parse(JSONObject object) throws JSONException {
        return JSONUtil.parseJson(object, MyTaskNotificationBean.class);
    }

    /**
     * The id column is named IDS by its annotation, so renaming the Java field would still keep
     * the stored column name.
     */
    public int getIDS() {
        return IDS;
    }

    public void setIDS(int IDS) {
        this.IDS = IDS;
    }

    public int getNotificationid() {
        return notificationid;
    }

    public void setNotificationid(int notificationid) {
        this.notificationid = notificationid;
    }

    public int getCustomtaskid() {
        return customtaskid;
    }

    public void setCustomtaskid(int customtaskid) {
        this.customtaskid = customtaskid;
    }

    public String getCustomtaskcode() {
        return customtaskcode;
    }

    public void setCustomtaskcode(String customtaskcode) {
        this.customtaskcode = customtaskcode;
    }

    public String getCustomtaskname() {
        return customtaskname;
    }

    public void setCustomtaskname(String customtaskname) {
        this.customtaskname = customtaskname;
    }

    public String getOperatebyname() {
        return operatebyname;
    }

    public void setOperatebyname(String operatebyname) {
        this.operatebyname = operatebyname;
    }

    public String getOperatetime() {
        return operatetime;
    }

    public void setOperatetime(String operatetime) {
        this.operatetime = operatetime;
    }

    public int getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(int operatetype) {
        this.operatetype = operatetype;
    }

    public int getTaskstyle() {
        return taskstyle;
    }

    public void setTaskstyle(int taskstyle) {
        this.taskstyle = taskstyle;
    }
}
