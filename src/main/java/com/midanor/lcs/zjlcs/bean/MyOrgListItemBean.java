package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * An organisation the user belongs to (MyOrgListBean.orglist).
 */
public class MyOrgListItemBean implements Serializable {
    private int id; // 组织id
    private String name; // 组织名称

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
