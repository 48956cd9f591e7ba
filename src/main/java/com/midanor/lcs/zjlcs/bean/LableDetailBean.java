package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One label field of a competing promotion: the field name and the labels chosen for it.
 */
public class LableDetailBean implements Serializable {
    private String labletypename;//标签字段名称
    private List<String> lables;//标签名称

    public String getLabletypename() {
        return labletypename;
    }

    public void setLabletypename(String labletypename) {
        this.labletypename = labletypename;
    }

    public List<String> getLables() {
        return lables;
    }

    public void setLables(List<String> lables) {
        this.lables = lables;
    }
}
