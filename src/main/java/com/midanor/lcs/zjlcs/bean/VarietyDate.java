package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One cell of the category analysis table. Gson fills it from the server's table; the screens also
 * build header and total cells from text.
 */
public class VarietyDate implements Serializable {
    private String value;//单元格内容

    public VarietyDate() {
    }

    public VarietyDate(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
