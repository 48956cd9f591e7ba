package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One changed store field recorded in a visit: the field's label with its old and new value.
 */
public class VisitHistoryTableDetailItem1Bean implements Serializable {
    private String field;//字段名称
    private String oldvalue;//原值
    private String newvalue;//新值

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
