package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One store field changed while completing store information during a visit.
 */
public class PerfectinFormationBean implements Serializable {
    private String field; // 字段名
    private String oldvalue; // 原值
    private String newvalue; // 新值

    public String getField() {
        return field;
    }

    public String getOldvalue() {
        return oldvalue;
    }

    public String getNewvalue() {
        return newvalue;
    }
}
