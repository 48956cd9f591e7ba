/*
 * Represents one row of an approval list: ids for the record, its creator and the member currently
 * approving, display texts for the overall and own audit status, dates kept as strings, and an
 * images string. It is a mutable Serializable holder with one getter and setter per field and no
 * logic.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MyExamineItemBean implements Serializable {
    /**
     * Id
     * memberId
     * creator
     * createtime
     * approvaltype
     * currentapprovalmemberid
     * currentapprovalmembername
     * auditstatusdesc
     * auditstatus
     * myauditstatus
     * myauditstatusdesc
     * myauditdate
     */
    private int Id;
    private int memberId;
    private String creator;
    private String createtime;
    /**
     * approvaltype is a String in this bean, while the detail and notification beans hold
     * approvaltype as an int.
     */
    private String approvaltype;
    private int currentapprovalmemberid;
    private String currentapprovalmembername;
    private String auditstatusdesc;
    /**
     * auditstatus and myauditstatus are ints set separately from auditstatusdesc and
     * myauditstatusdesc; nothing here keeps each int consistent with its text.
     */
    private int auditstatus;
    private int myauditstatus;
    private String myauditstatusdesc;
    private String myauditdate;

    /**
     * The field is spelled Id but its accessors are getId and setId, so JavaBeans introspection
     * names the property id while reflection on fields sees Id; tools that map by one or the other
     * will not agree on the name.
     */
    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    /**
     * images is declared among the methods and does not appear in the field list in the comment
     * above; its position has no effect on behaviour.
     */
    private String images;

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


}
