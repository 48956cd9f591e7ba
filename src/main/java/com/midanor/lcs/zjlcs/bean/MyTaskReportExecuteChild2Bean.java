/*
 * Describes one option of an execution report. It holds the option's id, name and value as
 * strings, a required marker, a length and a placeholder text, with no checks between them.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MyTaskReportExecuteChild2Bean implements Serializable {
    /**
     * The option id is a String here, unlike the int ids used in the other task beans.
     */
    private String executionoptionid;
    private String executionoptionname;
    private String executionoptionvalue;
    /**
     * The required marker is an int and not a boolean, and nothing here rejects an empty value
     * when it is set.
     */
    private int isrequired;
    /**
     * The length is a plain int; no code here limits executionoptionvalue to it.
     */
    private int optionlength;
    private String dataplaceholder;//占位符

    public String getExecutionoptionid() {
        return executionoptionid;
    }

    public void setExecutionoptionid(String executionoptionid) {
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

    public int getIsrequired() {
        return isrequired;
    }

    public void setIsrequired(int isrequired) {
        this.isrequired = isrequired;
    }

    public int getOptionlength() {
        return optionlength;
    }

    public void setOptionlength(int optionlength) {
        this.optionlength = optionlength;
    }

    public String getDataplaceholder() {
        return dataplaceholder;
    }

    public void setDataplaceholder(String dataplaceholder) {
        this.dataplaceholder = dataplaceholder;
    }
}
