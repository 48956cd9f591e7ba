package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One choice of the approval filter grids (type, state or my operation), with its checked flag.
 */
public class ApprovalTypeBean implements Serializable {
    private int typeid; // 类型id, -100 表示"全部"
    private String typename; // 名称
    private boolean ischecked; // 是否选中

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
