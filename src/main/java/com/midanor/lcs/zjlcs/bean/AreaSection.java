/*
 * One department node in an organization tree, holding its id, name, the head's id and name, the
 * parent node id and a flag for child departments.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class AreaSection implements Serializable {
    private int departMentId; //部门id
    private String depName;//部门名称
    private int chargerid; //部门负责人id
    private String chargename;//部门负责人
    /**
     * This int points at another section's departMentId and reads 0 when unset.
     */
    private int parentid;//父结点id
    /**
     * The flag is stored as given rather than worked out from other sections. Its getter follows
     * the boolean is-prefix convention, which gives isHasChildDep.
     */
    private boolean hasChildDep; //是否有子部门


    public int getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(int departMentId) {
        this.departMentId = departMentId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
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

    public boolean isHasChildDep() {
        return hasChildDep;
    }

    public void setHasChildDep(boolean hasChildDep) {
        this.hasChildDep = hasChildDep;
    }
}
