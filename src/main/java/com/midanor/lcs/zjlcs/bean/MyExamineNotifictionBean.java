/*
 * Describes one approval notification: its id, the approval it refers to, a time span and an
 * operation record kept as strings, an operation type and approval type as ints, a read flag, and
 * a title and reasons text. All methods are plain single-field accessors on a Serializable holder.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MyExamineNotifictionBean implements Serializable {
    /**
     * notificationid
     * approvalid
     * starttime
     * endtime
     * isread
     * operatebyname
     * operatetime
     * operatetype
     * approvaltype
     * approvaltitle
     */

    private int notificationid;
    private int approvalid;
    /**
     * starttime and endtime are unparsed strings, and no ordering between them is checked.
     */
    private String starttime;
    private String endtime;
    /**
     * isread defaults to false, so isIsread returns false for any notification whose data never
     * sets it.
     */
    private boolean isread;
    private String operatebyname;
    private String operatetime;
    private int operatetype;
    private int approvaltype;
    private String approvaltitle;
    /**
     * approvalreasons is not in the field list in the comment above but is handled the same way as
     * the other fields.
     */
    private String approvalreasons;

    public String getApprovalreasons() {
        return approvalreasons;
    }

    public void setApprovalreasons(String approvalreasons) {
        this.approvalreasons = approvalreasons;
    }

    /**
     * Because the getter is named isIsread, bean introspection exposes a boolean property isread,
     * matching the field name.
     */
    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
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

    public int getNotificationid() {
        return notificationid;
    }

    public void setNotificationid(int notificationid) {
        this.notificationid = notificationid;
    }

    public int getApprovalid() {
        return approvalid;
    }

    public void setApprovalid(int approvalid) {
        this.approvalid = approvalid;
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

    public int getApprovaltype() {
        return approvaltype;
    }

    public void setApprovaltype(int approvaltype) {
        this.approvaltype = approvaltype;
    }

    public String getApprovaltitle() {
        return approvaltitle;
    }

    public void setApprovaltitle(String approvaltitle) {
        this.approvaltitle = approvaltitle;
    }
}
