/*
 * Attendance summary for a team: total members, the signed-in count and counts of normal, late,
 * early-leave and out-of-range punches, plus one AttendanceTableChildBean per member and the
 * result code, description and data tag.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceManagementTableBean implements Serializable {
    /**
     * Each count is an independent int that reads 0 when unset. Nothing here checks that the
     * counts add up to totalmember or signincount.
     */
    private int  totalmember ;//总人数
    private int  signincount ;//签到人数
    private int  normalcount ;//正常打卡
    private int  latecount ;//迟到
    private int  backearlycount;//早退
    private int  outscopecount;//出范围

    /**
     * Per-member rows are held by reference and stay null until set.
     */
    private ArrayList<AttendanceTableChildBean> membersignlist;
    private int result;
    private String descr;
    private String datatag;

    public ArrayList<AttendanceTableChildBean> getMembersignlist() {
        return membersignlist;
    }

    public void setMembersignlist(ArrayList<AttendanceTableChildBean> membersignlist) {
        this.membersignlist = membersignlist;
    }

    public int getTotalmember() {
        return totalmember;
    }

    public void setTotalmember(int totalmember) {
        this.totalmember = totalmember;
    }

    public int getSignincount() {
        return signincount;
    }

    public void setSignincount(int signincount) {
        this.signincount = signincount;
    }

    public int getNormalcount() {
        return normalcount;
    }

    public void setNormalcount(int normalcount) {
        this.normalcount = normalcount;
    }

    public int getLatecount() {
        return latecount;
    }

    public void setLatecount(int latecount) {
        this.latecount = latecount;
    }

    public int getBackearlycount() {
        return backearlycount;
    }

    public void setBackearlycount(int backearlycount) {
        this.backearlycount = backearlycount;
    }

    public int getOutscopecount() {
        return outscopecount;
    }

    public void setOutscopecount(int outscopecount) {
        this.outscopecount = outscopecount;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDatatag() {
        return datatag;
    }

    public void setDatatag(String datatag) {
        this.datatag = datatag;
    }
}
