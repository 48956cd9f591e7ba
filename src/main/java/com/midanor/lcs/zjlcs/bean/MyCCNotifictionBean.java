/*
 * Read-only row of the copied inspection messages; infoid identifies the message itself, while
 * inspectid points to the inspection record it refers to, so the two ids are not interchangeable.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 抄送我的督导消息（getinspectccinfo 的 inspectccinfolist 一行）。
 */
public class MyCCNotifictionBean implements Serializable {
    private int infoid; // 消息id，分页起始id
    private int inspectid; // 督导记录id
    private String infotitle; // 标题
    private String infocreatetime; // 创建时间

    public int getInfoid() {
        return infoid;
    }

    public int getInspectid() {
        return inspectid;
    }

    public String getInfotitle() {
        return infotitle;
    }

    public String getInfocreatetime() {
        return infocreatetime;
    }
}
