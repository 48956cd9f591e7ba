package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One cell of the store stock list table, as text.
 */
public class StoreStockListDataBean implements Serializable {
    private String value;//单元格内容

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
