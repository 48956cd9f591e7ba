package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "MailDepBean")
public class MailDepBean implements Serializable {
    /**
     * Local primary key that xUtils assigns on insert; it is separate from depid.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id; // 数据库中的id

    @Column(name = "depid")
    private int depid;
    @Column(name = "depname")
    private String depname;
    @Column(name = "chargerid")
    private int chargerid;
    @Column(name = "chargename")
    private String chargename;
    @Column(name = "parentid")
    private int parentid;
    /**
     * A primitive int, so a department whose count was never set reads 0.
     */
    @Column(name = "membercount")
    private int membercount;

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDepid() {
        return depid;
    }

    public void setDepid(int depid) {
        this.depid = depid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public int getChargerid() {
        return chargerid;
    }

    public void setChargerid(int chargerid) {
        this.chargerid = chargerid;
    }

    public String getChargename() {
        return chargename;
    }

    public void setChargename(String chargename) {
        this.chargename = chargename;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    /**
     * toString leaves out id and membercount and puts chargerid in quotes even though it is an
     * int. For depid 3, depname "Sales", chargerid 7, chargename "A" and parentid 0 it returns
     * MailDepBean{depid=3, depname='Sales', chargerid='7', chargename='A', parentid=0}.
     */
    @Override
    public String toString() {
        return "MailDepBean{" +
                "depid=" + depid +
                ", depname='" + depname + '\'' +
                ", chargerid='" + chargerid + '\'' +
                ", chargename='" + chargename + '\'' +
                ", parentid=" + parentid +
                '}';
    }
}
