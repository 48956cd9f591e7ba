/*
 * An approval item as one member sees it: who created it and when, its type, title and images, the
 * approver now handling it, the overall audit status with its text, and the member's own audit
 * status, text and date. parse builds one from a JSONObject in a single call.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BeOverApprovalBean implements Serializable {
    /**
     * The Id field begins with a capital, so setId assigns it without this, since the parameter id
     * differs in case.
     */
    private int Id;
    private String images;
    private int memberId;
    private String creator;
    /**
     * This time and myauditdate are kept as text, and no format is checked for either.
     */
    private String createtime;
    private String approvaltype;
    /**
     * The id and name of the current approver are separate fields, so setting only one leaves the
     * other at its earlier value.
     */
    private int currentapprovalmemberid;
    private String currentapprovalmembername;
    private String auditstatusdesc;
    /**
     * Each status is an int code paired with a desc String. The two are set independently, and
     * nothing here keeps them in step.
     */
    private int auditstatus;
    /**
     * The my-prefixed fields hold the member's own audit, which is kept apart from the item's
     * overall auditstatus.
     */
    private int myauditstatus;
    private String myauditstatusdesc;
    private String myauditdate;
    private String title;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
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

    public String getApprovaltype() {
        return approvaltype;
    }

    public void setApprovaltype(String approvaltype) {
        this.approvaltype = approvaltype;
    }

    public int getCurrentapprovalmemberid() {
        return currentapprovalmemberid;
    }

    public void setCurrentapprovalmemberid(int currentapprovalmemberid) {
        this.currentapprovalmemberid = currentapprovalmemberid;
    }

    public String getCurrentapprovalmembername() {
        return currentapprovalmembername;
    }

    public void setCurrentapprovalmembername(String currentapprovalmembername) {
        this.currentapprovalmembername = currentapprovalmembername;
    }

    public String getAuditstatusdesc() {
        return auditstatusdesc;
    }

    public void setAuditstatusdesc(String auditstatusdesc) {
        this.auditstatusdesc = auditstatusdesc;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(int auditstatus) {
        this.auditstatus = auditstatus;
    }

    public int getMyauditstatus() {
        return myauditstatus;
    }

    public void setMyauditstatus(int myauditstatus) {
        this.myauditstatus = myauditstatus;
    }

    public String getMyauditstatusdesc() {
        return myauditstatusdesc;
    }

    public void setMyauditstatusdesc(String myauditstatusdesc) {
        this.myauditstatusdesc = myauditstatusdesc;
    }

    public String getMyauditdate() {
        return myauditdate;
    }

    public void setMyauditdate(String myauditdate) {
        this.myauditdate = myauditdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds the bean through the JSONUtil imported from cn.brisarex.common, not the zjlcs util that
     * Area.parse uses. Any JSONException it throws passes to the caller.
     */
    public static BeOverApprovalBean parse(JSONObject json)
            throws JSONException {
        return JSONUtil.parseJson(json, BeOverApprovalBean.class);
    }
}
