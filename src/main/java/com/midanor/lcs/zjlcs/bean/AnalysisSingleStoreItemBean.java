package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One store with its total visit count in AnalysisSingleStoreBean.storevisitlist.
 */
public class AnalysisSingleStoreItemBean implements Serializable {
    private int storeid; // 门店id
    private String storename; // 门店名称
    private int count; // 累计拜访次数

    public int getStoreid() {
        return storeid;
    }

    public String getStorename() {
        return storename;
    }

    public int getCount() {
        return count;
    }
}
