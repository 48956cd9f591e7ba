package com.midanor.lcs.zjlcs.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The one-row table that remembers the app version the local data was last upgraded for.
 */
@Table(name = "ZjVersionBean")
public class ZjVersionBean implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "versionname")
    private String versionname;//版本名称
    @Column(name = "versioncode")
    private int versioncode;//版本号

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

}
