package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One cell of a stock chart table; the first cell of a row is the label, the next ones numbers as text.
 */
public class StoreStockDataItemBean implements Serializable {
    private String value;//单元格内容

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
