package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One entry of a page's "actionlist": a function the current user may use on that page.
 */
public class ActionListBean implements Serializable {
    private String actionid; // 功能标识

    public String getActionid() {
        return actionid;
    }
}
