/*
 * Carries one comment on a stream entry: its own id, the id of the stream it belongs to, sender
 * and receiver member details, the text, a creation time kept as a string, and a flag for whether
 * deletion is allowed. It is a mutable Serializable holder in which every accessor reads or writes
 * one field with no validation.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MyCircleStreamCommentBean implements Serializable {
    private String comment;
    /**
     * commid, streamid, frommemberid and tomemberid are ints that read as 0 until set, so 0 cannot
     * mark a missing id apart from a real one.
     */
    private int commid;
    private String createtime;
    private String frommemberavatar;
    private int frommemberid;
    private String frommembername;
    private int streamid;
    private String tomemberavatar;
    private int tomemberid;
    private String tomembername;
    /**
     * Defaults to false when never set; isAllowdelete exposes it under the bean property name
     * allowdelete.
     */
    private boolean allowdelete;

    public int getCommid() {
        return commid;
    }

    public void setCommid(int commid) {
        this.commid = commid;
    }

    public int getStreamid() {
        return streamid;
    }

    public void setStreamid(int streamid) {
        this.streamid = streamid;
    }

    public int getTomemberid() {
        return tomemberid;
    }

    public void setTomemberid(int tomemberid) {
        this.tomemberid = tomemberid;
    }

    public String getTomembername() {
        return tomembername;
    }

    public void setTomembername(String tomembername) {
        this.tomembername = tomembername;
    }

    public String getTomemberavatar() {
        return tomemberavatar;
    }

    public void setTomemberavatar(String tomemberavatar) {
        this.tomemberavatar = tomemberavatar;
    }

    public int getFrommemberid() {
        return frommemberid;
    }

    public void setFrommemberid(int frommemberid) {
        this.frommemberid = frommemberid;
    }

    public String getFrommembername() {
        return frommembername;
    }

    public void setFrommembername(String frommembername) {
        this.frommembername = frommembername;
    }

    public String getFrommemberavatar() {
        return frommemberavatar;
    }

    public void setFrommemberavatar(String frommemberavatar) {
        this.frommemberavatar = frommemberavatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isAllowdelete() {
        return allowdelete;
    }

    public void setAllowdelete(boolean allowdelete) {
        this.allowdelete = allowdelete;
    }

    /**
     * createtime stays a raw string, so no parsing or format check happens here.
     */
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
