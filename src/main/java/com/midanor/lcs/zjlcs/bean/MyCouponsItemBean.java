package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A coupon in the user's coupon list (MyCouponsBean.couponlist).
 */
public class MyCouponsItemBean implements Serializable {
    private String couponname; // 券名称
    private String amount; // 面额
    private String scalename; // 适用范围
    private int couponstatus; // 0可用 1已使用 2已过期
    private String starttime; // 开始时间
    private String endtime; // 结束时间

    public String getCouponname() {
        return couponname;
    }

    public String getAmount() {
        return amount;
    }

    public String getScalename() {
        return scalename;
    }

    public int getCouponstatus() {
        return couponstatus;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
