package com.midanor.lcs.zjlcs.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One person of the address book: name, post, department, superior and contact numbers.
 */
public class MailPersonInfo implements Serializable {
    private int memberid; // 成员id
    private String realname; // 姓名
    private String avatar; // 头像
    private String sex; // 性别 M男 其他为女
    private String phonenumber; // 手机号
    private String qq; // QQ
    private String depname; // 部门名称
    private String position; // 职位
    private String supervisor; // 上级姓名

    /**
     * Reads one entry of the "list" array of contactlist.
     */
    public static MailPersonInfo parse(JSONObject json) {
        MailPersonInfo person = new MailPersonInfo();
        person.memberid = json.optInt("memberid");
        person.realname = json.optString("realname");
        person.avatar = json.optString("avatar");
        person.sex = json.optString("sex");
        person.phonenumber = json.optString("phonenumber");
        person.qq = json.optString("qq");
        person.depname = json.optString("depname");
        person.position = json.optString("position");
        person.supervisor = json.optString("supervisor");
        return person;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getQq() {
        return qq;
    }

    public String getDepname() {
        return depname;
    }

    public String getPosition() {
        return position;
    }

    public String getSupervisor() {
        return supervisor;
    }
}
