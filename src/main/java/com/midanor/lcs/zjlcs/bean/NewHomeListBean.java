package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A tab, panel or app entry of the home screen, told apart by its actionid.
 */
public class NewHomeListBean implements Serializable {
    private String actionid; // 功能标识

    public String getActionid() {
        return actionid;
    }
}
