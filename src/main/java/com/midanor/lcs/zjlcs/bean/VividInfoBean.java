/*
 * Pairs a time string with a list of attachment strings as a Serializable value that has no
 * parsing of its own.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class VividInfoBean implements Serializable {

    private String vividtime;
    private List<String> listattachment;

    public String getVividtime() {
        return vividtime;
    }

    public void setVividtime(String vividtime) {
        this.vividtime = vividtime;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this bean.
     */
    public List<String> getListattachment() {
        return listattachment;
    }

    public void setListattachment(List<String> listattachment) {
        this.listattachment = listattachment;
    }
}
