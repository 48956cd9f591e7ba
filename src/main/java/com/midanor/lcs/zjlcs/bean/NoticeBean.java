/*
 * Holds one sales plan notice for a store in a final, mutable bean: an int notice id, an int store
 * id, the notice text and a completion flag. Unset ids read as 0, the text as null and the flag as
 * false, and no setter validates its input.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 *  销售计划公告
 *
 */
public final class NoticeBean implements Serializable {

    private int notid;//销售计划id

    private int storeid;

    private String notetext;//销售计划公告

    private boolean finished;//是否完成

    public int getNotid() {
        return this.notid;
    }

    public void setNotid( final int notid) {
        this.notid = notid;
    }

    public int getStoreid() {
        return this.storeid;
    }

    public void setStoreid(final int storeid) {
        this.storeid = storeid;
    }

    public String getNotetext() {
        return this.notetext;
    }

    public void setNotetext(final String notetext) {
        this.notetext = notetext;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

}
