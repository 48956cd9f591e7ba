package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One gift row of the gift-use statistics (AnalysisPresentBean.statingiftuselist).
 */
public class AnalysisPresentItem4Bean implements Serializable {
    private String giftname; // 赠品名称
    private String salecount; // 数量
    private double saleamount; // 金额

    public String getGiftname() {
        return giftname;
    }

    public String getSalecount() {
        return salecount;
    }

    public double getSaleamount() {
        return saleamount;
    }
}
