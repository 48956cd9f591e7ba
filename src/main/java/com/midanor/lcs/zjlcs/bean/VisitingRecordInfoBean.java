/*
 * One row of a visit record list: a visit id, a member name, a remark, a visit result and a
 * sign-in time, all kept as given through plain accessors.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class VisitingRecordInfoBean implements Serializable{

    /**
     * A primitive int that reads 0 if never set.
     */
    private int visitid;
    private String membername;
    private String remark;
    /**
     * The result is held as text here, not as a numeric code.
     */
    private String visitresult;
    /**
     * The sign-in time stays a raw String with no parsing.
     */
    private String signintime;

    public int getVisitid() {
        return visitid;
    }

    public void setVisitid(int visitid) {
        this.visitid = visitid;
    }

    public String getSignintime() {
        return signintime;
    }

    public void setSignintime(String signintime) {
        this.signintime = signintime;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVisitresult() {
        return visitresult;
    }

    public void setVisitresult(String visitresult) {
        this.visitresult = visitresult;
    }
}
