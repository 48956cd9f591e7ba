package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A supplier (cooperating organisation) a product can be ordered from.
 */
public class ZjOrgcoopBean implements Serializable {
    private int coopid;//供货商id
    private String coopname;//供货商名称

    public int getCoopid() {
        return coopid;
    }

    public void setCoopid(int coopid) {
        this.coopid = coopid;
    }

    public String getCoopname() {
        return coopname;
    }

    public void setCoopname(String coopname) {
        this.coopname = coopname;
    }

}
