/*
 * Holds query parameters for one member's or department's statistics over a date range: member and
 * department ids and names, start and end dates, and a dailytype code. MessageTaskRequestBean
 * carries it as weekormonthstatpara. The ids and dailytype are primitive ints that read 0 when
 * unset. The dates are stored as the given strings, with no parsing and no check that the start
 * comes before the end.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MessageCommentBean implements Serializable {

    private int memberid;
    private int depid;
    private String startdate;
    private String enddate;
    private int dailytype;
    private String membername;
    private String depname;

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public int getDailytype() {
        return dailytype;
    }

    public void setDailytype(int dailytype) {
        this.dailytype = dailytype;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public int getDepid() {
        return depid;
    }

    public void setDepid(int depid) {
        this.depid = depid;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
