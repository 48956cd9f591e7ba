package com.midanor.lcs.zjlcs.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A department of the company as the "department" list returns it: id, name and member count.
 */
public class Department implements Serializable {
    private int id; // 部门id
    private String name; // 部门名称
    private int membercount; // 部门人数

    /**
     * Reads one entry of the "list" array (depid, depname, membercount).
     */
    public static Department parse(JSONObject json) {
        Department depart = new Department();
        depart.id = json.optInt("depid");
        depart.name = json.optString("depname");
        depart.membercount = json.optInt("membercount");
        return depart;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMembercount() {
        return membercount;
    }
}
