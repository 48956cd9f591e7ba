/*
 * Represents one notification entry. It holds ids for the notification, message and business, a
 * message type and a notification type, a title, an org id, the sender's id, name and avatar, a
 * creation time, a read flag, the content text, and a messagepara payload typed as
 * MessageTaskRequestBean. Unlike the other beans shown here except ImageBucket, it does not
 * implement Serializable. Passing an instance to Java serialization therefore throws
 * NotSerializableException.
 */
package com.midanor.lcs.zjlcs.bean;

public class CommentNotificationBean  {


    /**
     * notificationid : integer
     * messageid : integer
     * businessid : integer
     * messagetype : integer
     * messagenitificationtype :integer
     * messagetitle : string
     * orgid : integer
     * messagefromid : integer
     * messagefromname : string
     * createtime : string
     * isread : boolean
     * messagecontent : string
     * messagefromavatar : string
     * messagepara : {}
     */
    private int notificationid;
    /**
     * All id and type fields are primitive ints, so a value that was never set reads as 0, not
     * null.
     */
    private int messageid;
    private int businessid;
    private int messagetype;
    /**
     * messagenitificationtype keeps this spelling in its field, getter and setter. Renaming any
     * one of them changes the property name that accessor-based tools see.
     */
    private int messagenitificationtype;
    /**
     * messagepara is an object, not a string. The sample shows it as {}, and its field type is
     * MessageTaskRequestBean, so its shape follows that class.
     */
    private MessageTaskRequestBean messagepara;
    private String messagetitle;
    private int orgid;
    private int messagefromid;
    private String messagefromname;
    /**
     * createtime is held as a raw string, with no parsing here.
     */
    private String createtime;
    /**
     * isread is read through isIsread(), because the field name already starts with is. It is
     * false until set.
     */
    private boolean isread;
    private String messagecontent;
    private String messagefromavatar;

    public int getMessagenitificationtype() {
        return messagenitificationtype;
    }

    public void setMessagenitificationtype(int messagenitificationtype) {
        this.messagenitificationtype = messagenitificationtype;
    }

    public MessageTaskRequestBean getMessagepara() {
        return messagepara;
    }

    public void setMessagepara(MessageTaskRequestBean messagepara) {
        this.messagepara = messagepara;
    }

    public String getMessagecontent() {
        return messagecontent;
    }

    public void setMessagecontent(String messagecontent) {
        this.messagecontent = messagecontent;
    }

    public String getMessagefromavatar() {
        return messagefromavatar;
    }

    public void setMessagefromavatar(String messagefromavatar) {
        this.messagefromavatar = messagefromavatar;
    }

    public int getNotificationid() {
        return notificationid;
    }

    public void setNotificationid(int notificationid) {
        this.notificationid = notificationid;
    }

    public int getMessageid() {
        return messageid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public int getBusinessid() {
        return businessid;
    }

    public void setBusinessid(int businessid) {
        this.businessid = businessid;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessagetitle() {
        return messagetitle;
    }

    public void setMessagetitle(String messagetitle) {
        this.messagetitle = messagetitle;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getMessagefromid() {
        return messagefromid;
    }

    public void setMessagefromid(int messagefromid) {
        this.messagefromid = messagefromid;
    }

    public String getMessagefromname() {
        return messagefromname;
    }

    public void setMessagefromname(String messagefromname) {
        this.messagefromname = messagefromname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }
}
