/*
 * Holds the ids for one custom task run: the task, timing and execution ids, plus a data status
 * code. MessageTaskRequestBean carries it as customtaskpara. All four fields are primitive ints,
 * so any field left unset reads as 0.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class MessageTaskBean implements Serializable {

    private int custaskid;
    private int timingid;
    private int datastatus;
    private int executeid;

    public int getCustaskid() {
        return custaskid;
    }

    public void setCustaskid(int custaskid) {
        this.custaskid = custaskid;
    }

    public int getTimingid() {
        return timingid;
    }

    public void setTimingid(int timingid) {
        this.timingid = timingid;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public int getExecuteid() {
        return executeid;
    }

    public void setExecuteid(int executeid) {
        this.executeid = executeid;
    }
}
