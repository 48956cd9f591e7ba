package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * One gift in the gift ranking of AnalysisPresentBean.giftlist.
 */
public class AnalysisPresentItemBean implements Serializable {
    private String giftname; // 赠品名称
    private int giftcount; // 赠品数量

    public String getGiftname() {
        return giftname;
    }

    public int getGiftcount() {
        return giftcount;
    }
}
