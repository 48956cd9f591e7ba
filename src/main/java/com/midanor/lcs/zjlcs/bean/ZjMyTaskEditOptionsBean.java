/*
 * Holds one option's id, name and value for an edit, through plain getters and setters with no
 * parse method and no validation.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class ZjMyTaskEditOptionsBean implements Serializable {

    /**
     * executionoptionid : 1
     * executionoptionname : 选项名1
     * executionoptionvalue : 选项值1
     */

    private int executionoptionid;

    /**
     * The id is a primitive int that reads 0 until set, while name and value are Strings that stay
     * null until set.
     */
    private String executionoptionname;

    private String executionoptionvalue;

    public int getExecutionoptionid() {
        return executionoptionid;
    }

    public void setExecutionoptionid(int executionoptionid) {
        this.executionoptionid = executionoptionid;
    }

    public String getExecutionoptionname() {
        return executionoptionname;
    }

    public void setExecutionoptionname(String executionoptionname) {
        this.executionoptionname = executionoptionname;
    }

    public String getExecutionoptionvalue() {
        return executionoptionvalue;
    }

    public void setExecutionoptionvalue(String executionoptionvalue) {
        this.executionoptionvalue = executionoptionvalue;
    }

}
