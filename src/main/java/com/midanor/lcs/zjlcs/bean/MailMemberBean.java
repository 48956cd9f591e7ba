/*
 * Maps each stored field to a table column through xUtils annotations; the name strings in the
 * annotations, not the field names, are the column names, so changing one points the field at a
 * different column. Only some fields have setters (id, memberid, name, pinyin, avatar, concern
 * flag, department id and name, checked state); the others can only be read once loaded.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A member of the address book, also a row of the xUtils table MailMemberBean. id is the local key
 * given on insert, apart from memberid; ischecked is selection state of the picker screens and is
 * not stored.
 */
@Table(name = "MailMemberBean")
public class MailMemberBean implements Serializable {
    /**
     * autoGen lets the database assign id on insert; a new bean not yet saved holds 0, and setId
     * lets a caller point the bean at an existing row.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id; // 数据库中的id

    /**
     * memberid is an ordinary column with no unique constraint declared here, so nothing in this
     * class stops the same member being stored twice.
     */
    @Column(name = "memberid")
    private int memberid; // 成员id
    @Column(name = "realname")
    private String realname; // 姓名
    @Column(name = "namepinyin")
    private String namepinyin; // 姓名拼音（排序、分组用）
    @Column(name = "avatar")
    private String avatar; // 头像
    @Column(name = "sex")
    private String sex; // 性别 M男 其他为女
    @Column(name = "phonenumber")
    private String phonenumber; // 手机号
    @Column(name = "email")
    private String email; // 邮箱
    /**
     * Declared as the wrapper Boolean, unlike the other flags, so it can be null when unset and
     * getIsprivate can return null; unboxing that result directly would throw.
     */
    @Column(name = "isprivate")
    private Boolean isprivate; // 是否隐藏联系方式
    @Column(name = "isconcern")
    private boolean isconcern; // 是否特别关注
    @Column(name = "depid")
    private int depid; // 部门id
    @Column(name = "depname")
    private String depname; // 部门名称
    @Column(name = "position")
    private String position; // 职位
    @Column(name = "joindate")
    private String joindate; // 入职日期
    @Column(name = "supervisorid")
    private int supervisorid; // 上级id
    @Column(name = "supervisor")
    private String supervisor; // 上级姓名
    /**
     * supervisorstatus and chargerstatus share one code: only 1 means active, so values such as 0
     * or 2 both count as disabled.
     */
    @Column(name = "supervisorstatus")
    private int supervisorstatus; // 上级状态 1正常 其他为已停用
    @Column(name = "chargerid")
    private int chargerid; // 部门负责人id
    @Column(name = "chargername")
    private String chargername; // 部门负责人姓名
    @Column(name = "chargerstatus")
    private int chargerstatus; // 负责人状态 1正常 其他为已停用

    private boolean ischecked; // 选人界面是否选中

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNamepinyin() {
        return namepinyin;
    }

    public void setNamepinyin(String namepinyin) {
        this.namepinyin = namepinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getIsprivate() {
        return isprivate;
    }

    public boolean isconcern() {
        return isconcern;
    }

    public void setIsconcern(boolean isconcern) {
        this.isconcern = isconcern;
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

    public String getPosition() {
        return position;
    }

    public String getJoindate() {
        return joindate;
    }

    public int getSupervisorid() {
        return supervisorid;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public int getSupervisorstatus() {
        return supervisorstatus;
    }

    public int getChargerid() {
        return chargerid;
    }

    public String getChargername() {
        return chargername;
    }

    public int getChargerstatus() {
        return chargerstatus;
    }

    /**
     * Selection state only: setIschecked changes nothing stored in the table.
     */
    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
