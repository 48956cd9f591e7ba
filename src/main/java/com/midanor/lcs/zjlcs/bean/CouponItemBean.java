package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * A coupon offered when settling an order; available tells whether it can be used on this order,
 * and reason why not.
 */
public class CouponItemBean implements Serializable {
    private String number; // 券号
    private String amount; // 面额（元）
    private String condition; // 使用条件
    private String scalename; // 适用范围
    private String startdate; // 开始时间
    private String enddate; // 结束时间
    private boolean available; // 当前订单是否可用
    private String reason; // 不可用原因

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getCondition() {
        return condition;
    }

    public String getScalename() {
        return scalename;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getReason() {
        return reason;
    }
}
