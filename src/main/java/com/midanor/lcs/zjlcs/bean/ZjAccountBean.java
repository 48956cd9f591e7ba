/*
 * Holds one organisation entry, with its id and name plus the user's position and department in
 * it. There are plain getters and setters and no checks, so orgid reads 0 and the strings read
 * null until they are set.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One organisation the signed-in user belongs to, as listed for switching accounts.
 */
public class ZjAccountBean implements Serializable {
    private int orgid;//组织id
    private String orgname;//组织名称
    private String position;//职位
    private String depname;//部门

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

}
