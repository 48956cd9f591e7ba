/*
 * Maps the user's profile onto a local table through the xUtils @Table and @Column annotations,
 * with each column named like its field, and builds the same object from a JSON profile through
 * parse. authtoken and orgnizationcount are not in the profile object, so they have to be set
 * through their setters after parse before the row holds them. The class has no state beyond its
 * fields and no logic of its own.
 */
package com.midanor.lcs.zjlcs.bean;

import cn.brisarex.common.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The signed-in user's profile, kept as the single row of the local table UserInfo. authtoken and
 * orgnizationcount come from the login response rather than the profile object; id is the local key.
 */
@Table(name = "UserInfo")
public class UserInfo implements Serializable {
    /**
     * isId with autoGen makes this the table's own generated key, kept apart from memberid, so it
     * does not come from the profile.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Not part of the profile JSON, so it stays null after parse until setAuthtoken is called.
     */
    @Column(name = "authtoken")
    private String authtoken;//登录令牌
    @Column(name = "memberid")
    private String memberid;//成员id
    @Column(name = "realname")
    private String realname;//姓名
    @Column(name = "avatar")
    private String avatar;//头像
    @Column(name = "sex")
    private String sex;//性别 M/F
    @Column(name = "phonenumber")
    private String phonenumber;//手机号
    /**
     * telephone, qq, weixin, chargername, supervisor, adminlevel, joindate and integrity have
     * getters only, so within this class parse is the only thing that fills them.
     */
    @Column(name = "telephone")
    private String telephone;//固定电话
    @Column(name = "email")
    private String email;//邮箱
    @Column(name = "qq")
    private String qq;//QQ
    @Column(name = "weixin")
    private String weixin;//微信
    @Column(name = "orgid")
    private int orgid;//组织id
    @Column(name = "orgname")
    private String orgname;//组织名称
    /**
     * An int that defaults to 0 when it is never set, since parse does not supply it either.
     */
    @Column(name = "orgnizationcount")
    private int orgnizationcount;//所属组织数
    @Column(name = "depid")
    private String depid;//部门id
    @Column(name = "depname")
    private String depname;//部门名称
    @Column(name = "chargername")
    private String chargername;//部门负责人
    @Column(name = "position")
    private String position;//职位
    @Column(name = "supervisor")
    private String supervisor;//上级
    @Column(name = "adminlevel")
    private String adminlevel;//行政级别
    @Column(name = "joindate")
    private String joindate;//入职日期
    /**
     * Kept as text rather than a number, so a caller has to convert it before treating it as a
     * fraction such as 0.8.
     */
    @Column(name = "integrity")
    private String integrity;//资料完整度，0~1 的小数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public int getOrgnizationcount() {
        return orgnizationcount;
    }

    public void setOrgnizationcount(int orgnizationcount) {
        this.orgnizationcount = orgnizationcount;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getChargername() {
        return chargername;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public String getAdminlevel() {
        return adminlevel;
    }

    public String getJoindate() {
        return joindate;
    }

    public String getIntegrity() {
        return integrity;
    }

    /**
     * Gson maps the object's keys onto the fields of the same name; a JSONException passes to the
     * caller.
     */
    public static UserInfo parse(JSONObject json) throws JSONException {
        // Passes the object and this class to JSONUtil.parseJson and returns the result; nothing
        // is written to the table by this call.
        return JSONUtil.parseJson(json, UserInfo.class);
    }
}
