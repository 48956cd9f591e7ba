/*
 * Describes one schedule notification. It holds its titles, a start and a creation time kept as
 * strings, the ids that tie it to a schedule, a timing and a referenced record, and a read flag.
 * No parsing or checking happens here.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 日程通知对象
 */
public class MyScheduleNotifictionBean implements Serializable {
    private String scheduletitle;
    private String starttime;
    /**
     * The notification id and the schedule id are separate ints; nothing here checks that they
     * match any stored record.
     */
    private int notificationid;
    private String title;
    private int scheduleid;
    private int timingid;
    /**
     * refertype and referdataid are plain ints with no mapping in this class, so their meaning
     * comes from whoever fills them.
     */
    private int refertype;
    private int referdataid;
    /**
     * The read flag defaults to false; the getter is named isIsread after the field.
     */
    private boolean isread;
    private String createtime;

    public String getScheduletitle() {
        return scheduletitle;
    }

    public void setScheduletitle(String scheduletitle) {
        this.scheduletitle = scheduletitle;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public int getNotificationid() {
        return notificationid;
    }

    public void setNotificationid(int notificationid) {
        this.notificationid = notificationid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScheduleid() {
        return scheduleid;
    }

    public void setScheduleid(int scheduleid) {
        this.scheduleid = scheduleid;
    }

    public int getTimingid() {
        return timingid;
    }

    public void setTimingid(int timingid) {
        this.timingid = timingid;
    }

    public int getRefertype() {
        return refertype;
    }

    public void setRefertype(int refertype) {
        this.refertype = refertype;
    }

    public int getReferdataid() {
        return referdataid;
    }

    public void setReferdataid(int referdataid) {
        this.referdataid = referdataid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }


}
