package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One cell of the store sales table; the value is the cell text (numbers arrive as text too).
 */
public class SaleTableBean implements Serializable {
    private String value;//单元格内容

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
