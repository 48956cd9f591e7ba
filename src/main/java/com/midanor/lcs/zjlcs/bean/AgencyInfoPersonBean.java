/*
 * Holds one delivery person's name, readable and settable through a getter and setter.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * 经销商的配送人员（AgencyInfoBean.delivermemberlist 的一项）
 */
public class AgencyInfoPersonBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
